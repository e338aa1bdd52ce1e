/*
 * Wraps three security helpers: a hex SHA digest of a string, a fingerprint-readiness check, and
 * an AES cipher backed by the Android keystore. getCipher first calls generateKey, which generates
 * a key under the fp_key alias on every call, with CBC mode, PKCS7 padding and user authentication
 * required. getCipher then reads that key back from the keystore and initialises a cipher for
 * encryption. getSHA relies on getShaDigest, which prefers SHA-256 and falls back to SHA-1, and on
 * bytes2Hex to render the result. Failures are printed and turned into false, null or an empty
 * string rather than thrown.
 */
package com.mg.kode.kodebrowser.utils;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

public class CryptUtils {

    /**
     * This alias is shared by generateKey and getCipher: the key is written under it and read back
     * by the same name.
     */
    private static final String KEY_NAME = "fp_key";
    /**
     * This provider name is used for both the KeyGenerator and the KeyStore lookup. The two must
     * agree for the generated key to be found.
     */
    private static final String ANDROID_KEYSTORE = "AndroidKeyStore";

    private static String bytes2Hex(byte[] bytes) {
        StringBuilder resultBuilder = new StringBuilder();
        String temp;
        for (byte b : bytes) {
            // Masking with 0xFF turns a signed byte into 0..255, so -1 becomes ff rather than
            // ffffffff. A single digit such as a for 0x0A is padded to 0a, so each byte always
            // gives two characters.
            temp = Integer.toHexString(b & 0xFF);
            if (temp.length() == 1) {
                resultBuilder.append("0");
                resultBuilder.append(temp);
            } else {
                resultBuilder.append(temp);
            }
        }
        return resultBuilder.toString().toLowerCase(Locale.ENGLISH);
    }

    @RequiresApi (api = Build.VERSION_CODES.M)
    private static boolean generateKey() {
        boolean isKeyAvailable;
        try {
            // This runs on every getCipher call, so a new key is generated under KEY_NAME each
            // time.
            KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, ANDROID_KEYSTORE);
            // With user authentication required, the keystore only allows cryptographic use of the
            // key after the user has authenticated.
            keyGenerator.init(new KeyGenParameterSpec.Builder(KEY_NAME,
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .build());
            keyGenerator.generateKey();
            isKeyAvailable = true;
        } catch (NoSuchProviderException | NoSuchAlgorithmException | InvalidAlgorithmParameterException e) {
            e.printStackTrace();
            isKeyAvailable = false;
        }
        return isKeyAvailable;
    }

    @Nullable
    @RequiresApi (api = Build.VERSION_CODES.M)
    public static Cipher getCipher() {

        // A failed key generation returns null at once, without opening the keystore.
        if (CryptUtils.generateKey()) {
            try {
                KeyStore keyStore = KeyStore.getInstance(ANDROID_KEYSTORE);
                // load(null) must run before any lookup. The Android keystore takes no stream or
                // password.
                keyStore.load(null);

                // The password is null because keystore-held keys are guarded by the system rather
                // than by a password.
                SecretKey key = (SecretKey) keyStore.getKey(KEY_NAME, null);

                // The transformation AES/CBC/PKCS7Padding is built from the same constants as the
                // key spec, so mode and padding match what the key permits.
                Cipher cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                        + KeyProperties.BLOCK_MODE_CBC + "/"
                        + KeyProperties.ENCRYPTION_PADDING_PKCS7);

                // Encrypt mode with no IV supplied lets the provider choose a random IV, which can
                // be read afterwards with cipher.getIV().
                cipher.init(Cipher.ENCRYPT_MODE, key);
                return cipher;
            } catch (KeyStoreException | IOException | NoSuchAlgorithmException
                    | UnrecoverableKeyException | CertificateException | NoSuchPaddingException
                    | InvalidKeyException e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return null;
        }

    }

    public static String getSHA(String data) {
        // Null or empty input returns an empty string, while a missing digest algorithm returns
        // null, so callers see two different no-result values.
        if (TextUtils.isEmpty(data)) {
            return "";
        }

        MessageDigest digest = getShaDigest();
        if (digest != null) {
            // getBytes uses the platform default charset, so the hash of non-ASCII text depends on
            // that charset.
            byte[] dataBytes = data.getBytes();
            digest.update(dataBytes, 0, dataBytes.length);
            byte[] shaBytes = digest.digest();
            // SHA-256 gives 32 bytes and so 64 hex characters; the SHA-1 fallback gives 20 bytes
            // and 40 characters.
            return bytes2Hex(shaBytes);
        } else {
            return null;
        }
    }

    private static MessageDigest getShaDigest() {
        try {
            // Any exception, not only NoSuchAlgorithmException, triggers the SHA-1 fallback. If
            // both lookups fail, the method returns null.
            return MessageDigest.getInstance("SHA-256");
        } catch (Exception e) {
            try {
                return MessageDigest.getInstance("SHA-1");
            } catch (Exception e1) {
                return null;
            }
        }
    }

    public static boolean isFingerprintAvailable(final Context context) {
        // Returns true only if every check passes, in this order. The device must run API 23 or
        // later and have the fingerprint permission granted. A fingerprint service must exist,
        // with hardware present and at least one fingerprint enrolled. The lock screen must be
        // secure.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }

        if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }

        FingerprintManager fingerprintManager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
        if (fingerprintManager == null) {
            return false;
        }

        if (!(fingerprintManager.isHardwareDetected() && fingerprintManager.hasEnrolledFingerprints())) {
            return false;
        }

        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // A secure keyguard means a PIN, pattern or password is set, which keystore keys that
        // require user authentication depend on.
        return keyguardManager != null && keyguardManager.isKeyguardSecure();
    }
}
