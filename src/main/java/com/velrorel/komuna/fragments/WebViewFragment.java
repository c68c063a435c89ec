/*
 * Shows the page given by the "url" argument. A URL ending in .pdf is handed to an external viewer
 * through an ACTION_VIEW intent, and no WebView is created. Any other URL loads in a WebView built
 * in code and added to a container, with JavaScript, DOM storage and zoom enabled. Links to PDFs
 * inside that page are rerouted to the Google Docs viewer, the progress bar is hidden when a page
 * finishes, and onDestroy detaches and destroys the WebView.
 */
package com.velrorel.komuna.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import de.komuna.aichach.R;

public class WebViewFragment extends BaseFragment {
    private FrameLayout webViewContainer;
    private WebView webView;

    private View viewWeb = null;

    private boolean pdf = false;
    private String url;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        viewWeb = inflater.inflate(R.layout.webview_layout, container, false);

        url = getArguments().getString("url");

        if (url.endsWith(".pdf")) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(browserIntent);

            pdf = true;
        }

        webViewContainer = (FrameLayout) viewWeb.findViewById(R.id.webview);

        if (!pdf) {

            webView = new WebView(getActivity());
            webView.getSettings().setDomStorageEnabled(true);
            webViewContainer.addView(webView);

            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.requestFocus();
            webView.setDrawingCacheEnabled(false);

            // Clears history and the in-memory cache before the first load; passing false keeps
            // the cached disk files.
            webView.clearHistory();
            webView.clearCache(false);
            webView.freeMemory();

            webView.loadUrl(url);

            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // The docs.google.com test is needed because the rewritten viewer URL itself
                    // ends in .pdf and would otherwise be wrapped again on every load. Returning
                    // true tells the WebView that this navigation is handled here.
                    boolean ret = false;

                    // Show linked PDFs through the Google Docs viewer
                    if (url.endsWith(".pdf") && !url.contains("docs.google.com")) {
                        load("http://docs.google.com/gview?embedded=true&url=" + url);
                        ret = true;
                    }

                    return ret;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);

                    ((ProgressBar) viewWeb.findViewById(R.id.webview_progress)).setVisibility(View.GONE);
                }
            });
        }

        return viewWeb;
    }

    private void load(String url) {
        webView.loadUrl(url);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        webViewContainer.removeAllViews();

        // webView is null when the URL was a PDF, so in that case only the container is cleared.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }

        System.gc();
    }
}
