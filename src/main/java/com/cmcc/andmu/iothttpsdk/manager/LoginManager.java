/*
 * Builds JSON requests for account actions (SMS code, sign-up, login by phone or token, password
 * reset and password change) and hands each to RequestSender. Each request goes with a
 * CallbackWrapper that carries the caller's handler and a response object to fill. Password login
 * derives a key by encoding the password with Codec and encrypting it with the native local key.
 * On success it caches the phone, key and user ID in PrefsUtil. changePassword reads that cache,
 * so it needs an earlier successful password login.
 */
package com.cmcc.andmu.iothttpsdk.manager;

import android.text.TextUtils;

import com.cmcc.andmu.iothttpsdk.TaskResponseHandler;
import com.cmcc.andmu.iothttpsdk.TaskResult;
import com.cmcc.andmu.iothttpsdk.crypto.AesCipher;
import com.cmcc.andmu.iothttpsdk.crypto.Codec;
import com.cmcc.andmu.iothttpsdk.crypto.SignatureEncoder;
import com.cmcc.andmu.iothttpsdk.common.SceneType;
import com.cmcc.andmu.iothttpsdk.common.SdkErrorCode;
import com.cmcc.andmu.iothttpsdk.util.PrefsUtil;
import com.cmcc.andmu.iothttpsdk.https.CallbackWrapper;
import com.cmcc.andmu.iothttpsdk.https.RequestSender;
import com.cmcc.andmu.iothttpsdk.https.response.BaseResponse;
import com.cmcc.andmu.iothttpsdk.https.response.LoginResponse;
import com.cmcc.andmu.iothttpsdk.jni.IotJniUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginManager {
    /**
     * Recreates the instance only if uninit cleared it; otherwise it returns the one
     * LoginManagerHolder built when it loaded.
     */
    public static LoginManager getInstance() {
        if (null == LoginManagerHolder.instance) {
            LoginManagerHolder.instance = new LoginManager();
        }
        return LoginManagerHolder.instance;
    }

    /**
     * Drops the shared instance, so the next getInstance call builds a new LoginManager.
     */
    public static void uninit() {
        LoginManagerHolder.instance = null;
    }

    /**
     * 请求短信验证码
     * @param phoneNum 手机号
     * @param sceneType 场景
     * @param taskResponseHandler 回调
     * */
    public void requestPIN(String phoneNum, SceneType sceneType, TaskResponseHandler taskResponseHandler) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("msgType", "MSG_S_GET_SMS_REQ");
            // Only CMIOT_REGISTER sends type 1; every other scene, and null, sends type 2.
            if (SceneType.CMIOT_REGISTER == sceneType) {
                jsonObject.put("type", 1);
            } else {
                jsonObject.put("type", 2);
            }
            jsonObject.put("phoneNo", phoneNum);
            RequestSender.send(jsonObject, new CallbackWrapper(taskResponseHandler, new BaseResponse()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 注册
     * @param phoneNum 手机号
     * @param pin 短信验证码
     * @param password 明文密码
     * @param taskResponseHandler 回调
     * */
    public void register(String phoneNum, String pin, String password, TaskResponseHandler taskResponseHandler) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("msgType", "MSG_S_SIGN_UP_REQ");
            jsonObject.put("phoneNo", phoneNum);
            // 先对密码进行签名加密
            jsonObject.put("password", SignatureEncoder.encodeSignature(password));
            jsonObject.put("msgCode", pin);
            RequestSender.send(jsonObject, new CallbackWrapper(taskResponseHandler, new BaseResponse()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 使用帐号、密码登录
     * @param phoneNum 手机号
     * @param password 明文密码
     * @param taskResponseHandler 回调
     * */
    public void loginWithPhoneNum(String phoneNum, String password, TaskResponseHandler taskResponseHandler) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("msgType", "MSG_S_GET_USERINFO_REQ");
            jsonObject.put("phoneNo", phoneNum);
            // The key is derived in two steps: Codec encoding of the plain password, then AES
            // encryption with the key from the native library. changePassword repeats both steps,
            // so the two places must stay the same.
            String realPasswordMd5 = Codec.encode(password);
            final String passwordKey = AesCipher.encryptWithKey(realPasswordMd5, IotJniUtils.getLocalKeys());
            // The key is sent as credentials with the phone number rather than inside the JSON
            // body, which holds only the message type and phone number.
            RequestSender.sendWithCredentials(phoneNum, passwordKey, jsonObject, new CallbackWrapper(taskResponseHandler, new LoginResponse()) {
                @Override
                protected void onSuccess(BaseResponse response) {
                    // 缓存用户信息，供令牌登录和修改密码使用
                    PrefsUtil.putString("user_phone", phoneNum);
                    PrefsUtil.putString("user_password", passwordKey);
                    // The cast relies on the response being the LoginResponse handed to this
                    // wrapper.
                    PrefsUtil.putString("user_id", ((LoginResponse) response).userId);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 使用令牌登录
     * @param token 令牌
     * @param taskResponseHandler 回调
     * */
    public void loginWithToken(String token, TaskResponseHandler taskResponseHandler) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("msgType", "MSG_S_TOKEN_VALIDATED_REQ");
            jsonObject.put("userToken", token);
            // A plain BaseResponse is used and no onSuccess override is given, so a token login
            // leaves the cached phone, key and user ID unchanged.
            RequestSender.send(jsonObject, new CallbackWrapper(taskResponseHandler, new BaseResponse()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 重置密码
     * @param phoneNum 手机号
     * @param pin 短信验证码
     * @param newPassword 明文新密码
     * @param taskResponseHandler 回调
     * */
    public void resetPassword(String phoneNum, String pin, String newPassword, TaskResponseHandler taskResponseHandler) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("msgType", "MSG_S_RESET_PASSWORD_REQ");
            jsonObject.put("phoneNo", phoneNum);
            // Like register, the new password is encoded with SignatureEncoder, not with the key
            // scheme used at login.
            jsonObject.put("password", SignatureEncoder.encodeSignature(newPassword));
            jsonObject.put("msgCode", pin);
            RequestSender.send(jsonObject, new CallbackWrapper(taskResponseHandler, new BaseResponse()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 修改密码
     * @param oldPassword 明文旧密码，本地无保存的密码时用来生成秘钥
     * @param newPassword 明文新密码，用来签名加密
     * @param taskResponseHandler 回调
     * */
    public void changePassword(String oldPassword, String newPassword, TaskResponseHandler taskResponseHandler) {
        try {
            String userId = PrefsUtil.getString("user_id");
            String userPhone = PrefsUtil.getString("user_phone");
            String passwordKey = PrefsUtil.getString("user_password");
            // Without the cached phone and user ID that a successful password login stores, the
            // handler gets ACCOUNT_EMPTY at once and nothing is sent.
            if (TextUtils.isEmpty(userPhone) || TextUtils.isEmpty(userId)) {
                taskResponseHandler.onResult(SdkErrorCode.ACCOUNT_EMPTY, new TaskResult(SdkErrorCode.ACCOUNT_EMPTY,"鉴权账号为空"));
                return;
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userID", userId);
            // Both passwords go in the body encoded by SignatureEncoder, separate from the
            // credential key built below.
            jsonObject.put("oldPassword", SignatureEncoder.encodeSignature(oldPassword));
            jsonObject.put("newPassword", SignatureEncoder.encodeSignature(newPassword));
            jsonObject.put("msgType", "MSG_S_CHANGE_PASSWORD_REQ");
            // An empty cached key, as after an earlier successful change, is rebuilt from the old
            // password, so the credentials match what a fresh login would send.
            if (TextUtils.isEmpty(passwordKey)) {
                // 使用明文旧密码重新生成秘钥
                String realPasswordMd5 = Codec.encode(oldPassword);
                passwordKey = AesCipher.encryptWithKey(realPasswordMd5, IotJniUtils.getLocalKeys());
            }
            // Sends with the cached phone, not a caller-supplied one. On success the key is
            // cleared because it came from the old password, and the next change rebuilds it from
            // the old password given then.
            RequestSender.sendWithCredentials(userPhone, passwordKey, jsonObject, new CallbackWrapper(taskResponseHandler, new LoginResponse()) {
                @Override
                protected void onSuccess(BaseResponse response) {
                    // 缓存的秘钥已失效
                    PrefsUtil.putString("user_password", "");
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
