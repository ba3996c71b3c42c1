/*
 * Pairs two byte arrays: the constructor stores eccBytes as first and dataBytes as second, and the
 * getters return them as they are.
 */
package com.alvotec.barcode.qrcode.encoder;

final class BytePair {

  private final byte[] first;
  private final byte[] second;

  BytePair(byte[] eccBytes, byte[] dataBytes) {
    this.first = eccBytes;
    this.second = dataBytes;
  }

  public final byte[] getFirst() {
    return this.first;
  }

  public final byte[] getSecond() {
    return this.second;
  }

}
