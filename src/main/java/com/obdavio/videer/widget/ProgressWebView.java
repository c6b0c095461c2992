/*
 * A WebView that lays a WebViewProgressBar child over its own content, configures JavaScript, DOM
 * storage, zoom and caching, and drives the bar from two clients. The chrome client feeds real
 * progress below 80 straight to the bar; from 80 up it animates the bar to 100 once and fades it
 * out. The web client reloads links in place, cancels loads with certificate errors and sets the
 * optional title bar's title. On a load error it hides the page and plays a fake progress run. The
 * progressComplete flag and the bar's visibility are the state these paths share.
 */
package com.obdavio.videer.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.wxc.library.TitleBar;

public class ProgressWebView extends WebView {
    private Context context;
    private WebViewProgressBar progressBar;
    private TitleBar titleBar;
    /**
     * True from the start of the 80-to-100 animation until its end listener clears it, so the
     * repeated callbacks at 80 and above don't restart it.
     */
    private boolean progressComplete;
    private WebView webView;

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        progressBar = new WebViewProgressBar(context);
        // The bar is a full-width child view of this WebView and stays GONE until the first
        // progress callback.
        progressBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        progressBar.setVisibility(GONE);
        addView(progressBar);
        // Kept for the inner client, which loads links into this same view.
        webView = this;
        configureSettings();
    }

    private void configureSettings() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);

        settings.setDefaultTextEncodingName("utf-8");
        settings.setAllowFileAccess(true);
        //支持缩放(适配到当前屏幕)
        settings.setSupportZoom(true);
        //将图片调整到合适的大小
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        settings.setBuiltInZoomControls(true);//设置内置的缩放控件
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setAppCacheEnabled(true);

        // Setting other clients on this view later would replace these and stop the bar and title
        // updates.
        setWebChromeClient(new ProgressChromeClient());
        setWebViewClient(new ProgressWebClient());
    }

    /**
     * Runs after a load error. It hides the page content until the next load starts
     * (onPageStarted) and animates the bar to 80 over 3.5 s,
     * then to 100 over 3.5 s, then fades it out. Here the bar is re-shown only if it was
     * INVISIBLE.
     */
    private void startFakeProgress() {
        setVisibility(View.INVISIBLE);
        if (View.INVISIBLE == progressBar.getVisibility()) {
            progressBar.setVisibility(View.VISIBLE);
        }

        // The whole run takes about 8 s: 3.5 s to 80, 3.5 s to 100, then a 1 s fade.
        progressBar.animateProgress(80, 3500, new WebViewProgressBar.ProgressEndListener() {
            @Override
            public void onEnd() {
                progressBar.animateProgress(100, 3500, new WebViewProgressBar.ProgressEndListener() {
                    @Override
                    public void onEnd() {
                        finishProgress(false);
                    }
                });
            }
        });
    }

    private void finishProgress(boolean setVisibility) {
        // Jumps the bar to full before fading it out.
        progressBar.setNormalProgress(100);
        hideProgressBar();
    }

    private void hideProgressBar() {
        AnimationSet animation = createFadeOutAnimation(context);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Ends INVISIBLE; the next load's progress or fake progress shows it again.
                progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        progressBar.startAnimation(animation);

    }


    /**
     * Uses the same 1 s fade as hideProgressBar but ends GONE, which takes the bar out of layout
     * instead of keeping its space.
     */
    private void goneProgressBar() {
        AnimationSet animation = createFadeOutAnimation(context);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        progressBar.startAnimation(animation);
    }

    private AnimationSet createFadeOutAnimation(Context context) {
        // Builds a new set on each call, holding one alpha fade from opaque to transparent over
        // 1000 ms.
        AnimationSet animation = new AnimationSet(context, null);
        AlphaAnimation fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
        fadeOutAnimation.setDuration(1000);
        animation.addAnimation(fadeOutAnimation);
        return animation;
    }

    public void resetProgress() {
        // Only stops the bar's animation through its cancelAnimation; progressComplete and
        // visibility are left as they are.
        progressBar.cancelAnimation();
    }

    public void setTitleBar(TitleBar titleBar) {
        this.titleBar = titleBar;
    }

    private class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (View.VISIBLE != progressBar.getVisibility()) {
                progressBar.setVisibility(View.VISIBLE);
            }
            // Example: callbacks of 30 and 60 set the bar directly. A callback of 85 starts a 3 s
            // animation to 100 and sets the flag, and a later 100 returns early. When the
            // animation ends, the bar is set to 100 and fades out, and the flag clears.
            if (newProgress >= 80) {
                if (progressComplete) {
                    return;
                }
                progressBar.animateProgress(100, 3000, new WebViewProgressBar.ProgressEndListener() {
                    @Override
                    public void onEnd() {
                        finishProgress(true);
                        progressComplete = false;
                    }
                });
                progressComplete = true;
            } else {
                progressBar.setNormalProgress(newProgress);
            }
        }
    }

    private class ProgressWebClient extends WebViewClient {
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            //证书校验失败时不继续加载页面
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link is loaded into this same view, and returning true tells WebView not to
            // handle it in its own way.
            webView.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // A new load shows this view again, which a load error before it hid.
            setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The title is read when the page finishes, so a title bar set after that waits for
            // the next load.
            if (null != titleBar) {
                titleBar.setTitle(view.getTitle());
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            startFakeProgress();
        }
    }
}
