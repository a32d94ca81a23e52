/*
 * Shows a title-less, transparent, dialog-styled screen asking for a rating. Rate marks the prompt
 * answered, opens the store listing and closes. Later only closes.
 */
package com.alralix.vpn.dialogs;

import android.app.Activity;
import android.content.ActivityNotFoundException;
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
 * Dialog-styled activity asking for a store rating. Only Rate answers it (Config.setShowRate "0");
 * Later leaves it to ask again.
 */
public class RateUs extends Activity {

    TextView lblTitle, lblText;
    Button btnOk, btnClose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The transparent background and missing title make the activity_dialog layout look like a
        // floating dialog. Outside taps are ignored, so only the buttons dismiss it.
        // requestWindowFeature must stay before setContentView, or Android throws.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFinishOnTouchOutside(false);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_dialog);
        initView();
    }

    private void initView() {
        lblTitle = findViewById(R.id.lblTitle);
        lblTitle.setText(R.string.rate_title);
        lblText = findViewById(R.id.lblText);
        lblText.setText(R.string.rate_text);
        btnOk = findViewById(R.id.btnOk);
        btnOk.setText(R.string.rate);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is saved before the store opens, so the prompt counts as answered even
                // when no listing can be opened.
                Config.setShowRate(getApplicationContext(), "0");
                try {
                    // The market: scheme needs a store app. With none installed,
                    // ActivityNotFoundException is thrown and the same listing opens over https
                    // instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                }
                finish();
            }
        });
        btnClose = findViewById(R.id.btnClose);
        btnClose.setText(R.string.later);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // show_rate is left untouched here.
                finish();
            }
        });
    }
}
