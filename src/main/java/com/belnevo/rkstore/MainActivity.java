/*
 * The launcher screen: a WebView with JavaScript on that shows the store's site. A notification
 * tap can hand it a "link" extra, which is loaded when it is an http(s) address; otherwise the
 * home page from the url_beranda setting is loaded. Pages open inside the view. When the main
 * page fails to load, errBox shows, and btnRetry hides it and loads the page again. A download
 * that a page starts goes to DownloadVideoActivity as its "url" extra.
 */
package com.belnevo.rkstore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class MainActivity extends Activity {

    private WebView web;
    private View    errBox;
    /** Alamat halaman utama yang dimuat (dan dimuat ulang oleh btnRetry). */
    private String  alamat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        web    = findViewById(R.id.web);
        errBox = findViewById(R.id.errBox);

        // link dari notifikasi hanya dipakai bila http/https; selain itu halaman utama
        String link = getIntent().getStringExtra("link");
        alamat = link != null && (link.startsWith("http://") || link.startsWith("https://"))
                ? link : getString(R.string.url_beranda);

        web.getSettings().setJavaScriptEnabled(true);
        // halaman dibuka di dalam WebView; gagal memuat halaman utama -> tampilkan errBox
        web.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest req, WebResourceError err) {
                if (req.isForMainFrame()) errBox.setVisibility(View.VISIBLE);
            }
        });

        // unduhan dari halaman diteruskan ke halaman unduh video
        web.setDownloadListener((url, userAgent, contentDisposition, mimeType, contentLength) -> {
            Intent intent = new Intent(this, DownloadVideoActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
        });

        // klik coba lagi
        findViewById(R.id.btnRetry).setOnClickListener(v -> {
            errBox.setVisibility(View.GONE);
            web.loadUrl(alamat);
        });

        web.loadUrl(alamat);
    }
}
