/*
 * Tests MainActivity under Robolectric through ShadowWebView: which URL it loads for a given
 * "link" extra, how its WebViewClient handles main-frame and sub-resource errors, and whether its
 * download listener starts DownloadVideoActivity. The client and the listener are called directly
 * from the shadow, without real page loads.
 */
package com.belnevo.rkstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * A null link adds no extra at all, which leads the activity to the home page.
     */
    private MainActivity buka(String link) {
        Intent i = new Intent();
        if (link != null) i.putExtra("link", link);
        return Robolectric.buildActivity(MainActivity.class, i).setup().get();
    }

    private ShadowWebView web(MainActivity a) {
        return shadowOf((WebView) a.findViewById(R.id.web));
    }

    @Test
    public void appStartsAndLoadsLinkOrHomePage() {
        MainActivity a = buka("https://toko.contoh/promo");
        assertTrue(RKStoreApp.firebaseOk);
        assertEquals("https://toko.contoh/promo", web(a).getLastLoadedUrl());

        // A javascript: link is not http(s), so the home page is loaded instead.
        MainActivity b = buka("javascript:alert(1)");
        assertEquals(b.getString(R.string.url_beranda), web(b).getLastLoadedUrl());
    }

    @Test
    public void failedMainPageShowsErrBoxAndRetryReloads() {
        MainActivity a = buka(null);
        View errBox = a.findViewById(R.id.errBox);
        WebView wv = a.findViewById(R.id.web);
        // A null error is enough here because the handler reads only the request.
        web(a).getWebViewClient().onReceivedError(wv, permintaan(false), null);
        assertEquals(View.GONE, errBox.getVisibility());
        web(a).getWebViewClient().onReceivedError(wv, permintaan(true), null);
        assertEquals(View.VISIBLE, errBox.getVisibility());

        // Loading another page first changes the last loaded URL, so the check below proves that
        // the retry reloaded the page and is not just seeing the first load.
        wv.loadUrl("about:blank");
        a.findViewById(R.id.btnRetry).performClick();
        assertEquals(View.GONE, errBox.getVisibility());
        assertEquals(a.getString(R.string.url_beranda), web(a).getLastLoadedUrl());
    }

    @Test
    public void pageDownloadOpensDownloadVideoActivity() {
        MainActivity a = buka(null);
        web(a).getDownloadListener().onDownloadStart("https://toko.contoh/v.mp4", "ua", "", "video/mp4", 10);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(DownloadVideoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://toko.contoh/v.mp4", next.getStringExtra("url"));
    }

    /**
     * A minimal request; only isForMainFrame affects the handler, and the other values are fixed.
     */
    private static WebResourceRequest permintaan(boolean utama) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse("http://127.0.0.1/"); }
            public boolean isForMainFrame() { return utama; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }
}
