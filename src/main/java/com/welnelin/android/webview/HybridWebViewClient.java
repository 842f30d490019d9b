/*
 * WebViewClient that multiplexes callbacks: each overridden method first calls every added client
 * in insertion order, then the single delegate, and returns only the delegate's result, or
 * WebViewClient's default when there is no delegate. Added clients therefore act as observers
 * whose override decisions and intercepted responses are discarded. Callbacks that exist only on
 * newer API levels reach clients and the delegate only when the device meets that level.
 */
package com.welnelin.android.webview;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;

class HybridWebViewClient extends WebViewClient {
    /**
     * Observers in insertion order; addClient keeps nulls and duplicates by equals out. The list
     * is iterated directly, so it must not be changed from inside a callback.
     */
    private final ArrayList<WebViewClient> clients = new ArrayList<>();
    /**
     * The one client whose return values count; null means WebViewClient defaults.
     */
    private WebViewClient delegate;

    public void setDelegate(WebViewClient client) {
        this.delegate = client;
    }

    public void addClient(WebViewClient client) {
        if (client != null && !this.clients.contains(client)) {
            this.clients.add(client);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Observer results are dropped, so only the delegate can stop a navigation.
        if (!this.clients.isEmpty()) {
            for (WebViewClient client : this.clients) {
                if (client != null) {
                    client.shouldOverrideUrlLoading(view, url);
                }
            }
        }
        if (delegate != null) {
            return delegate.shouldOverrideUrlLoading(view, url);
        } else {
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        if (!this.clients.isEmpty()) {
            for (WebViewClient client : this.clients) {
                // Below API 24 clients are skipped here, and the delegate gets the String overload
                // with the request's URL instead.
                if (client != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    client.shouldOverrideUrlLoading(view, request);
                }
            }
        }

        if (delegate != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                return delegate.shouldOverrideUrlLoading(view, request);
            } else {
                return delegate.shouldOverrideUrlLoading(view, request.getUrl().toString());
            }
        } else {
            return super.shouldOverrideUrlLoading(view, request);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (!this.clients.isEmpty()) {
            for (WebViewClient client : this.clients) {
                if (client != null) {
                    client.onPageStarted(view, url, favicon);
                }
            }
        }

        if (delegate != null) {
            delegate.onPageStarted(view, url, favicon);
        } else {
            super.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (!this.clients.isEmpty()) {
            for (WebViewClient client : this.clients) {
                if (client != null) {
                    client.onPageFinished(view, url);
                }
            }
        }
        if (delegate != null) {
            delegate.onPageFinished(view, url);
        } else {
            super.onPageFinished(view, url);
        }
    }


    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        if (!this.clients.isEmpty()) {
            for (WebViewClient client : this.clients) {
                if (client != null) {
                    // Each observer may build a response, but it is thrown away.
                    client.shouldInterceptRequest(view, request);
                }
            }
        }

        if (delegate != null) {
            return delegate.shouldInterceptRequest(view, request);
        } else {
            return super.shouldInterceptRequest(view, request);
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        if (!this.clients.isEmpty()) {
            for (WebViewClient client : this.clients) {
                if (client != null) {
                    client.shouldInterceptRequest(view, url);
                }
            }
        }

        if (delegate != null) {
            return delegate.shouldInterceptRequest(view, url);
        } else {
            return super.shouldInterceptRequest(view, url);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (!this.clients.isEmpty()) {
            for (WebViewClient client : this.clients) {
                if (client != null) {
                    client.onReceivedError(view, errorCode, description, failingUrl);
                }
            }
        }

        if (delegate != null) {
            delegate.onReceivedError(view, errorCode, description, failingUrl);
        } else {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (!this.clients.isEmpty()) {
            for (WebViewClient client : this.clients) {
                if (client != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    client.onReceivedError(view, request, error);
                }
            }
        }

        // Below API 23 with a delegate, or with no delegate at all, this callback ends here.
        if (delegate != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                delegate.onReceivedError(view, request, error);
            }
        }
        // No super call: WebViewClient's default forwards a main-frame error to the legacy
        // onReceivedError above, which would hand it to every client a second time.
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        if (!this.clients.isEmpty()) {
            for (WebViewClient client : this.clients) {
                if (client != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    client.onReceivedHttpError(view, request, errorResponse);
                }
            }
        }

        // Below API 23 a delegate receives nothing; the platform default runs only when there is
        // no delegate.
        if (delegate != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                delegate.onReceivedHttpError(view, request, errorResponse);
            }
        } else {
            super.onReceivedHttpError(view, request, errorResponse);
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Every observer gets the same handler before the delegate; with no delegate,
        // WebViewClient's default cancels the load.
        if (!this.clients.isEmpty()) {
            for (WebViewClient client : this.clients) {
                if (client != null) {
                    client.onReceivedSslError(view, handler, error);
                }
            }
        }

        if (delegate != null) {
            delegate.onReceivedSslError(view, handler, error);
        } else {
            super.onReceivedSslError(view, handler, error);
        }
    }
}
