/*
 * Encodes a whole slice in one call with java.util.Base64, choosing the plain or MIME encoder from
 * three flag bits, and copies the text into the caller's output buffer.
 */
package com.cmcc.andmu.iothttpsdk.crypto;

import java.util.Arrays;

class Base64Encoder extends Base64Coder {

  // flags: 1 no padding, 2 no line breaks, 4 lines end with CRLF
  public final boolean doPadding;
  public final boolean doNewline;
  public final boolean doCr;

  public Base64Encoder(int flags, byte[] output) {
    this.output = output;
    // A clear bit keeps padding and line breaks and a set bit turns them off, while bit 4 works
    // the other way round, so flags 0 gives padded, wrapped text with LF line ends.
    doPadding = (flags & 1) == 0;
    doNewline = (flags & 2) == 0;
    doCr = (flags & 4) != 0;
  }

  // Encodes input into output; with newlines, every 76 characters and the whole end with one.
  public boolean process(byte[] input, int offset, int len, boolean finish) {
    byte[] lineEnd = (doCr ? "\r\n" : "\n").getBytes();
    java.util.Base64.Encoder encoder = doNewline
        ? java.util.Base64.getMimeEncoder(76, lineEnd) : java.util.Base64.getEncoder();
    if (!doPadding) {
      encoder = encoder.withoutPadding();
    }
    byte[] encoded = encoder.encode(Arrays.copyOfRange(input, offset, offset + len));
    System.arraycopy(encoded, 0, output, 0, encoded.length);
    outputLength = encoded.length;
    // The MIME encoder puts no separator after the last line, so one is added here: 100 bytes give
    // 76 characters, LF, 60 characters and LF, 138 in all. Empty input stays empty.
    if (doNewline && len > 0) {
      System.arraycopy(lineEnd, 0, output, outputLength, lineEnd.length);
      outputLength += lineEnd.length;
    }
    return true;
  }
}
