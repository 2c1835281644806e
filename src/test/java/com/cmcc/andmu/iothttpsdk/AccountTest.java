/*
 * Runs CmIot's account calls end to end against a local CmiotServer on loopback, driving each
 * network call through Waiter so that the test blocks until onFinish. Before each test the SDK is
 * reset and initialised again, and cmiot.url is set to the current server. Each test uses its own
 * phone number, so registrations and PINs on the shared server never collide, whatever order the
 * tests run in.
 */
package com.cmcc.andmu.iothttpsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.cmcc.andmu.iothttpsdk.common.SceneType;
import com.cmcc.andmu.iothttpsdk.common.SdkErrorCode;
import com.cmcc.andmu.iothttpsdk.common.ServerType;
import com.cmcc.andmu.iothttpsdk.https.response.LoginResponse;
import com.cmcc.andmu.iothttpsdk.manager.LoginManager;
import com.sun.net.httpserver.HttpServer;

import java.net.URL;
import java.util.function.Consumer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.CmiotServer;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	private static HttpServer server;
	private static String url;

	@BeforeClass
	public static void startServer() throws Exception {
		// Port 0 lets the system pick a free port, and url is built from the port actually bound.
		server = CmiotServer.start(0);
		url = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@AfterClass
	public static void stopServer() {
		server.stop(0);
	}

	@Before
	public void setUp() {
		System.setProperty("cmiot.url", url);
		// Clearing mCmIot lets initWithAppId return 0 again instead of 10.
		CmIot.mCmIot = null;
		LoginManager.uninit();
		CmIot.initWithAppId(RuntimeEnvironment.getApplication(), "app", ServerType.CMIOT_DOMESTIC, 3);
	}

	private static String sms(String phone) throws Exception {
		// Fetches the last PIN the server texted to this phone, through GET /sms.
		return new String(new URL(url + "/sms?phoneNo=" + phone).openStream().readAllBytes());
	}

	private static void register(String phone, String password) throws Exception {
		assertEquals(0, Waiter.run(h -> CmIot.requestPINWithPhoneNum(phone, SceneType.CMIOT_REGISTER, h)).result.getCode());
		String pin = sms(phone);
		assertEquals(0, Waiter.run(h -> CmIot.registerWithPhoneNum(phone, pin, password, h)).result.getCode());
	}

	@Test
	public void everyAccountJobRunsAgainstTheServer() throws Exception {
		String phone = "13800000010";
		register(phone, "first1");

		Waiter login = Waiter.run(h -> CmIot.loginWithPhoneNum(phone, "first1", h));
		// The handler must see exactly onStart, onResult and onFinish, in that order.
		assertEquals("start result finish", login.calls.toString());
		LoginResponse user = (LoginResponse) login.result.getResult();
		assertEquals(0, login.result.getCode());
		assertFalse(user.userId.isEmpty());
		assertEquals(0, Waiter.run(h -> CmIot.loginWithUserToken(user.userToken, h)).result.getCode());

		assertEquals(0, Waiter.run(h -> CmIot.changePasswordWithPhoneNum("first1", "second2", h)).result.getCode());
		Waiter stale = new Waiter();
		CmIot.loginWithUserToken(user.userToken, stale);
		// The result is read without waiting, so the SDK must refuse the old token with 17 on the
		// calling thread, before any request; the server's own code would be UNKNOWN_TOKEN.
		assertEquals(17, stale.result.getCode());
		// the cached key is gone: this change builds it from the typed old password
		assertEquals(0, Waiter.run(h -> CmIot.changePasswordWithPhoneNum("second2", "third3", h)).result.getCode());

		assertEquals(0, Waiter.run(h -> CmIot.requestPINWithPhoneNum(phone, SceneType.CMIOT_RESET_PASSWORD, h)).result.getCode());
		String pin = sms(phone);
		assertEquals(0, Waiter.run(h -> CmIot.resetPasswordWithPhoneNum(phone, pin, "fourth4", h)).result.getCode());
		assertEquals(0, Waiter.run(h -> CmIot.loginWithPhoneNum(phone, "fourth4", h)).result.getCode());

		assertEquals(0, CmIot.logout().getCode());
		Waiter loggedOut = new Waiter();
		CmIot.loginWithUserToken(user.userToken, loggedOut);
		// After logout the old token is again refused locally with 17.
		assertEquals(17, loggedOut.result.getCode());
	}

	@Test
	public void serverCodesReachTheHandler() throws Exception {
		String phone = "13800000020";
		register(phone, "right1");
		assertEquals(0, Waiter.run(h -> CmIot.requestPINWithPhoneNum(phone, SceneType.CMIOT_RESET_PASSWORD, h)).result.getCode());
		// Picks a PIN sure to differ from the real one: if the inbox holds 000000 the test sends
		// 000001, otherwise 000000.
		String wrongPin = sms(phone).equals("000000") ? "000001" : "000000";
		// The server's own codes reach the handler unchanged as the result code.
		assertEquals(CmiotServer.WRONG_PIN, Waiter.run(h -> CmIot.resetPasswordWithPhoneNum(phone, wrongPin, "other1", h)).result.getCode());
		assertEquals(CmiotServer.WRONG_PASSWORD, Waiter.run(h -> CmIot.loginWithPhoneNum(phone, "wrong1", h)).result.getCode());
	}

	@Test
	public void clientSideErrors() throws Exception {
		Waiter waiter = new Waiter();
		CmIot.changePasswordWithPhoneNum("right1", "new123", waiter);
		// This is also read without waiting: with no login, changing the password fails at once
		// with 12.
		assertEquals(12, waiter.result.getCode());

		Consumer<TaskResponseHandler> requestPin = h -> CmIot.requestPINWithPhoneNum("13800000030", SceneType.CMIOT_REGISTER, h);
		System.setProperty("cmiot.url", "no url");
		assertEquals(SdkErrorCode.CONNECT_CREATE_FAILED, Waiter.run(requestPin).result.getCode());
		server.createContext("/empty", exchange -> {
			// Length -1 sends a 200 reply with no body, which cannot be parsed as JSON.
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		System.setProperty("cmiot.url", url + "/empty");
		assertEquals(SdkErrorCode.GET_DATA_FAILED, Waiter.run(requestPin).result.getCode());
		server.stop(0);
		try {
			waiter = Waiter.run(requestPin);
			assertEquals("start result finish", waiter.calls.toString());
			// Even a refused connection yields start, result and finish.
			assertEquals(SdkErrorCode.CONNECT_SERVICE_FAILED, waiter.result.getCode());
		} finally {
			// Restarting creates an empty server on a new port without the /empty context, and
			// setUp then uses the new url.
			startServer();
		}
	}
}
