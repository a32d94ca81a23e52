/*
 * Shows an update notice with a changelog and an Update button that opens a link. When a "url"
 * extra is present, the text and link come from the intent extras and Close is hidden. Otherwise
 * they come from Config.appInfo and Close stays visible.
 */
package com.alralix.vpn.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.alralix.vpn.R;
import com.alralix.vpn.utilities.app.Config;

/**
 * Dialog-styled activity showing Config.appInfo's changelog, with Update (its url) and Close. Started
 * with the "changelog" and "url" extras, as ForeUpdate is, it shows those and has no Close.
 */
public class VersionCodeUpdate extends Activity {

    TextView lblText;
    Button btnOk, btnClose;
    String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFinishOnTouchOutside(false);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_dialog);
        initView();
    }

    private void initView() {
        lblText = findViewById(R.id.lblText);
        btnClose = findViewById(R.id.btnClose);
        // Only the "url" extra selects this branch. A missing "changelog" extra yields null, which
        // TextView shows as empty text.
        if (getIntent().hasExtra("url")) {
            url = getIntent().getStringExtra("url");
            lblText.setText(getIntent().getStringExtra("changelog"));
            btnClose.setVisibility(View.GONE);
        } else {
            // This branch reads Config.appInfo directly, so it must be set before the screen
            // starts.
            url = Config.appInfo.getUrl();
            lblText.setText(Config.appInfo.getChangelog());
        }
        btnOk = findViewById(R.id.btnOk);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Update does not finish the screen, so the notice is still showing when the user
                // returns.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        });
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
