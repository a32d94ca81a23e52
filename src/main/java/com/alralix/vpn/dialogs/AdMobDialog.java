/*
 * Activity that only inflates the activity_ad_mob_dialog layout when created; it wires no
 * listeners and keeps no state.
 */
package com.alralix.vpn.dialogs;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.alralix.vpn.R;

@SuppressWarnings("deprecation")
public class AdMobDialog extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_mob_dialog);
    }
}
