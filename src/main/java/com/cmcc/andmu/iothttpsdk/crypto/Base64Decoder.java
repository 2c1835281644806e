/*
 * Decodes Base64 with java.util.Base64 after removing all white space, and copies the bytes into
 * the caller's output buffer.
 */
package com.cmcc.andmu.iothttpsdk.crypto;

class Base64Decoder extends Base64Coder {

  /**
   * The flags argument is not used.
   */
  public Base64Decoder(int flags, byte[] output) {
    this.output = output;
  }

  // Decodes input into output, skipping white space; false on bad input.
  public boolean process(byte[] input, int offset, int len, boolean finish) {
    String text = new String(input, offset, len).replaceAll("\\s", "");
    try {
      byte[] decoded = java.util.Base64.getDecoder().decode(text);
      // output must already hold at least decoded.length bytes; otherwise arraycopy throws, and
      // that is not caught here.
      System.arraycopy(decoded, 0, output, 0, decoded.length);
      outputLength = decoded.length;
      return true;
    } catch (IllegalArgumentException e) {
      return false;
    }
  }
}
