/*
 * Collects an email, a subject and a message and posts them through the sendContact call. initView
 * fills the subject spinner from the "subjects" string array. Send checks both text fields and
 * sends asynchronously, and showResult reports the outcome. The screen closes only on success.
 */
package com.alralix.vpn.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.alralix.vpn.R;
import com.alralix.vpn.adapters.DropAdapter;
import com.alralix.vpn.models.statics.SpinerModel;
import com.alralix.vpn.retrofit.ApiClient;
import com.alralix.vpn.utilities.app.Config;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sends the user's email, chosen subject and message to the backend's contact endpoint.
 */
public class ContactActivity extends AppCompatActivity {
    EditText txtEmail, txtMessage;
    Spinner spnSubject;
    Button btnSend;

    /****** FUNCTIONS ******/
    private void showResult(final String text, final boolean close) {
        // Posting to the UI thread keeps the toast and finish correct whichever thread calls this.
        // close is true only for a successful response, so after a failure the typed text stays
        // for another try.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Config.showToast(getApplicationContext(), text);
                if (close) {
                    finish();
                }
            }
        });
    }

    private void send() {
        String email = txtEmail.getText().toString().trim();
        String message = txtMessage.getText().toString().trim();
        // Both fields are trimmed first, so whitespace-only input is rejected, no request is sent
        // and the screen stays open.
        if (email.isEmpty() || message.isEmpty()) {
            Config.showToast(getApplicationContext(), "Please enter your email and message !");
            return;
        }
        // The cast holds because initView fills the spinner only with SpinerModel rows. This line
        // needs the subjects array to have at least one entry, since with none there is no
        // selected item.
        String subject = ((SpinerModel) spnSubject.getSelectedItem()).getTitle();
        ApiClient.get(this).sendContact(email, subject, message).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Any non-2xx status is treated like a network error in onFailure, and both keep
                // the screen open.
                if (response.isSuccessful()) {
                    showResult("Message sent", true);
                } else {
                    showResult("Failed, try later !", false);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                showResult("Failed, try later !", false);
            }
        });
    }

    private void initView() {
        txtEmail = findViewById(R.id.txtEmail);
        txtMessage = findViewById(R.id.txtMessage);
        spnSubject = findViewById(R.id.spnSubject);
        // Each string of R.array.subjects becomes one row in array order, so the first entry is
        // the initial subject.
        List<SpinerModel> list = new ArrayList<>();
        for (String subject : getResources().getStringArray(R.array.subjects)) {
            list.add(new SpinerModel(subject));
        }
        spnSubject.setAdapter(new DropAdapter(this, R.layout.row_spinner, R.id.lblTitle, list));
        btnSend = findViewById(R.id.btnSend);
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                send();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        initView();
    }
}
