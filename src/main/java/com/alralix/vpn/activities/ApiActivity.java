/*
 * Lets the user view and replace the saved API address. The field starts with the current value,
 * and Save trims the input, rejects empty text, appends a missing trailing slash, stores the
 * result and closes.
 */
package com.alralix.vpn.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alralix.vpn.R;
import com.alralix.vpn.utilities.app.Config;

/**
 * Edits the API address that Config.getApiBaseUrl returns.
 */
public class ApiActivity extends AppCompatActivity {
    EditText txtApi;
    Button btnSave;

    /****** FUNCTIONS ******/
    private void initView() {
        txtApi = findViewById(R.id.txtApi);
        // Shows ApiConfig.baseUrl until an address has been saved.
        txtApi.setText(Config.getApiBaseUrl(this));
        btnSave = findViewById(R.id.btnSave);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = txtApi.getText().toString().trim();
                if (url.isEmpty()) {
                    Config.showToast(getApplicationContext(), "Please enter an address !");
                    return;
                }
                // Retrofit and ApiConfig.getApiUrl append paths, so the address must end in "/".
                Config.setApiBaseUrl(getApplicationContext(), url.endsWith("/") ? url : url + "/");
                Config.showToast(getApplicationContext(), "Saved");
                // ApiClient.get reads the address on every call, so later requests use the new one
                // without a restart.
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_api);
        initView();
    }
}
