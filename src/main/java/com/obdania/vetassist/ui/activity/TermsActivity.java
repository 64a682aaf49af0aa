/*
 * Shows a remote policy page in a full-screen WebView with JavaScript enabled, and closes itself
 * when the close image is tapped.
 */
package com.obdania.vetassist.ui.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ImageView;

import com.obdania.vetassist.R;
import com.obdania.vetassist.ui.base.BaseActivity;

public class TermsActivity extends BaseActivity {
    WebView webView;
    ImageView close;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.terms_activity);
        webView = findViewById(R.id.webView);
        // JavaScript is enabled before loadUrl, so the page's scripts can run on its first render.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("https://app.termly.io/document/privacy-policy/631f92ac-87f6-4a1f-ae27-6c226d8e0cbd");
        close = findViewById(R.id.close);
        // finish() returns to whichever screen started this one, such as the policy button in
        // AboutAidActivity.
        close.setOnClickListener(v -> finish());
    }
}
