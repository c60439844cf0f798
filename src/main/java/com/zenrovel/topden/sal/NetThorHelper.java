/*
 * Holds process-wide network state in one lazily created instance: the shared OkHttp client, the
 * operator id, an RSA-encrypted token, source, channel and a token listener. setConfig and
 * onTokenChange encrypt the plain token and keep only the Base64 ciphertext, which request headers
 * read back through getToken. Request objects that captured an earlier client keep using it after
 * init replaces the client.
 */
package com.zenrovel.topden.sal;

import android.util.Log;

import com.zenrovel.common.support.LogUtils;
import com.zenrovel.topden.sal.commom.utils.Base64Utils;
import com.zenrovel.topden.sal.commom.utils.RSAUtils;


import java.security.PublicKey;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;

public class NetThorHelper {
    public static final String version = "2.1";
    public static final String tokenVersion = "1";

    private static OkHttpClient client;

    public static final MediaType JSON
            = MediaType.parse("application/json; charset=utf-8");

    private Long optId;
    private String encToken;

    private String channel;
    private String source;

    private boolean isDebug = true;
    private static final String BEGIN_RSA_PUBLIC_KEY =
            "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCc5bt++VqLvtfIbr/c9Ck4gbuT\r" +
                    "r7cg+aGvDzsMuvE6lMbJy6kUaRHWVQdlcsi+vFSl4adsw+/sF4EVG5qbb8OPKPdv\r" +
                    "MELI8KdUgGN1wY7hbrmk8PyNVrQVmxsiR8sWR116nWNFqGkoJE1AuYpGw4+1NyyH\r" +
                    "EfgSjM4eGt7pvypghwIDAQAB\r";
    private TokenListener listener;

    private static NetThorHelper mController;

    public void cancelAllRequests() {
        client.dispatcher().cancelAll();
    }

    public interface TokenListener {
        void onTokenChange(Long optId, String value);

        void onTokenError(Long optId);
    }

    private NetThorHelper() {
    }

    /**
     * Loads the key on every call, encrypts the string's bytes in the platform default charset and
     * Base64-encodes the result; key or cipher failures propagate to the caller.
     */
    private String encodeRsa(String data) throws Exception {
        PublicKey publickey = RSAUtils.loadPublicKey(BEGIN_RSA_PUBLIC_KEY);
        return Base64Utils.encode(RSAUtils.encryptData(data.getBytes(), publickey));
    }

    /**
     * The first call creates the instance without locking, and later calls return that same
     * object.
     */
    public static NetThorHelper getInstance() {
        if (mController == null) {
            mController = new NetThorHelper();
        }
        return mController;
    }

    public String getChannel() {
        return channel;
    }

    /**
     * Builds a client only when none exists yet, with 8-second connect, read and write timeouts
     * and no retry on connection failure; a client made by init is returned unchanged.
     */
    public OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(8, TimeUnit.SECONDS)
                    .readTimeout(8, TimeUnit.SECONDS)
                    .writeTimeout(8, TimeUnit.SECONDS)
                    .retryOnConnectionFailure(false)
                    .build();
        }
        return client;
    }

    public Long getOptId() {
        return optId;
    }

    public String getSource() {
        return source;
    }

    public String getToken() {
        return encToken;
    }

    /**
     * Always replaces the client, keeping the 8-second timeouts but OkHttp's default retry
     * setting.
     */
    public void init(boolean isDebug) {
        LogUtils.debug("isDebug:" + isDebug);
        client = new OkHttpClient.Builder()
                .connectTimeout(8, TimeUnit.SECONDS)
                .readTimeout(8, TimeUnit.SECONDS)
                .writeTimeout(8, TimeUnit.SECONDS)
                .build();
        this.isDebug = isDebug;
    }

    public boolean isDebug() {
        return isDebug;
    }

    /**
     * If encryption fails the previous encrypted token stays, yet the listener still gets the new
     * plain value.
     */
    public void onTokenChange(String value) {
        try {
            encToken = encodeRsa(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (null != listener) {
            listener.onTokenChange(optId, value);
        }
    }

    public void onTokenError() {
        if (null != listener) {
            listener.onTokenError(optId);
        }
    }

    /**
     * A failed encryption keeps the previous encToken while optId, source and channel are still
     * replaced.
     */
    public void setConfig(Long optId, String token, String source, String channel) {
        this.optId = optId;
        try {
            encToken = encodeRsa(token);
        } catch (Exception e) {
            Log.e("NetThorHelper", e.getMessage(), e);
        }
        this.source = source;
        this.channel = channel;
    }

    public void setOnTokenListener(TokenListener listener) {
        this.listener = listener;
    }
}
