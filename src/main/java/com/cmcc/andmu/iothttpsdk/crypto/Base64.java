/*
 * Static Base64 entry points that size an output buffer, pass the bytes and flags to Base64Decoder
 * or Base64Encoder, and return the filled array. Decoding allocates too much and trims afterwards;
 * encoding computes the exact size first.
 */
package com.cmcc.andmu.iothttpsdk.crypto;

import java.io.UnsupportedEncodingException;

public class Base64 {

  private Base64() {

  }


  public static byte[] decode(byte[] input, int flags) {
    return decode(input, 0, input.length, flags);
  }

  public static byte[] decode(byte[] input, int offset, int len, int flags) {
    // Allocate space for the most data the input could represent.
    // (It could contain less if it contains whitespace, etc.)
    Base64Decoder decoder = new Base64Decoder(flags, new byte[len * 3/4]);

    // A failed process call throws IllegalArgumentException rather than returning partial output.
    if (!decoder.process(input, offset, len, true)) {
      throw new IllegalArgumentException("bad base-64");
    }

    // Maybe we got lucky and allocated exactly enough output space.
    if (decoder.outputLength == decoder.output.length) {
      return decoder.output;
    }

    // Need to shorten the array, so allocate a new one of the
    // right size and copy.
    byte[] temp = new byte[decoder.outputLength];
    // For the input "QQ==" the buffer has 4*3/4 = 3 bytes but only 1 is valid, so a 1-byte copy is
    // returned.
    System.arraycopy(decoder.output, 0, temp, 0, decoder.outputLength);
    return temp;
  }

  public static String encodeToString(byte[] input, int flags) {
    try {
      return new String(encode(input, flags), "US-ASCII");
    } catch (UnsupportedEncodingException e) {
      // US-ASCII is guaranteed to be available.
      throw new AssertionError(e);
    }
  }

  public static byte[] encode(byte[] input, int flags) {
    return encode(input, 0, input.length, flags);
  }

  public static byte[] encode(byte[] input, int offset, int len, int flags) {
    Base64Encoder encoder = new Base64Encoder(flags, null);

    // Compute the exact length of the array we will produce.
    int outputLen = len / 3 * 4;

    // Account for the tail of the data and the padding bytes, if any.
    if (encoder.doPadding) {
      // With padding, any partial group costs a full 4 characters: 10 bytes give 10/3*4 = 12, plus
      // 4, for 16.
      if (len % 3 > 0) {
        outputLen += 4;
      }
    } else {
      // Without padding, a tail of 1 or 2 bytes costs 2 or 3 characters, so 10 bytes give 12 + 2 =
      // 14.
      switch (len % 3) {
        case 0: break;
        case 1: outputLen += 2; break;
        case 2: outputLen += 3; break;
      }
    }

    // Account for the newlines, if any (one line per 57 input bytes).
    if (encoder.doNewline && len > 0) {
      // Adds one line terminator per started 57-byte line: 100 bytes need (99/57)+1 = 2
      // terminators, adding 2 characters, or 4 when doCr is set.
      outputLen += (((len-1) / 57) + 1) *
          (encoder.doCr ? 2 : 1);
    }

    encoder.output = new byte[outputLen];

    // Encode the data.
    encoder.process(input , offset , len , true );
    // This check runs only when Java assertions are enabled; otherwise it has no effect.
    assert encoder.outputLength == outputLen;

    return encoder.output;
  }
}
