/*
 * Static entry point of the SDK: initWithAppId creates the single CmIot held in mCmIot, storing
 * the context and app id, setting server type and log level, and computing a checksum key from
 * IotJniUtils.getLocalPath(). Every account call checks isInited() first, then validates its
 * arguments, then hands the request to LoginManager. Each failure is reported by calling
 * handler.onResult synchronously and returning, so handler must not be null. logout only blanks
 * three cached PrefsUtil entries and leaves the instance in place, so token logins fail until
 * those entries hold values again.
 */
package com.cmcc.andmu.iothttpsdk;

import android.content.Context;
import android.text.TextUtils;

import com.cmcc.andmu.iothttpsdk.common.Log;
import com.cmcc.andmu.iothttpsdk.common.SceneType;
import com.cmcc.andmu.iothttpsdk.common.SdkErrorCode;
import com.cmcc.andmu.iothttpsdk.common.ServerConfig;
import com.cmcc.andmu.iothttpsdk.common.ServerType;
import com.cmcc.andmu.iothttpsdk.crypto.Codec;
import com.cmcc.andmu.iothttpsdk.util.PrefsUtil;
import com.cmcc.andmu.iothttpsdk.util.StringUtils;
import com.cmcc.andmu.iothttpsdk.jni.IotJniUtils;
import com.cmcc.andmu.iothttpsdk.manager.LoginManager;

public class CmIot {

	/**
	 * Set by the constructor; getChecksumKey recomputes it whenever it is null or empty.
	 */
	private String checksumKey;
	private String appId;
	/**
	 * Assigned once by initWithAppId and never set back to null in this class; isInited and the
	 * duplicate-init guard both test only whether it is non-null.
	 */
	public static CmIot mCmIot = null;
	/**
	 * Static, so getContext on any instance returns the context passed to the one successful init.
	 */
	private static Context appContext;

	
	/**
	 * SDK初始化，根据serverType初始化不同服务器
	 * 
	 * @param context
	 * @param appId
	 * @param serverType
	 * @param level
	 * @return 初始化状态 TaskResult {@code code}: 0-初始化成功 ，其他-初始化失败
	 */
	public static TaskResult initWithAppId(Context context, String appId, ServerType serverType, int level) {
		// A second call is rejected even with different arguments, so the first appId, server type
		// and log level stay in effect.
		if (mCmIot != null) {
			return new TaskResult(SdkErrorCode.CORE_DUPLICATE_INIT, "\u91cd\u590d\u521d\u59cb\u5316SDK");
		}
		// serverType and level are not validated here and go to ServerConfig and Log as given.
		if (context == null || StringUtils.isEmpty(appId)) {
			return new TaskResult(SdkErrorCode.CORE_ERR_INVALID_PARAM, "\u53c2\u6570\u4e0d\u53ef\u7528");
		}

		// The field is assigned only after the constructor returns, so an exception thrown during
		// construction leaves the SDK uninitialised and init can be called again.
		mCmIot = new CmIot(context, appId, serverType, level);
		return new TaskResult(SdkErrorCode.CORE_OK, "init success");
	}


	private CmIot(Context context, String appId, ServerType serverType, int level) {
		appContext = context;
		this.appId = appId;

		// 配置服务端类型
		ServerConfig.setServerType(serverType);

		// 配置日志级别
		Log.setLogLevel(level);

		// Server type and log level are set before this step, so the debug line written by
		// calculateChecksum already follows the new level.
		checksumKey = calculateChecksum(IotJniUtils.getLocalPath());

	}

	/**
	 * 注销,不重启
	 * 
	 * @return 注销状态 TaskResult {@code code}: 0-注销成功 ，其他-注销失败
	 */
	public static TaskResult logout() {
		// Blanking these three entries makes a later loginWithUserToken answer
		// CACHE_USER_INFO_EMPTY, because it tests each one with TextUtils.isEmpty; mCmIot is left
		// alone, so isInited() stays true.
		PrefsUtil.putString("user_phone", "");
		PrefsUtil.putString("user_password", "");
		PrefsUtil.putString("user_id", "");

		return new TaskResult(SdkErrorCode.CORE_OK, "unInit success");
	}

	/**
	 * 检测密码合法性
	 * 
	 * @param password
	 *            密码
	 */
	public static boolean checkPasswordVaild(String password) {
		// Null or empty input returns false before the pattern is tried. The anchored pattern
		// accepts 6 to 32 characters from word characters, whitespace and the listed punctuation,
		// so "abc123" passes and "abc12" is too short.
		if (!TextUtils.isEmpty(password)) {
			return StringUtils.matches(password, "^[\\w\\s!\"#$%&'()\\\\*+,-./:;<=>?@\\[\\]^`{_|}~]{6,32}$");
		}
		return false;
	}

	/**
	 * 通过手机号码分场景申请PIN
	 * 
	 * @param phoneNum
	 *            手机号码
	 * @param sceneType
	 *            场景
	 * @param handler
	 *            handler
	 */
	public static void requestPINWithPhoneNum(String phoneNum, SceneType sceneType, TaskResponseHandler handler) {
		// The checks run in this order, so an uninitialised SDK reports CORE_ERR_UNINIT even when
		// phoneNum is also empty; sceneType is passed on unchecked.
		if (!isInited()) {
			handler.onResult(SdkErrorCode.CORE_ERR_UNINIT, new TaskResult(SdkErrorCode.CORE_ERR_UNINIT, "SDK\u6ca1\u6709\u521d\u59cb\u5316"));
			return;
		}
		if (TextUtils.isEmpty(phoneNum)) {
			// Every empty-argument failure in this class uses the literal 2 as both the callback
			// status and the TaskResult code.
			handler.onResult(2, new TaskResult(2, "\u624b\u673a\u53f7\u4e3a\u7a7a"));
			return;
		}
        
		LoginManager.getInstance().requestPIN(phoneNum, sceneType, handler);
	}

	/**
	 * 通过手机号码注册
	 * 
	 * @param phoneNum
	 *            手机号
	 * @param pin
	 *            短信验证码
	 * @param password
	 *            密码
	 * @param handler
	 *            handler
	 */
	public static void registerWithPhoneNum(String phoneNum, String pin, String password, TaskResponseHandler handler) {
		if (!isInited()) {
			handler.onResult(SdkErrorCode.CORE_ERR_UNINIT, new TaskResult(SdkErrorCode.CORE_ERR_UNINIT, "SDK\u6ca1\u6709\u521d\u59cb\u5316"));
			return;
		}
		if (TextUtils.isEmpty(phoneNum)) {
			handler.onResult(2, new TaskResult(2, "\u624b\u673a\u53f7\u4e3a\u7a7a"));
			return;
		}
		if (TextUtils.isEmpty(pin)) {
			handler.onResult(2, new TaskResult(2, "\u9a8c\u8bc1\u7801\u4e3a\u7a7a"));
			return;
		}
		// Registration applies the full password rule, so a password outside the pattern is
		// rejected locally with PASSWORD_ERROR and no request is made.
		if (!checkPasswordVaild(password)) {
			handler.onResult(SdkErrorCode.PASSWORD_ERROR, new TaskResult(SdkErrorCode.PASSWORD_ERROR, "\u5bc6\u7801\u4e0d\u7b26\u5408\u89c4\u5219"));
			return;
		}
		LoginManager.getInstance().register(phoneNum, pin, password, handler);
	}

	/**
	 * 通过手机号码登录
	 * 
	 * @param phoneNum
	 *            手机号
	 * @param password
	 *            密码
	 * @param handler
	 *            handler
	 */
	public static void loginWithPhoneNum(String phoneNum, String password, TaskResponseHandler handler) {
		if (!isInited()) {
			handler.onResult(SdkErrorCode.CORE_ERR_UNINIT, new TaskResult(SdkErrorCode.CORE_ERR_UNINIT, "SDK\u6ca1\u6709\u521d\u59cb\u5316"));
			return;
		}
		if (TextUtils.isEmpty(phoneNum)) {
			handler.onResult(2, new TaskResult(2, "\u624b\u673a\u53f7\u4e3a\u7a7a"));
			return;
		}
		// Only emptiness is checked here; checkPasswordVaild is not applied to login.
		if (TextUtils.isEmpty(password)) {
			handler.onResult(2, new TaskResult(2, "\u5bc6\u7801\u4e3a\u7a7a"));
			return;
		}
		LoginManager.getInstance().loginWithPhoneNum(phoneNum, password, handler);
	}

	/**
	 * userToken登录
	 * 
	 * @param userToken
	 * @param handler
	 */
	public static void loginWithUserToken(String userToken, TaskResponseHandler handler) {
		if (!isInited()) {
			handler.onResult(SdkErrorCode.CORE_ERR_UNINIT, new TaskResult(SdkErrorCode.CORE_ERR_UNINIT, "SDK\u6ca1\u6709\u521d\u59cb\u5316"));
			return;
		}
		if (TextUtils.isEmpty(userToken)) {
			handler.onResult(2, new TaskResult(2, "token\u4e3a\u7a7a"));
			return;
		}
		// Token login also needs the phone, password and user id cached in PrefsUtil. If any of
		// them is blank, for instance after logout, the call ends with CACHE_USER_INFO_EMPTY
		// before LoginManager is reached. The cached values are only checked and are not passed
		// on.
		String phoneNum = PrefsUtil.getString("user_phone");
		String pass = PrefsUtil.getString("user_password");
		String userId = PrefsUtil.getString("user_id");
		Log.e("Cache userInfo", "Cache userInfo: userId=" + userId + "  phoneNum=" + phoneNum);
		if (TextUtils.isEmpty(phoneNum) || TextUtils.isEmpty(pass) || TextUtils.isEmpty(userId)) {
			handler.onResult(SdkErrorCode.CACHE_USER_INFO_EMPTY, new TaskResult(SdkErrorCode.CACHE_USER_INFO_EMPTY, "\u7f13\u5b58\u7528\u6237\u4fe1\u606f\u4e22\u5931\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55"));
			return;
		}

		LoginManager.getInstance().loginWithToken(userToken, handler);
	}

	/**
	 * 通过手机号码重置密码
	 * 
	 * @param phoneNum
	 *            手机号
	 * @param pin
	 *            验证码
	 * @param password
	 *            密码
	 * @param handler
	 */
	public static void resetPasswordWithPhoneNum(String phoneNum, String pin, String password, TaskResponseHandler handler) {
		if (!isInited()) {
			handler.onResult(SdkErrorCode.CORE_ERR_UNINIT, new TaskResult(SdkErrorCode.CORE_ERR_UNINIT, "SDK\u6ca1\u6709\u521d\u59cb\u5316"));
			return;
		}
		if (TextUtils.isEmpty(phoneNum)) {
			handler.onResult(2, new TaskResult(2, "\u624b\u673a\u53f7\u4e3a\u7a7a"));
			return;
		}
		if (TextUtils.isEmpty(pin)) {
			handler.onResult(2, new TaskResult(2, "\u9a8c\u8bc1\u7801\u4e3a\u7a7a"));
			return;
		}
		if (!checkPasswordVaild(password)) {
			handler.onResult(SdkErrorCode.PASSWORD_ERROR, new TaskResult(SdkErrorCode.PASSWORD_ERROR, "\u5bc6\u7801\u4e0d\u7b26\u5408\u89c4\u5219"));
			return;
		}
		LoginManager.getInstance().resetPassword(phoneNum, pin, password, handler);
	}

	/**
	 * 修改密码
	 * 
	 * @param oldPassword
	 *            旧密码
	 * @param newPassword
	 *            新密码
	 * @param handler
	 *            handler
	 */
	public static void changePasswordWithPhoneNum(String oldPassword, String newPassword, TaskResponseHandler handler) {
		if (!isInited()) {
			handler.onResult(SdkErrorCode.CORE_ERR_UNINIT, new TaskResult(SdkErrorCode.CORE_ERR_UNINIT, "SDK\u6ca1\u6709\u521d\u59cb\u5316"));
			return;
		}
		// The old password is only checked for emptiness, while the new one must satisfy
		// checkPasswordVaild; no phone number is taken by this call.
		if (TextUtils.isEmpty(oldPassword)) {
			handler.onResult(2, new TaskResult(2, "\u5bc6\u7801\u4e3a\u7a7a"));
			return;
		}
		if (!checkPasswordVaild(newPassword)) {
			handler.onResult(SdkErrorCode.PASSWORD_ERROR, new TaskResult(SdkErrorCode.PASSWORD_ERROR, "\u5bc6\u7801\u4e0d\u7b26\u5408\u89c4\u5219"));
			return;
		}
		LoginManager.getInstance().changePassword(oldPassword, newPassword, handler);
	}

	/**
	 * Recomputes when the stored key is null or empty, so a calculation that came back empty at
	 * init is retried on each call until it yields a value.
	 */
	public String getChecksumKey() {
		if(TextUtils.isEmpty(checksumKey)){
			checksumKey = calculateChecksum(IotJniUtils.getLocalPath());
		}
		return checksumKey;
	}

	private String calculateChecksum(String filePath) {
		String checksum = Codec.fileChecksum(filePath);

		Log.d("calculateFileChecksum", "key = " + checksum);
		return checksum;
	}

	public static boolean isInited() {
		if (mCmIot != null) {
			return true;
		}
		return false;
	}

	public Context getContext() {
		return appContext;
	}

	public String getAppId() {
		return appId;
	}
}
