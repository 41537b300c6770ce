/*
 * Shows the bundled privacy policy from the app's assets in a WebView, with accept and decline
 * buttons. Accepting saves "privacy_done" as true, which LauncherActivity checks so it can skip
 * this screen, and opens the main screen. Declining only closes this screen and saves nothing, so
 * the policy appears again on the next launch.
 */
package com.ralbetix.cricketerwallpaper.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.ralbetix.cricketerwallpaper.R;
import com.ralbetix.cricketerwallpaper.util.MySharedPreferences;

public class PrivacyActivity extends AppCompatActivity {
    private Button buttonAccept = null;
    private Button buttonDecline = null;
    private WebView wv = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        this.wv = (WebView) findViewById(R.id.webView);
        this.wv.loadUrl("file:///android_asset/privacy_policy.html");
        this.buttonDecline = (Button) findViewById(R.id.buttonDecline);
        this.buttonAccept = (Button) findViewById(R.id.buttonAccept);
        this.buttonAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MySharedPreferences.saveBooleanToPreference(PrivacyActivity.this, "privacy_done", true);
                // This skips LauncherActivity's category fetch, so MainActivity's static lists
                // stay as they are, which is empty on a first run.
                Intent intent = new Intent(PrivacyActivity.this, MainActivity.class);
                PrivacyActivity.this.startActivity(intent);
                PrivacyActivity.this.finish();
            }
        });
        this.buttonDecline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PrivacyActivity.this.finish();
            }
        });
    }
}
