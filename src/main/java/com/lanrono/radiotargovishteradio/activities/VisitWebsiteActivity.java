/*
 * Shows the app's website, AppController.WEBSITE_URL, in a JavaScript-enabled WebView and keeps
 * every followed link inside that view. While a page loads, a progress bar is shown and the
 * WebView is shifted up by 13 dp. When loading finishes or fails, the bar is hidden and the top
 * margin goes back to 0. Back moves through the WebView history first and closes the screen only
 * when there is no page to go back to.
 */
package com.lanrono.radiotargovishteradio.activities;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.lanrono.radiotargovishteradio.AppController;
import com.lanrono.radiotargovishteradio.R;
import com.lanrono.radiotargovishteradio.utils.LocaleHelper;

public class VisitWebsiteActivity extends AppCompatActivity {

    private WebView webView;
    private ProgressBar progressBar;
    /**
     * Both margins are recomputed in every callback; these fields keep only the last value.
     */
    private int defaultTopMargin;
    private int loadingTopMargin;

    /**
     * Stores a context but overrides nothing, so the WebView keeps the default chrome behaviour.
     */
    private class MyWebChromeClient extends WebChromeClient {

        Context context;

        private MyWebChromeClient(Context context) {
            this.context = context;
        }
    }

    private void initWebView() {

        webView.setWebChromeClient(new MyWebChromeClient(this));

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                webView.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) webView.getLayoutParams();
                // -13 dp is converted to pixels with the screen density, for example -26 px at
                // density 2.0. The negative top margin pulls the WebView up while the bar is
                // visible.
                loadingTopMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -13, getResources().getDisplayMetrics());
                mlp.setMargins(0, loadingTopMargin, 0, 0);
                webView.setLayoutParams(mlp);
                progressBar.setVisibility(View.VISIBLE);
                invalidateOptionsMenu();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) webView.getLayoutParams();
                defaultTopMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, getResources().getDisplayMetrics());
                mlp.setMargins(0, defaultTopMargin, 0, 0);
                webView.setLayoutParams(mlp);
                invalidateOptionsMenu();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Resets the margin and hides the bar just as onPageFinished does, so a failed
                // load does not leave the progress bar showing.
                super.onReceivedError(view, request, error);
                progressBar.setVisibility(View.GONE);
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) webView.getLayoutParams();
                defaultTopMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, getResources().getDisplayMetrics());
                mlp.setMargins(0, defaultTopMargin, 0, 0);
                webView.setLayoutParams(mlp);
                invalidateOptionsMenu();
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
        LocaleHelper.setLocale(this, AppController.LANGUAGE);
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            // Blanks the page before finishing, so the site's content stops running as the
            // activity closes.
            webView.loadUrl("about:blank");
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visit_website);

        webView = findViewById(R.id.webView_visit_website);
        progressBar = findViewById(R.id.progressBar);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);
        initWebView();
        webView.loadUrl(AppController.WEBSITE_URL);
    }
}
