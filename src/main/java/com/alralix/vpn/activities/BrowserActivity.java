package com.alralix.vpn.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;

import com.alralix.vpn.R;
import com.alralix.vpn.utilities.app.Config;

/**
 * In-app browser: the typed address opens in a WebView that keeps links inside it.
 */
public class BrowserActivity extends AppCompatActivity {
    EditText txtAddress;
    Button btnGo;
    WebView webView;

    /****** FUNCTIONS ******/
    private void initView() {
        txtAddress = findViewById(R.id.txtAddress);
        webView = findViewById(R.id.webView);
        // Without a WebViewClient, tapped links would be handed to another app instead of loading
        // inside this WebView.
        webView.setWebViewClient(new WebViewClient());
        btnGo = findViewById(R.id.btnGo);
        btnGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = txtAddress.getText().toString().trim();
                if (url.isEmpty()) {
                    Config.showToast(getApplicationContext(), "Please enter an address !");
                    return;
                }
                if (!url.contains("://")) {
                    url = "https://" + url;
                }
                webView.loadUrl(url);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);
        initView();
    }
}
