/*
 * Walks one phone number through the SDK's account flow against a running server, printing each
 * step's code and description and asserting nothing. PINs are read back from the server's /sms
 * inbox. The password is changed to a derived one and then reset to the original, and the session
 * ends with logout.
 */
package com.cmcc.andmu.iothttpsdk.example;

import com.cmcc.andmu.iothttpsdk.CmIot;
import com.cmcc.andmu.iothttpsdk.TaskResponseHandler;
import com.cmcc.andmu.iothttpsdk.TaskResult;
import com.cmcc.andmu.iothttpsdk.Waiter;
import com.cmcc.andmu.iothttpsdk.common.SceneType;
import com.cmcc.andmu.iothttpsdk.common.ServerType;
import com.cmcc.andmu.iothttpsdk.https.response.LoginResponse;

import java.net.URL;
import java.util.function.Consumer;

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

	/** Prints a step's code and description. */
	private static TaskResult print(String name, TaskResult result) {
		System.out.println(name + ": code " + result.getCode() + ", " + result.getDescription());
		return result;
	}

	/** Runs one network step, waits for its handler and prints its code and description. */
	private static TaskResult step(String name, Consumer<TaskResponseHandler> job) throws InterruptedException {
		// Waiter.run blocks until the handler's onFinish, so the steps run strictly one after
		// another.
		return print(name, Waiter.run(job).result);
	}

	@Test
	public void run() throws Exception {
		String phone = System.getProperty("phone");
		String password = System.getProperty("password");
		// For example, the password abc123 becomes abc123-new.
		String newPassword = password + "-new";
		// The inbox follows cmiot.url and defaults to port 8080 on loopback, the same default as
		// the server's main.
		String inbox = System.getProperty("cmiot.url", "http://127.0.0.1:8080") + "/sms?phoneNo=" + phone;

		print("init", CmIot.initWithAppId(RuntimeEnvironment.getApplication(), "example-app", ServerType.CMIOT_DOMESTIC, android.util.Log.INFO));
		step("PIN for register", h -> CmIot.requestPINWithPhoneNum(phone, SceneType.CMIOT_REGISTER, h));
		String pin = new String(new URL(inbox).openStream().readAllBytes());
		step("register", h -> CmIot.registerWithPhoneNum(phone, pin, password, h));

		LoginResponse user = (LoginResponse) step("login by phone", h -> CmIot.loginWithPhoneNum(phone, password, h)).getResult();
		System.out.println("userId " + user.userId + ", userToken " + user.userToken);
		step("login by token", h -> CmIot.loginWithUserToken(user.userToken, h));

		step("change password", h -> CmIot.changePasswordWithPhoneNum(password, newPassword, h));
		step("PIN for reset", h -> CmIot.requestPINWithPhoneNum(phone, SceneType.CMIOT_RESET_PASSWORD, h));
		String resetPin = new String(new URL(inbox).openStream().readAllBytes());
		// Resetting to the original password leaves the account as it started, so on a later run
		// only the register step prints a nonzero code, for a phone already registered.
		step("reset password", h -> CmIot.resetPasswordWithPhoneNum(phone, resetPin, password, h));
		// logout is synchronous and returns its result directly.
		print("logout", CmIot.logout());
	}
}
