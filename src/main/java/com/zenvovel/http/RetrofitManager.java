/*
 * Builds the Retrofit instance used to create API interface implementations. Calls go through an
 * OkHttp client with equal read, connect and write timeouts in seconds, TLS checked against the
 * system's default trust store and hostname rules, optional body logging, and AkInterceptor, which
 * stamps the stored token and a JSON content type on each request. The base URL comes from the
 * "jhb.server" system property, else BASE_URL; bodies are mapped with Gson and calls adapted to
 * RxJava 2. The two getInstance methods rebuild or reuse the shared instance and keep its timeout
 * in defaultOutTime.
 */
package com.zenvovel.http;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import java.io.IOException;
import java.nio.charset.Charset;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;
import okio.BufferedSource;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import logging.AppLog;

public class RetrofitManager {

    private Retrofit mRetrofit;
    private static RetrofitManager sInstance;
    /**
     * Seconds used by getInstance(); getInstance(int) overwrites it.
     */
    private static int defaultOutTime=10;

    private RetrofitManager(int out_time) {
        mRetrofit = new Retrofit.Builder()
                .client(getOkHttpClient(out_time))   // 设置OkHttpClient
                .baseUrl(System.getProperty("jhb.server", BASE_URL))
                .addConverterFactory(GsonConverterFactory.create(getGson())) // 添加Gson转换器
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    public <T> T create(final Class<T> service) {
        // Returns Retrofit's generated implementation of the given interface, using this
        // instance's client and base URL.
        return mRetrofit.create(service);
    }

    public static final String BASE_URL = "https://api.example";

    /**
     * 获取RetrofitManager
     */
    public static synchronized RetrofitManager getInstance(int out_time) {
        // Always builds a new instance and stores its timeout, which getInstance() reuses only
        // when it is 5.
        sInstance = null;
        defaultOutTime = out_time;
        synchronized (RetrofitManager.class) {
            sInstance = new RetrofitManager(out_time);
        }
        return sInstance;
    }



    private Gson getGson() {
        return new GsonBuilder().create();
    }

    private OkHttpClient getOkHttpClient(int out_time) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        //设置超时时间
        builder.readTimeout(out_time, TimeUnit.SECONDS);
        builder.connectTimeout(out_time, TimeUnit.SECONDS);
        builder.writeTimeout(out_time, TimeUnit.SECONDS);

        //调试模式
        if (AppLog.isDebug()) {
            // Application interceptors run in the order added, so this logger sees each request
            // before AkInterceptor sets TOKEN and Content-Type.
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
                @Override
                public void log(String message) {
                    AppLog.isDebug();
                }
            });
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            //日志拦截器
            builder.addInterceptor(loggingInterceptor);
        }
        X509TrustManager trustManager = getDefaultX509TrustManager();
        SSLSocketFactory sslSocketFactory = getDefaultSslSocketFactory(trustManager);
        // The same trust manager goes to the SSL context and to OkHttp so both accept the same
        // certificates.
        builder.sslSocketFactory(sslSocketFactory, trustManager);
        builder.hostnameVerifier(getDefaultHostnameVerifier());
        builder.addInterceptor(new AkInterceptor());
        return builder.build();
    }

    private SSLSocketFactory getDefaultSslSocketFactory(X509TrustManager manager) {
        try {
            //参数使用TLS
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // No key managers are given, so no client certificate is offered.
            sslContext.init(null, new TrustManager[]{manager}, new SecureRandom());
            return sslContext.getSocketFactory();
        } catch (Exception e) {
            AppLog.e(e, "getDefaultSslSocketFactory");
            return null;
        }
    }

    private X509TrustManager getDefaultX509TrustManager() {
        try {
            // 使用系统默认的证书校验
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore loads the platform's default trusted certificates; the first
            // X509TrustManager offered is used.
            factory.init((KeyStore) null);
            for (TrustManager trustManager : factory.getTrustManagers()) {
                if (trustManager instanceof X509TrustManager) {
                    return (X509TrustManager) trustManager;
                }
            }
        } catch (Exception e) {
            AppLog.e(e, "getDefaultX509TrustManager");
        }
        return null;
    }

    private HostnameVerifier getDefaultHostnameVerifier() {
        return HttpsURLConnection.getDefaultHostnameVerifier();
    }

    public static synchronized RetrofitManager getInstance() {
        // Any stored timeout other than 5 is reset to 10 and the cached instance dropped, so each
        // such call builds a new 10-second client; getInstance(30) then getInstance() yields
        // 10-second timeouts, while getInstance(5) then getInstance() returns that same 5-second
        // instance.
        if (defaultOutTime!=5){
            defaultOutTime = 10;
            sInstance = null;
        }
        if (sInstance == null) {
            synchronized (RetrofitManager.class) {
                sInstance = new RetrofitManager(defaultOutTime);
            }
        }
        return sInstance;
    }

    private static class AkInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {



            Request akRequest = chain.request();
            String oldHeaders = akRequest.headers().toString();
            AppLog.debug("old headers: %s", oldHeaders);

            // header() replaces any value already set under that name, so every request carries
            // the stored token, empty if none was saved, and a JSON Content-Type.
            Request.Builder akBuilder = akRequest.newBuilder().header("TOKEN", AkUserManager.getToken()).header("Content-Type", "application/json");

            akRequest = akBuilder.build();


            return chain.proceed(akRequest);
        }

        private Response decrypt(Response response) throws IOException {
            if (!response.isSuccessful()) {
                return response;
            }
            ResponseBody body = response.body();
            BufferedSource bodyBuffer = body.source();
            bodyBuffer.request(Long.MAX_VALUE);
// Buffer the entire body.
            bodyBuffer.buffer();

            Charset charset = Charset.forName("UTF-8");
            MediaType contentType = body.contentType();
            if (contentType != null) {
                contentType.charset(charset);
            }

            return response;
        }
    }
}
