/*
 * Sends each account request on a new background thread. The thread fires onStart, adds appId and
 * checksumKey from CmIot to the caller's JSON, and POSTs it as UTF-8 to ServerConfig.getUrl. It
 * then hands the reply, or an error code that depends on where the request failed, to the
 * CallbackWrapper.
 */
package com.cmcc.andmu.iothttpsdk.https;

import com.cmcc.andmu.iothttpsdk.CmIot;
import com.cmcc.andmu.iothttpsdk.common.SdkErrorCode;
import com.cmcc.andmu.iothttpsdk.common.ServerConfig;
import com.cmcc.andmu.iothttpsdk.crypto.Base64Utils;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

/**
 * 在后台线程把请求JSON POST到服务器
 */
public class RequestSender {
    /**
     * Milliseconds; one value serves both the connect timeout and the read timeout.
     */
    private static final int TIMEOUT = 15000;

    public static void send(JSONObject jsonObject, CallbackWrapper wrapper) {
        sendWithCredentials(null, null, jsonObject, wrapper);
    }

    /**
     * 带Basic认证（account:key）发送
     * */
    public static void sendWithCredentials(final String account, final String key, final JSONObject jsonObject, final CallbackWrapper wrapper) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                wrapper.onStart();
                post(account, key, jsonObject, wrapper);
            }
        }).start();
    }

    private static void post(String account, String key, JSONObject jsonObject, CallbackWrapper wrapper) {
        HttpURLConnection connection;
        byte[] body;
        // Every step before sending shares this catch: a null CmIot.mCmIot or an unparsable URL
        // such as "no url" both give CONNECT_CREATE_FAILED.
        try {
            // put changes the caller's JSONObject, so these keys are still on it afterwards.
            jsonObject.put("appId", CmIot.mCmIot.getAppId());
            jsonObject.put("checksumKey", CmIot.mCmIot.getChecksumKey());
            body = jsonObject.toString().getBytes("UTF-8");
            connection = (HttpURLConnection) new URL(ServerConfig.getUrl()).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // Only sendWithCredentials passes an account; send adds no Authorization header.
            if (account != null) {
                connection.setRequestProperty("Authorization", "Basic " + Base64Utils.encodeNoWrap((account + ":" + key).getBytes("UTF-8")));
            }
        } catch (Exception e) {
            wrapper.onError(SdkErrorCode.CONNECT_CREATE_FAILED, "connect create failed");
            return;
        }
        String answer;
        try {
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();
            answer = new String(connection.getInputStream().readAllBytes(), "UTF-8");
        } catch (SocketTimeoutException e) {
            wrapper.onError(SdkErrorCode.CONNECT_SERVICE_TIMEOUT, "connect service timeout");
            return;
        } catch (IOException e) {
            wrapper.onError(SdkErrorCode.CONNECT_SERVICE_FAILED, "connect service failed");
            return;
        } finally {
            connection.disconnect();
        }
        // Runs after disconnect and outside the try, so body parsing and its errors are left to
        // CallbackWrapper.
        wrapper.onResponse(answer);
    }
}
