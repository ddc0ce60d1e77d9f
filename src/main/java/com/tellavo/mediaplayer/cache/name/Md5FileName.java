/*
 * Derives a file name from a string by hashing it with MD5 and writing the digest in base 36.
 */
package com.tellavo.mediaplayer.cache.name;

import com.tellavo.mediaplayer.utils.Logger;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 功能：改写符合MD5的规则
 */

public class Md5FileName implements FileMd5Listener {
  private static final String HASH_ALGORITHM = "MD5";
  private static final int RADIX             = 10 + 26;  // 10 digits + 26 letters

  @Override
  public String getName(String name) {
    byte[]     md5      = getMD5(name.getBytes());
    // BigInteger reads the digest as signed, so one whose first byte is 0x80 or more is negative;
    // abs keeps a minus sign out of the name. Leading zeros vanish, so lengths vary.
    BigInteger bi       = new BigInteger(md5).abs();
    return bi.toString(RADIX);
  }

  private byte[] getMD5(byte[] data) {
    byte[] hash = null;
    try {
      MessageDigest digest = MessageDigest.getInstance(HASH_ALGORITHM);
      digest.update(data);
      hash = digest.digest();
    } catch (NoSuchAlgorithmException e) {
        Logger.error(e);
    }
    return hash;
  }
}
