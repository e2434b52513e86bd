/*
 * Plays a YouTube video inside a WebView by loading an HTML template from assets with the video id
 * put into it, with JavaScript and DOM storage enabled for the embedded player. play forwards to
 * html, which installs a client that reports loading start, finish and errors to the
 * OnVideoLoadedListener and keeps isLoaded up to date. setListener must come before play, because
 * html captures the listener that is current at that call. The remaining methods show, hide or
 * blank the view.
 */
package com.dorvato.sepan.gotinclone2.Views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorvato.sepan.gotinclone2.R;

import java.io.IOException;
import java.io.InputStream;

public class ArgYoutubeView extends WebView {
    public interface OnVideoLoadedListener {
        void onFinished(boolean hasError);

        void onStartLoading();

        void onHide();
    }

    public static final String NOT_PLAYABLE = "not_playable";

    private String htmlSceleton;
    /**
     * isLoaded is false from each html call until onPageFinished sets it, and hideVideo clears it
     * again.
     */
    public boolean isLoaded = false;
    public OnVideoLoadedListener listener;

    public ArgYoutubeView(Context context) {
        super(context);
        init(context);
    }

    public ArgYoutubeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ArgYoutubeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context ctx) {
        this.getSettings().setJavaScriptEnabled(true);
        this.getSettings().setDomStorageEnabled(true);
        this.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        this.setBackgroundResource(R.drawable.transparent_safe);
    }

    public void setListener(OnVideoLoadedListener listener) {
        this.listener = listener;
    }

    public void play(Context context, String videoid) {
        html(context, videoid, listener);
    }

    private void html(Context ctx, String videoid, final OnVideoLoadedListener list) {
        isLoaded = false;
        // A new client is built for each load and captures list; every callback tolerates a null
        // list.
        this.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (list != null) {
                    list.onFinished(false);
                }
                setBackgroundColor(Color.TRANSPARENT);
                isLoaded = true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (list != null) {
                    list.onStartLoading();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d("ArgCih", "shouldOverrideUrlLoading url: " + url);
                // A URL containing that host is loaded in this view and the event is consumed; any
                // other URL returns false, and the WebView then handles it itself.
                if (url.contains("lyrics-site.example")) {
                    view.loadUrl(url);
                    return true;
                }
                return false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (list != null) {
                    list.onFinished(true);
                }
                Log.d("ArgCih", "ErrorCode: " + errorCode + "Desc: " + description);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (list != null) {
                    list.onFinished(true);
                }

                // WebResourceError.getDescription exists only from API 23, hence the version
                // check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Log.d("ArgCih", error.getDescription().toString());
                }
            }
        });

        // The youtube.com base URL gives the template that origin, so relative and same-origin
        // requests in it resolve against YouTube.
        loadDataWithBaseURL("https://www.youtube.com", getHTMLString(ctx, videoid), "text/html", "UTF-8", null);
    }

    /**
     * Reads the whole yt.html asset, sized by available(), and replaces the $$$$$youtubeid$$$$$
     * placeholder with videoId; an IOException is printed and null is returned.
     */
    private String getHTMLString(Context ctx, String videoId) {
        String content = null;
        String strContents;
        try {
            InputStream inputStream = ctx.getAssets().open("yt.html");
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();
            content = new String(buffer);
            strContents = content.replace("$$$$$youtubeid$$$$$", videoId);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return strContents;
    }

    public class JavaScriptReceiver {
        Context mContext;

        JavaScriptReceiver(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void hideVideo() {
            isLoaded = false;
            listener.onHide();
        }
    }

    public boolean isLoaded() {
        return isLoaded;
    }

    public void visible() {
        this.setVisibility(VISIBLE);
    }

    public void gone() {
        this.setVisibility(GONE);
    }

    /**
     * Clears the cache and the shown content, then navigates to about:blank so the previous video
     * page is replaced.
     */
    public void clearContent() {
        this.clearCache(true);
        this.clearView();
        this.reload();
        this.loadUrl("about:blank");
    }

    public boolean isVisible(){
        return this.getVisibility() == VISIBLE;
    }
}
