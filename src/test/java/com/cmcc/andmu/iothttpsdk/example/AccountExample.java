package com.cmcc.andmu.iothttpsdk.example;

import com.cmcc.andmu.iothttpsdk.CmIot;
import com.cmcc.andmu.iothttpsdk.TaskResult;
import com.cmcc.andmu.iothttpsdk.Waiter;
import com.cmcc.andmu.iothttpsdk.common.SceneType;
import com.cmcc.andmu.iothttpsdk.common.ServerType;
import com.cmcc.andmu.iothttpsdk.https.response.LoginResponse;

import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The SDK as an app uses it, against the account server at cmiot.url (see README).
 * Robolectric only gives the app's Context. Run: mvn -q test -Dtest=AccountExample -Dphone=... -Dpassword=...
 */
@RunWith(RobolectricTestRunner.class)
public class AccountExample {

	private static void print(String step, TaskResult result) {
		System.out.println(step + ": code " + result.getCode() + ", " + result.getDescription());
	}

	private static String sms(String phone) throws Exception {
		String url = System.getProperty("cmiot.url", "http://127.0.0.1:8080");
		return new String(new URL(url + "/sms?phoneNo=" + phone).openStream().readAllBytes());
	}

	@Test
	public void run() throws Exception {
		String phone = System.getProperty("phone");
		String password = System.getProperty("password");
		String newPassword = password + "-new";

		print("init", CmIot.initWithAppId(RuntimeEnvironment.getApplication(), "example-app", ServerType.CMIOT_DOMESTIC, android.util.Log.INFO));
		print("PIN for register", Waiter.run(h -> CmIot.requestPINWithPhoneNum(phone, SceneType.CMIOT_REGISTER, h)).result);
		String pin = sms(phone);
		print("register", Waiter.run(h -> CmIot.registerWithPhoneNum(phone, pin, password, h)).result);

		TaskResult login = Waiter.run(h -> CmIot.loginWithPhoneNum(phone, password, h)).result;
		print("login by phone", login);
		LoginResponse user = (LoginResponse) login.getResult();
		System.out.println("userId " + user.userId + ", userToken " + user.userToken);
		print("login by token", Waiter.run(h -> CmIot.loginWithUserToken(user.userToken, h)).result);

		print("change password", Waiter.run(h -> CmIot.changePasswordWithPhoneNum(password, newPassword, h)).result);
		print("PIN for reset", Waiter.run(h -> CmIot.requestPINWithPhoneNum(phone, SceneType.CMIOT_RESET_PASSWORD, h)).result);
		String resetPin = sms(phone);
		print("reset password", Waiter.run(h -> CmIot.resetPasswordWithPhoneNum(phone, resetPin, password, h)).result);
		print("logout", CmIot.logout());
	}
}
