/*
 * Encodes a signature in three steps: Codec.encode, then AesCipher.encryptAes to uppercase hex,
 * then Base64 with flags 0.
 */
package com.cmcc.andmu.iothttpsdk.crypto;

import android.text.TextUtils;

public class SignatureEncoder {

  /**
   * 加密认证关键字
   *
   * @param signature
   */
  public static String encodeSignature(String signature) {
    if (TextUtils.isEmpty(signature)) {
      return signature;
    }
    String encryptSignature = AesCipher.encryptAes(Codec.encode(signature));
    byte[] signatureBytes = encryptSignature.getBytes();
    String encodeSignature = Base64Utils.encodeToString(signatureBytes);
    int last = encodeSignature.lastIndexOf('\n');
    int length = encodeSignature.length();
    // last > 0 leaves an empty result alone; only a newline at the very end is cut, and trim also
    // drops any carriage return before it.
    if (last > 0 && last == (length - 1)) {
      encodeSignature = encodeSignature.substring(0, last).trim();
    }
    return encodeSignature;
  }

}
