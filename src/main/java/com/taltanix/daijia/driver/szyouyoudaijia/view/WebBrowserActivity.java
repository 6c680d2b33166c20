/*
 * A minimal in-app browser in which onCreate sets the layout and then fills the header and starts
 * the page load, both from the launching intent's extras.
 */
package com.taltanix.daijia.driver.szyouyoudaijia.view;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.taltanix.daijia.driver.szyouyoudaijia.R;

/**
 * Shows the "title" extra and loads the "url" extra.
 */
public class WebBrowserActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_browser);
        ((TextView) findViewById(R.id.web_title)).setText(getIntent().getStringExtra("title"));
        WebView webView = findViewById(R.id.web_view);
        // A plain WebViewClient keeps link navigation inside this WebView instead of passing each
        // link to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
