/*
 * Holds the output buffer and valid-byte count that Base64 reads after processing. decode compares
 * outputLength with output.length to decide whether it must copy into a trimmed array, and encode
 * asserts that outputLength equals its precomputed size.
 */
package com.cmcc.andmu.iothttpsdk.crypto;

abstract class Base64Coder {

  // Output data. When you call a public-facing coder method, this buffer is
  // allocated and its reference is returned to the caller. You may optionally
  // allocate your own output buffer using a similar technique and pass it
  // in instead.
  public byte[] output;

  // Number of bytes of valid output data. After you call a public-facing coder
  // method, this field is set for you automatically. It indicates how many of
  // the bytes in the output buffer, starting at position 0, represent your
  // result. Always use this length field to determine the last index you
  // should read from in the output buffer.
  public int outputLength;
}
