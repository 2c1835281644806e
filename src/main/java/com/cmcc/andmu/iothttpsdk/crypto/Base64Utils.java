/*
 * Thin string wrappers over Base64. encodeNoWrap and decode use flags 2 and serve AesCipher's
 * keyed pair, while encodeToString uses flags 0 for SignatureEncoder.
 */
package com.cmcc.andmu.iothttpsdk.crypto;

import java.io.UnsupportedEncodingException;

public class Base64Utils {

  // flags 0: default encoding with line wrapping
  public static String encodeToString(byte[] data) {
    return Base64.encodeToString(data, 0);
  }

  // flags 2: no line wrapping
  public static String encodeNoWrap(byte[] data) {
    try {
      return new String(Base64.encode(data, 2), "UTF-8");
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
      return "";
    }
  }

  public static byte[] decode(String str) {

    return Base64.decode(str.getBytes(), 2);
  }

}
