package com.alralix.vpn.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.alralix.vpn.R;

/**
 * Shows the privacy policy from the string resources.
 */
public class PrivacyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
    }
}
