/*
 * Shows a title-less, dialog-style activity on a transparent window that offers to open
 * BrowserActivity or to close, with a show checkbox. The checkbox state is mirrored into the check
 * string. Only the close button passes that string to Config.setShowDialog, so opening the browser
 * or pressing back saves nothing. onCreate sets the window feature before setContentView and only
 * then lets initView wire the views.
 */
package com.alralix.vpn.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.alralix.vpn.R;
import com.alralix.vpn.activities.BrowserActivity;
import com.alralix.vpn.utilities.app.Config;

@SuppressWarnings("deprecation")
public class PrivateBrowser extends Activity {

    RelativeLayout relCheck;
    Button btnClose , btnOpen;
    CheckBox chkShow;
    /**
     * Value given to Config.setShowDialog: "0" while the box is ticked and "1" once it is
     * unticked. It starts at "0" to match the box that initView ticks.
     */
    String check = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Keeps the dialog open when the user taps outside its window, so it only ends through a
        // button or back.
        setFinishOnTouchOutside(false);
        // requestWindowFeature has to run before setContentView, because the platform rejects it
        // once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_dialog_private_browser);
        initView();
    }

    private void initView() {
        btnOpen = findViewById(R.id.btnOpen);
        btnOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                startActivity(new Intent(PrivateBrowser.this,BrowserActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        });
        relCheck = findViewById(R.id.relCheck);
        // Lets the whole row toggle the checkbox. chkShow is looked up further down, but that
        // happens before any click can reach this code.
        relCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chkShow.isChecked()){
                    chkShow.setChecked(false);
                }else {
                    chkShow.setChecked(true);
                }
            }
        });
        btnClose = findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Config.setShowDialog(getApplicationContext(),check);
                onBackPressed();
            }
        });

        chkShow = findViewById(R.id.chkShow);
        // The box is ticked before its listener is attached, so this call leaves check at its
        // initial "0".
        chkShow.setChecked(true);
        chkShow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b){
                    check = "0";
                }else {
                    check = "1";
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
