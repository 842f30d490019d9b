/*
 * Sets up one shared OkHttp client for the app and runs asynchronous requests whose outcome is
 * folded into a BaseResult. init stores the base URL and header provider, builds the client with
 * cookies, a header interceptor and 30-second timeouts, and hands it to RetrofitService. execute
 * later reads that client back, enqueues the call, maps transport failures, HTTP errors and JSON
 * envelopes to status codes, and delivers the result on the main-thread executor. getUdid caches a
 * device identifier in Settings and reads the system one only after privacy consent is recorded.
 */
package com.welnelin.telbero.common.util;

import android.text.TextUtils;
import android.util.Log;

import com.welnelin.android.arch.cookie.OkCookieProvider;
import com.welnelin.android.arch.http.BaseResult;
import com.welnelin.android.arch.http.HeaderProvider;
import com.welnelin.android.arch.http.RetrofitService;
import com.welnelin.android.arch.http.interceptor.CommonInterceptor;
import com.welnelin.android.arch.platform.BaseApplication;
import com.welnelin.android.arch.platform.executor.TaskExecutors;
import com.welnelin.android.common.utils.DeviceUtil;
import com.welnelin.telbero.common.AppConst;
import com.welnelin.telbero.common.provider.Settings;

import java.io.IOException;
import java.net.ConnectException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

import org.json.JSONObject;

public final class HttpUtils {
  private static String baseUrl;
  /**
   * Set by init and returned by getHeaderProvider; the same instance is given to the
   * CommonInterceptor on the client.
   */
  private static HeaderProvider headerProvider;

  /**
   * Must run before getClient or execute, which read the client that RetrofitService.apply
   * registers. The cookie provider is initialised first because the builder takes its instance as
   * the cookie jar.
   */
  public static void init(String url, HeaderProvider headerProvider, boolean checkCertificate) {
    HttpUtils.baseUrl = url;
    HttpUtils.headerProvider = headerProvider;
    OkCookieProvider.init(BaseApplication.getInstance().getApplicationContext(), null);
    OkHttpClient.Builder builder = new OkHttpClient.Builder();
    builder.addInterceptor(new CommonInterceptor(headerProvider));
    builder.cookieJar(OkCookieProvider.getInstance());
    builder.connectTimeout(30, TimeUnit.SECONDS);
    builder.readTimeout(30, TimeUnit.SECONDS);
    // When checkCertificate is false, every request bypasses any system proxy because the selector
    // always returns a direct connection. Otherwise the client gets an explicit SSL socket
    // factory.
    if (!checkCertificate) {
      builder.proxySelector(new ProxySelector() {
        @Override
        public List<Proxy> select(URI uri) {
          return Collections.singletonList(Proxy.NO_PROXY);
        }

        @Override
        public void connectFailed(URI uri, SocketAddress socketAddress, IOException e) {

        }
      });
    } else {
      // Failures while building the SSL setup are only printed, so the builder keeps OkHttp's
      // default TLS configuration.
      try {
        trustAllCertificates(builder);
      } catch (Throwable e) {
        e.printStackTrace();
      }
    }
    // The finished client and base URL go to RetrofitService, and AppConst.isDebug decides whether
    // debug mode is enabled before apply.
    RetrofitService.Builder serviceBuilder = new RetrofitService.Builder()
        .setBaseUrl(url)
        .setHttpClient(builder.build());
    if (AppConst.isDebug) {
      serviceBuilder.enableDebug();
    }
    serviceBuilder.apply();


  }

  /**
   * Installs an SSL socket factory backed by the platform's default X509 trust manager, which is
   * built from the system's trusted store because the factory is initialised with a null KeyStore.
   * A KeyStoreException, or finding no X509 trust manager, is rethrown as KeyManagementException.
   */
  private static void trustAllCertificates(OkHttpClient.Builder builder) throws KeyManagementException, NoSuchAlgorithmException {
    X509TrustManager xtm = null;
    try {
      // The first X509TrustManager found is used, and OkHttp is given this same instance alongside
      // the socket factory.
      TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
      tmf.init((KeyStore) null);
      for (TrustManager tm : tmf.getTrustManagers()) {
        if (tm instanceof X509TrustManager) {
          xtm = (X509TrustManager) tm;
          break;
        }
      }
    } catch (KeyStoreException e) {
      throw new KeyManagementException(e);
    }
    if (xtm == null) {
      throw new KeyManagementException("No X509TrustManager available");
    }


    SSLContext sslContext = SSLContext.getInstance("SSL");
    // No key managers are passed, so the client offers no certificate of its own.
    sslContext.init(null, new TrustManager[]{xtm}, null);

    builder.sslSocketFactory(sslContext.getSocketFactory(), xtm);
  }

  public static HeaderProvider getHeaderProvider() {
    return headerProvider;
  }

  public static OkHttpClient getClient() {
    return RetrofitService.getHttpClient();
  }

  /**
   * Receives the outcome of execute, success or failure, through the main-thread executor. It is
   * not called when no client is available.
   */
  public interface ApiResultListener<T> {

    void onResult(BaseResult<T> result);
  }

  /**
   * Enqueues the request without blocking. clazz is checked only to decide whether the JSON "data"
   * text is copied into result.result, and only String.class does that.
   */
  public static <T>void execute(Request request, final ApiResultListener<T> listener, final Class<?> clazz) {
    OkHttpClient client = getClient();
    // With no client, the request is dropped and the listener is never called.
    if(client == null) return;
    client.newCall(request)
        .enqueue(new Callback() {

          // Captured when the callback object is created, just before enqueue, so endTime minus
          // startTime covers queueing as well as network time.
          long startTime = System.currentTimeMillis();

          // Re-serialises the request body into a UTF-8 string for the result's data field. It
          // returns null when there is no body or writing fails.
          private String readBody(RequestBody requestBody) {
            try {
              if (requestBody != null) {
                Buffer sink = new Buffer();
                requestBody.writeTo(sink);
                return sink.readUtf8();
              }
            } catch (Throwable e) {

            }
            return null;
          }

          @Override
          public void onFailure(Call call, IOException e) {
            e.printStackTrace();
            final BaseResult<T> result = new BaseResult<>(e);
            result.url = call.request().url().toString();
            result.method = call.request().method();
            result.data = readBody(call.request().body());
            result.startTime = startTime;
            result.endTime = System.currentTimeMillis();
            result.throwable = e;
            // Transport errors become negative codes: an unknown host and a refused connection
            // both give -101, a timeout gives -102, a TLS failure gives -106, and anything else
            // gives -100.
            if (e instanceof UnknownHostException) {//域名不正确，可能是未联网
              result.statusCode = -101;
              result.message = "网络异常";
            } else if (e instanceof ConnectException) {//网络异常
              result.statusCode = -101;
              result.message = "网络异常";
            } else if (e instanceof SocketTimeoutException) {//链接超时
              result.statusCode = -102;
              result.message = "网络异常";
            } else if (e instanceof SSLException) {//服务器异常
              result.statusCode = -106;
              result.message = "服务器异常";
            } else {
              result.statusCode = -100;
              result.message = "未知错误";
            }
            if (RetrofitService.debug) {
              Log.d(RetrofitService.TAG, "[RESULT] " + result.toString());
            }
            // The result is logged even when there is no listener; only delivery is skipped.
            if (listener == null) {
              return;
            }
            TaskExecutors.getInstance().getMainThread().execute(new Runnable() {
              @Override
              public void run() {
                listener.onResult(result);
              }
            });
          }

          // Builds the result in one of three ways. A non-2xx response keeps the HTTP code and
          // reason, a missing or empty body gets -105, and otherwise parseResult reads the
          // envelope. Any exception during parsing becomes -100. The finally block logs, closes
          // and delivers whichever result was reached, so every early return still notifies the
          // listener.
          @Override
          public void onResponse(Call call, Response response) throws IOException {
            BaseResult result = new BaseResult<>();
            try {
              if (!response.isSuccessful()) {
                result.url = call.request().url().toString();
                result.method = call.request().method();
                result.data = readBody(call.request().body());
                result.startTime = startTime;
                result.endTime = System.currentTimeMillis();
                result.statusCode = response.code();
                result.message = response.message();
                return;
              }
              try {
                ResponseBody body = response.body();
                // The -105 paths set only code and message; url, method and timings stay unset on
                // them.
                if (body == null) {
                  result.statusCode = -105;
                  result.message = "empty";
                  return;
                }
                String stringBody = body.string();
                if (TextUtils.isEmpty(stringBody)) {
                  result.statusCode = -105;
                  result.message = "empty";
                  return;
                }
                // parseResult replaces the placeholder result, so the request details are filled
                // in afterwards.
                result = parseResult(stringBody);
                result.url = response.request().url().toString();
                result.method = response.request().method();
                result.data = readBody(response.request().body());
                result.startTime = startTime;
                result.endTime = System.currentTimeMillis();
                Class<?> resultClazz = clazz;
                // Example: the body {"errno":0,"data":"abc"} with clazz String.class ends with
                // result.result "abc". With any other class, result.result stays unset.
                if (!TextUtils.isEmpty(result.contentType) && resultClazz != null) {
                  if (String.class.isAssignableFrom(resultClazz)) {
                    result.result = result.contentType;
                  }
                }
              } catch (Throwable e) {
                e.printStackTrace();
                result.statusCode = -100;
                result.message = "未知错误";
                result.throwable = e;
              }
            } finally {
              if (RetrofitService.debug && result != null) {
                Log.d(RetrofitService.TAG, "[RESULT] " + result.toString());
              }
              // Close is wrapped so that a failure here cannot stop the delivery below.
              try {
                response.close();
              } catch (Throwable e) {
              }
              if(listener != null) {
                // Copied into a final local because result is reassigned above and the anonymous
                // Runnable needs an effectively final value.
                final BaseResult resultCopy = result;
                TaskExecutors.getInstance().getMainThread().execute(new Runnable() {
                  @Override
                  public void run() {
                    listener.onResult(resultCopy);
                  }
                });
              }
            }
          }
        });
  }

  /**
   * Reads two envelope shapes: top-level errno, errmsg, timestamp and serverlogid, or a status
   * object whose code and message, plus a top-level server_time, override them. Codes 10000 to
   * 10099 count as success and become 0, and then "data" is kept as text in contentType. Example:
   * {"status":{"code":10005},"data":"x"} gives statusCode 0 and contentType "x", while {"errno":7}
   * returns code 7 with no contentType. Input that is not JSON yields -103.
   */
  private static <T>BaseResult<T> parseResult(String body) {
    BaseResult<T> result = new BaseResult<>();
    try {
      result.rawResponse = body;
      if (TextUtils.isEmpty(body)) {
        result.statusCode = -105;
        result.message = "empty";
        return result;
      }
      JSONObject jsonObject = new JSONObject(body);
      result.statusCode = jsonObject.optInt("errno", 0);
      result.message = jsonObject.optString("errmsg", "");
      result.timestamp = jsonObject.optLong("timestamp", 0);
      result.requestId = jsonObject.optString("serverlogid", "");
      JSONObject status = jsonObject.optJSONObject("status");
      if (status != null) {
        result.statusCode = status.optInt("code", 0);
        result.message = status.optString("message", "");
        result.timestamp = jsonObject.optLong("server_time", 0);
      }
      if (result.statusCode != 0 && !(result.statusCode >= 10000 && result.statusCode <= 10099)) {
        return result;
      }
      result.statusCode = 0;
      // optString gives "" when data is absent, and the JSON text when data is an object or array.
      result.contentType = jsonObject.optString("data");
      return result;
    } catch (Throwable e) {
      result.statusCode = -103;
      result.message = "数据解析失败";
      result.throwable = e;
    }
    return result;
  }

  /**
   * Tries the cached cache_udid first, then DeviceUtil's UUID once privacy is granted, then a
   * random UUID. Any exception also falls back to a random UUID. The chosen value is written back,
   * so a random fallback becomes the stable id for later calls.
   */
  public static String getUdid() {
    String ret = Settings.getString("cache_udid");
    try {
      // 隐私权协议通过后再去读取设备uuid
      if (TextUtils.isEmpty(ret) && isPrivacyGranted()) {
        ret = DeviceUtil.getUUID(BaseApplication.getInstance());
      }
      if (TextUtils.isEmpty(ret)) {
        ret = UUID.randomUUID().toString();
      }
    } catch (Throwable e) {
      ret = UUID.randomUUID().toString();
    }
    if (!TextUtils.isEmpty(ret)) {
      Settings.putString("cache_udid", ret);
    }
    return ret;
  }

  /**
   * Defaults to false, so getUdid never asks the device for its id until the flag is stored.
   */
  public static boolean isPrivacyGranted() {
    return Settings.getBoolean("PRIVACY_GRANTED", false);
  }
}
