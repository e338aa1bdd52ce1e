package com.lanmelix.core.security;

import android.util.Base64;

import com.lanmelix.core.Exceptions.SecureUtilityException;
import com.lanmelix.core.log.ILogger;
import com.lanmelix.core.log.Logger;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * Encrypt and Decrypt input using AES algorithm with a key derived from the passed passphrase.
 * It also contains some useful methods, Like SSL socket factory creator and digest calculator{MD5/SHA1/SHA256}
 */
public class SecureUtility implements ISecureUtility {
    /**
     * Each constant maps to a MessageDigest name in hashBytesUsingAlgorithm. A new constant also
     * needs a case there, or hashing with it throws "Unknown Digest Algorithm".
     */
    public enum DigestAlgorithm {
        MD5, SHA1, SHA256
    }

    private static final String CHARSET = "UTF-8";
    private static final String IV_SPEC_KEY = "fldsqpamzvjifudslfjdsaofshaufihadsf";
    private static final String SECRET_KEY_HASH_TRANSFORMATION = "SHA-256";
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final ILogger logger = new Logger();
    private final IvParameterSpec ivSpec;
    private final SecretKeySpec secretKey;

    /**
     * Method initialize the Cipher for encryption
     *
     * @param secureUtilityKey The Key Passphrase that you will use for encryption.
     * @throws SecureUtilityException        if any exception occur during setting up Utility or input is invalid @see {@link SecureUtility}
     * @throws java.lang.NullPointerException if key is Null
     */
    public SecureUtility(String secureUtilityKey) throws SecureUtilityException, NullPointerException {
        // Key and IV depend only on the passphrase and class constants, so any two instances built
        // with the same passphrase can decrypt each other's output.
        try {
            ivSpec = getIv(Cipher.getInstance(TRANSFORMATION));
            secretKey = getSecretKey(secureUtilityKey);
        } catch (GeneralSecurityException e) {
            throw new SecureUtilityException(e);
        } catch (UnsupportedEncodingException e) {
            throw new SecureUtilityException(e);
        }
    }

    /**
     * Each byte becomes exactly two lowercase hex digits, so the output is twice the input length.
     * Example: {0x0A, (byte) 0xFF} gives "0aff". A null array throws NullPointerException.
     */
    public static String bytesToHexString(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte datum : data) {
            // Masking with 0xFF stops sign extension: byte -1 gives "ff", not "ffffffff".
            String hex = Integer.toHexString(0xFF & datum);
            while (hex.length() < 2) {
                hex = "0" + hex;
            }
            sb.append(hex);
        }
        return sb.toString().toLowerCase();
    }

    /**
     * Method processes the bytes in input buffer and transfers the transformed bytes into the output buffer.
     */
    private static byte[] convert(Cipher cipher, byte[] input) throws SecureUtilityException {
        // A wrong key or corrupt ciphertext surfaces here as a padding failure and is rethrown as
        // SecureUtilityException. A null input is not logged.
        try {
            return cipher.doFinal(input);
        } catch (Exception e) {
            if (input != null) {
                logger.w("convert() - error with Processes the bytes " +
                        "in input buffer. size:%s", String.valueOf(input.length));
            }
            throw new SecureUtilityException(e);
        }
    }

    /**
     * hash input bytes using given algorithm
     *
     * @param input     the input bytes to be hashed
     * @param algorithm {@link DigestAlgorithm} used to hash the input bytes
     * @return hashed byte array
     * @throws SecureUtilityException        for invalid input or exception with {@link java.security.MessageDigest#getInstance(String)}
     * @throws java.lang.NullPointerException in case of providing null objects
     */
    public static byte[] hashBytesUsingAlgorithm(byte[] input, DigestAlgorithm algorithm)
            throws SecureUtilityException, NullPointerException {
        String digestName;
        // Switching on a null algorithm throws NullPointerException before any case is reached.
        // The default branch is reached only by an enum constant not listed here.
        switch (algorithm) {
            case MD5:
                digestName = "MD5";
                break;
            case SHA1:
                digestName = "SHA-1";
                break;
            case SHA256:
                digestName = "SHA-256";
                break;
            default:
                digestName = null;
        }
        if (digestName == null) {
            throw new SecureUtilityException("Unknown Digest Algorithm");
        }
        try {
            MessageDigest digest = MessageDigest.getInstance(digestName);
            digest.update(input);
            return digest.digest();
        } catch (NoSuchAlgorithmException e) {
            throw new SecureUtilityException(e);
        }
    }

    /**
     * hash input string using given algorithm
     *
     * @param input     the input String to be hashed
     * @param algorithm {@link SecureUtility.DigestAlgorithm} used to hash the input string
     * @return hashed byte array
     * @throws SecureUtilityException        for invalid input and exception with {@link MessageDigest#getInstance(String)}
     * @throws java.lang.NullPointerException in case of providing null objects
     */
    public static byte[] hashStringUsingAlgorithm(String input, DigestAlgorithm algorithm) throws SecureUtilityException, NullPointerException {
        try {
            // UTF-8 is used so the hash of a string does not depend on the platform default
            // charset.
            return hashBytesUsingAlgorithm(input.getBytes(CHARSET), algorithm);
        } catch (UnsupportedEncodingException e) {
            throw new SecureUtilityException(e);
        }
    }

    /**
     * Hex lengths of the results: md5 gives 32 characters, sha1 gives 40, sha256 gives 64.
     */
    public static String md5(String input) throws SecureUtilityException, NullPointerException {
        return bytesToHexString(hashStringUsingAlgorithm(input, DigestAlgorithm.MD5));
    }

    public static String sha1(String input) throws SecureUtilityException, NullPointerException {
        return bytesToHexString(hashStringUsingAlgorithm(input, DigestAlgorithm.SHA1));
    }

    public static String sha256(String input) throws SecureUtilityException, NullPointerException {
        return bytesToHexString(hashStringUsingAlgorithm(input, DigestAlgorithm.SHA256));
    }

    /**
     * Loads the local BKS trust store file and creates a {@link javax.net.ssl.SSLSocketFactory}
     *
     * @param ENCODED_CLIENT_KEYSTORE    bks key store file encoded in base64
     * @param KEYSTORE_PASSWORD_CHAR_ARR password of the key store as a char array
     * @return A ssl socket factory
     * @throws KeyStoreException        if any of the generics transformations fail
     * @throws CertificateException     if any of the generics transformations fail
     * @throws NoSuchAlgorithmException if any of the generics transformations fail
     * @throws IOException              if any of the generics transformations fail
     * @throws KeyManagementException   if any of the generics transformations fail
     */
    public static SSLSocketFactory sslSocketFactory(String ENCODED_CLIENT_KEYSTORE, char[] KEYSTORE_PASSWORD_CHAR_ARR)
            throws KeyStoreException, CertificateException, NoSuchAlgorithmException, IOException, KeyManagementException {
        // The BKS store serves only as a trust store: the context below gets no key managers, so
        // no client certificate is presented.
        KeyStore trustStore = KeyStore.getInstance("BKS");
        byte[] decodedTrustStore = Base64.decode(ENCODED_CLIENT_KEYSTORE, Base64.DEFAULT);
        InputStream in = new ByteArrayInputStream(decodedTrustStore);
        try {
            // load the keystore with its password.

            trustStore.load(in, KEYSTORE_PASSWORD_CHAR_ARR);
        } finally {
            // The stream is closed even when load fails, for example on a wrong password.
            in.close();
        }

        // create SSLSocketFactory from the keystore.
        String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
        tmf.init(trustStore);
        SSLContext context = SSLContext.getInstance("TLS");
        // A null SecureRandom makes the context use the default source of randomness.
        context.init(null, tmf.getTrustManagers(), null);

        return context.getSocketFactory();
    }

    /**
     * The SHA-256 digest always has 32 bytes, so a passphrase of any length yields a 256-bit AES
     * key. A null passphrase throws NullPointerException.
     */
    protected byte[] createKeyBytes(String secretKey) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance(SECRET_KEY_HASH_TRANSFORMATION);
        md.reset();
        return md.digest(secretKey.getBytes(CHARSET));
    }

    /**
     * @param data Raw data to be unencrypted
     * @return Unencrypted data
     * @throws SecureUtilityException if any exception occur during setting up Utility or input is invalid @see {@link SecureUtility}
     * @throws java.lang.NullPointerException- if any NullPointerException occur during setting up Utility
     */
    @Override
    public String decrypt(String data) throws SecureUtilityException, NullPointerException {
        // A null data throws NullPointerException here, outside the try, so it is not wrapped.
        // NO_WRAP matches the encoding used in encrypt(String).
        byte[] encrypted = Base64.decode(data, Base64.NO_WRAP);
        try {
            byte[] decrypted = decrypt(encrypted);
            String output = new String(decrypted, CHARSET);
            return output;
        } catch (UnsupportedEncodingException e) {
            throw new SecureUtilityException(e);
        } catch (NullPointerException e) {
            throw new SecureUtilityException(e);
        }
    }

    /**
     * @param data Raw data to be decrypted
     * @return Decrypted data
     * @throws SecureUtilityException if any NullPointerException occur during setting up Utility
     */
    @Override
    public byte[] decrypt(byte[] data) throws SecureUtilityException {
        try {
            // A fresh Cipher is made per call because Cipher instances keep state and are not
            // thread-safe. The shared key and IV objects are only read.
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);
            return convert(cipher, data);
        } catch (NullPointerException e) {
            throw new SecureUtilityException(e);
        } catch (NoSuchPaddingException e) {
            throw new SecureUtilityException(e);
        } catch (InvalidAlgorithmParameterException e) {
            throw new SecureUtilityException(e);
        } catch (NoSuchAlgorithmException e) {
            throw new SecureUtilityException(e);
        } catch (InvalidKeyException e) {
            throw new SecureUtilityException(e);
        }
    }

    /**
     * Encrypt input string, encoding with {@code CHARSET } {@code Base64.NO_WRAP}
     *
     * @param data unencrypted data
     * @return Encrypted data
     * @throws SecureUtilityException if any Exception occur during Encryption
     */
    @Override
    public String encrypt(String data) throws SecureUtilityException {
        byte[] val;
        try {
            val = encrypt(data.getBytes(CHARSET));
        } catch (UnsupportedEncodingException e) {
            throw new SecureUtilityException(e);
        }
        // NO_WRAP yields one line with no line breaks, the form decrypt(String) expects.
        String encrypted = Base64.encodeToString(val, Base64.NO_WRAP);
        logger.d("encrypt() - encrypted value:%s", encrypted);
        return encrypted;
    }

    /**
     * Encrypt input bytes
     *
     * @param data un-encrypted data
     * @return encrypted data
     * @throws SecureUtilityException if any Exception occur during Encryption
     */
    @Override
    public byte[] encrypt(byte[] data) throws SecureUtilityException {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivSpec);
            return convert(cipher, data);
        } catch (NullPointerException e) {
            throw new SecureUtilityException(e);
        } catch (NoSuchPaddingException e) {
            throw new SecureUtilityException(e);
        } catch (InvalidAlgorithmParameterException e) {
            throw new SecureUtilityException(e);
        } catch (NoSuchAlgorithmException e) {
            throw new SecureUtilityException(e);
        } catch (InvalidKeyException e) {
            throw new SecureUtilityException(e);
        }
    }

    protected IvParameterSpec getIv(Cipher cipher) {
        // The IV length equals the cipher's block size, 16 bytes for AES. IV_SPEC_KEY must encode
        // to at least that many bytes in the default charset, or arraycopy throws.
        byte[] iv = new byte[cipher.getBlockSize()];
        System.arraycopy(IV_SPEC_KEY.getBytes(), 0, iv, 0, cipher.getBlockSize());
        return new IvParameterSpec(iv);
    }

    protected SecretKeySpec getSecretKey(String key) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        byte[] keyBytes = createKeyBytes(key);
        return new SecretKeySpec(keyBytes, "AES");
    }
}
