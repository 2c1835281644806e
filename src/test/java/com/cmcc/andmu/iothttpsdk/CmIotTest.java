/*
 * Checks what CmIot does locally: the argument checks of initWithAppId, the password length rule,
 * the checksum key, the errors jobs return before sending, and the Base64 and AES helpers. setUp
 * clears CmIot.mCmIot so that each test starts uninitialised.
 */
package com.cmcc.andmu.iothttpsdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cmcc.andmu.iothttpsdk.common.SceneType;
import com.cmcc.andmu.iothttpsdk.common.ServerType;
import com.cmcc.andmu.iothttpsdk.crypto.AesCipher;
import com.cmcc.andmu.iothttpsdk.crypto.Base64;
import com.cmcc.andmu.iothttpsdk.crypto.Base64Utils;

import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CmIotTest {

	@Before
	public void setUp() {
		CmIot.mCmIot = null;
	}

	@Test
	public void initAnswersOnceAndRefusesBadArguments() {
		// A null context or an empty app id gives 18; the first good call gives 0, and a repeat
		// gives 10 because mCmIot is already set.
		assertEquals(18, CmIot.initWithAppId(null, "app", ServerType.CMIOT_DOMESTIC, 3).getCode());
		assertEquals(18, CmIot.initWithAppId(RuntimeEnvironment.getApplication(), "", ServerType.CMIOT_DOMESTIC, 3).getCode());
		assertEquals(0, CmIot.initWithAppId(RuntimeEnvironment.getApplication(), "app", ServerType.CMIOT_DOMESTIC, 3).getCode());
		assertEquals(10, CmIot.initWithAppId(RuntimeEnvironment.getApplication(), "app", ServerType.CMIOT_DOMESTIC, 3).getCode());
	}

	@Test
	public void passwordRuleTakesSixToThirtyTwoCharacters() {
		// The bounds are inclusive: 6 characters pass, 5 and 33 fail.
		assertTrue(CmIot.checkPasswordVaild("abc12!"));
		assertFalse(CmIot.checkPasswordVaild("abc12"));
		assertFalse(CmIot.checkPasswordVaild("a".repeat(33)));
	}

	@Test
	public void checksumKeyIsTheMd5OfTheNativeLibrary() throws Exception {
		CmIot.initWithAppId(RuntimeEnvironment.getApplication(), "app", ServerType.CMIOT_DOMESTIC, 3);
		byte[] library = Files.readAllBytes(Paths.get(System.getProperty("java.library.path"), "libCmiotSDK.so"));
		BigInteger md5 = new BigInteger(1, MessageDigest.getInstance("MD5").digest(library));
		// Comparing as BigInteger ignores hex case and leading zeros in the key.
		assertEquals(md5, new BigInteger(CmIot.mCmIot.getChecksumKey(), 16));
	}

	@Test
	public void jobsCheckInitAndFieldsBeforeSending() {
		Waiter waiter = new Waiter();
		CmIot.requestPINWithPhoneNum("13800000001", SceneType.CMIOT_REGISTER, waiter);
		// These jobs answer through onResult alone, at once and on this thread, so one Waiter is
		// reused without run: 9 before init, 2 for an empty password and 11 for a 5-character
		// password.
		assertEquals(9, waiter.result.getCode());
		CmIot.initWithAppId(RuntimeEnvironment.getApplication(), "app", ServerType.CMIOT_DOMESTIC, 3);
		CmIot.loginWithPhoneNum("13800000001", "", waiter);
		assertEquals(2, waiter.result.getCode());
		CmIot.registerWithPhoneNum("13800000001", "123456", "short", waiter);
		assertEquals(11, waiter.result.getCode());
		assertEquals("result result result ", waiter.calls.toString());
	}

	@Test
	public void base64AndAesRoundTrip() {
		byte[] data = new byte[100];
		String wrapped = Base64Utils.encodeToString(data);
		// 100 zero bytes give 136 characters, wrapped after 76, with a final line end.
		assertEquals(76, wrapped.indexOf('\n'));
		assertTrue(wrapped.endsWith("\n"));
		assertArrayEquals(data, Base64.decode(wrapped.getBytes(), 0));
		assertEquals("secret", AesCipher.decryptWithKey(AesCipher.encryptWithKey("secret", "key"), "key"));
	}

	@Test(expected = IllegalArgumentException.class)
	public void base64RefusesBadInput() {
		// '$' is outside the Base64 alphabet, and decode throws instead of returning null.
		Base64Utils.decode("ab$d");
	}
}
