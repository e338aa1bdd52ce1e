/*
 * Encrypts and decrypts data given either as strings or as byte arrays.
 */
package com.lanmelix.core.security;

public interface ISecureUtility {

    String decrypt(String data);

    byte[] decrypt(byte[] data);

    String encrypt(String data);

    byte[] encrypt(byte[] data);
}
