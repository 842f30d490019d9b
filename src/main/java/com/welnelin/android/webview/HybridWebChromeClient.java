/*
 * Fans WebView chrome callbacks out to several listeners. Progress, title and console callbacks go
 * first to every added client in the order added, then to the one delegate, or to the
 * WebChromeClient default when no delegate is set. Both file chooser hooks skip the added clients
 * and go only to the delegate, so at most one party gets the chooser callback. The delegate's
 * return value is what the WebView sees.
 */
package com.welnelin.android.webview;

import android.net.Uri;
import android.webkit.ConsoleMessage;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.util.ArrayList;

/**
 * Hands each callback to every added client, then to the delegate, whose answer is returned.
 */
class HybridWebChromeClient extends WebChromeClient {
    /**
     * Call order is the order of addClient; entries are never removed, and addClient keeps each
     * client in only once.
     */
    private final ArrayList<WebChromeClient> clients = new ArrayList<>();
    /**
     * May be null, and may be replaced at any time; each callback reads it when it runs.
     */
    private WebChromeClient delegate;

    public void setDelegate(WebChromeClient client) {
        this.delegate = client;
    }

    public void addClient(WebChromeClient client) {
        // Null is ignored, and a client already present (by equals) is not added a second time, so
        // it is not called twice.
        if (client != null && !this.clients.contains(client)) {
            this.clients.add(client);
        }
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        for (WebChromeClient client : this.clients) {
            client.onProgressChanged(view, newProgress);
        }
        if (delegate != null) {
            delegate.onProgressChanged(view, newProgress);
        } else {
            super.onProgressChanged(view, newProgress);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        for (WebChromeClient client : this.clients) {
            client.onReceivedTitle(view, title);
        }
        if (delegate != null) {
            delegate.onReceivedTitle(view, title);
        } else {
            super.onReceivedTitle(view, title);
        }
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        for (WebChromeClient client : this.clients) {
            // The added clients' boolean answers are dropped; only the delegate or the default
            // decides whether the message was handled.
            client.onConsoleMessage(consoleMessage);
        }
        return delegate != null ? delegate.onConsoleMessage(consoleMessage) : super.onConsoleMessage(consoleMessage);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // Not fanned out, so the file callback is not handed to more than one party.
        return delegate != null ? delegate.onShowFileChooser(webView, filePathCallback, fileChooserParams)
                : super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
    }

    /**
     * The chooser hook of Android 4.1-4.4 (hidden in the SDK).
     */
    @Override
    public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
        if (delegate != null) {
            delegate.openFileChooser(uploadFile, acceptType, capture);
        } else {
            // Without a delegate, the upload is answered with null, so the page's request is
            // finished as cancelled instead of left pending.
            uploadFile.onReceiveValue(null);
        }
    }
}
