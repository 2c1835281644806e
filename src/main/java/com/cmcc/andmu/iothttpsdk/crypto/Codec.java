/*
 * Hashes text, taken as UTF-8, or a whole file with MD5 and renders the digest through
 * AesCipher.toHexString; both public methods turn any failure into null.
 */
package com.cmcc.andmu.iothttpsdk.crypto;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;

public class Codec {

  // MD5 of the text, in hex
  public static String encode(String text) {
    try {
      return md5(text.getBytes("UTF-8"));
    } catch (Exception e) {
      return null;
    }
  }

  // MD5 of the file, in hex; null when it can't be read
  public static String fileChecksum(String path) {
    try {
      // The whole file is read into memory before it is hashed.
      return md5(Files.readAllBytes(new File(path).toPath()));
    } catch (Exception e) {
      return null;
    }
  }

  private static String md5(byte[] data) throws Exception {
    return AesCipher.toHexString(MessageDigest.getInstance("MD5").digest(data));
  }
}
