/*
 * Activity that shows the privacy policy page in an in-app WebView with JavaScript enabled and
 * keeps followed links inside that view.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.remoteguard.huntingcameraconsole.R;

public class PrivacyPolicy extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);

        WebView myWebView = findViewById(R.id.webview1);
        myWebView.getSettings().setJavaScriptEnabled(true);
        myWebView.setWebViewClient(new WebViewClient() {
            // Returning false lets this WebView load the request itself instead of handing it to
            // another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // all links stay inside this WebView
                return false;
            }
        });
        // The client is set before loading starts, so the first page and any links from it go
        // through it.
        myWebView.loadUrl("https://privacy-policy.example/home");

    }
}
