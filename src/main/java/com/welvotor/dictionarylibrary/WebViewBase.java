/*
 * Lets a page report selected words to Java: attaching a listener turns on JavaScript, exposes the
 * listener to page scripts and, after each page finishes loading, injects the watcher script
 * below.
 */
package com.welvotor.dictionarylibrary;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** WebView that reports the word the user double-taps or selects to a TextSelectionListener. */
public class WebViewBase extends WebView {
    /**
     * Global name the listener is bound under; the injected script calls this exact name, so the
     * two must always match.
     */
    static final String JS_NAME = "TextSelection";

    // Sends the selected (or double-tapped) word and script errors to the listener
    static final String JS = "javascript:(function(){if(window.tsInit)return;window.tsInit=1;"
            + "window.onerror=function(m,u,l){" + JS_NAME + ".jsError(m+' at '+u+':'+l);};"
            + "function send(){var w=(window.getSelection()+'').trim();if(w==window.tsW)return;window.tsW=w;"
            + "if(w.length>0&&w.length<60)" + JS_NAME + ".jsSelectWord(w);}"
            + "document.addEventListener('dblclick',send);"
            + "document.addEventListener('selectionchange',function(){clearTimeout(window.tsT);window.tsT=setTimeout(send,600);});"
            + "})()";

    public WebViewBase(Context context) {
        super(context);
    }

    public WebViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public void putTextSelectionListener(TextSelectionListener listener) {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(listener, JS_NAME);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                view.loadUrl(JS);
            }
        });
    }
}
