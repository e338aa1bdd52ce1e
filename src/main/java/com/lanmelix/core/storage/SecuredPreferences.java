/*
 * Stores typed values in Android SharedPreferences as encrypted strings. Each put turns the value
 * into its string form, encrypts it through the ISecureUtility and commits it. Each get reads the
 * string back, decrypts it and parses it to the requested type. The contains, get, put and remove
 * methods all pass keys through the same toKey mapping, so stored names are ciphertext whenever
 * key encryption is on. Getters return the caller's default when the key is absent; failures are
 * reported to CaughtExceptionManager and logged, then rethrown or replaced by the default
 * depending on the exception type and the getter.
 */
package com.lanmelix.core.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanmelix.core.Exceptions.CaughtExceptionManager;
import com.lanmelix.core.Exceptions.SecurePreferencesException;
import com.lanmelix.core.log.ILogger;
import com.lanmelix.core.log.Logger;
import com.lanmelix.core.security.ISecureUtility;
import com.lanmelix.core.security.SecureUtility;

/**
 * Provides secure access for data using encryption
 */
public class SecuredPreferences implements ISharedPreferences{

	/**
	 * When true, toKey encrypts every key with the same utility used for values, so the stored
	 * entry names are ciphertext instead of readable key names.
	 */
	private final boolean mIsNeedEncryptKeys;
	/**
	 * Backing store; every value, whatever its Java type, is written as a string because putValue
	 * only calls putString.
	 */
	private final SharedPreferences mPreferences;
	/**
	 * Encrypts values in putValue and keys in toKey, and decrypts values in every getter.
	 */
	private final ISecureUtility mSecureUtility;

	private final static ILogger logger = new Logger();

	/**
	 * 
	 * @param secure
	 *            - a utility for encrypting and decrypting the data
	 * @param isNeedEncryptKeys
	 *            - determine if the keys will be encrypted
	 */
	public SecuredPreferences(SharedPreferences preferences, SecureUtility secure, boolean isNeedEncryptKeys) {
		mPreferences = preferences;
		mSecureUtility = secure;
		mIsNeedEncryptKeys = isNeedEncryptKeys;
	}

	/**
	 * @param secure
	 *            - a utility for encrypting and decrypting the data
	 * @param isNeedEncryptKeys
	 *            - determine if the keys will be encrypted
	 */
	public SecuredPreferences(Context context, String preferencesName, ISecureUtility secure, boolean isNeedEncryptKeys) {
		// Fails at construction rather than keeping null collaborators that would only fail on the
		// first read or write.
		if (context == null || secure == null || preferencesName == null) {
			throw new SecurePreferencesException("Bad initialize");
		}
		// MODE_PRIVATE keeps the preferences file accessible only to the calling application.
		mPreferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
		mSecureUtility = secure;
		mIsNeedEncryptKeys = isNeedEncryptKeys;
	}

	/**
	 * Expects a key that has already gone through toKey; every put method maps the key before
	 * calling this.
	 */
	private void putValue(String key, String newValue) throws SecurePreferencesException {
		String encryptedValue = mSecureUtility.encrypt(newValue);
		// commit() writes synchronously and blocks until the change is persisted, so a following
		// read sees the new value.
		mPreferences.edit().putString(key, encryptedValue).commit();
	}

	/**
	 * Gives the name actually stored in the preferences; when key encryption is off the plain key
	 * is used unchanged.
	 */
	private String toKey(String key) {
		if (mIsNeedEncryptKeys) {
			return mSecureUtility.encrypt(key);
		}
		return key;
	}

	@Override
	public void clear() {
		logger.v("SecuredPreferences.clear() - remove all values from the mPreferences");
		// Removes every entry in the backing preferences file, not only the ones this class has
		// written.
		mPreferences.edit().clear().commit();
	}

	@Override
	public boolean containsKey(String key) {
		return mPreferences.contains(toKey(key));
	}

	/**
	 * 
	 * @param defaultValue
	 *            - return the defaultValue, if the key is not found
	 * @throws SecurePreferencesException
	 */
	@Override
	public Boolean getBoolean(String key, Boolean defaultValue) throws SecurePreferencesException {
		logger.d("SecuredPreferences.getBoolean() - key:" + key);
		String encryptedKey = toKey(key);

		// An absent key returns the default without any decryption attempt.
		if (mPreferences.contains(encryptedKey)) {

			final String encryptedValue = mPreferences.getString(encryptedKey, String.valueOf(defaultValue));

			// SecurePreferencesException and NullPointerException are reported and rethrown; any
			// other Throwable is reported and the default is returned.
			try {
				final String value = mSecureUtility.decrypt(encryptedValue);
				// Boolean.valueOf gives true only for "true" in any case; a decrypted "yes" yields
				// false, not the default.
				return Boolean.valueOf(value);
			} catch (SecurePreferencesException err) {
				CaughtExceptionManager.handleException(err);
				logger.e(err, "getBoolean() - String is: %s", encryptedValue);
				throw err;
			} catch (NullPointerException err) {
				CaughtExceptionManager.handleException(err);
				logger.e(err, "getBoolean() - String is: %s", encryptedValue);
				throw err;
			} catch (Throwable err) {
				CaughtExceptionManager.handleException(err);
				logger.e(err, "getBoolean() - String is: %s", encryptedValue);
			}

			return defaultValue;
		} else {
			return defaultValue;
		}

	}

	/**
	 * 
	 * @param defaultValue
	 *            - return the defaultValue, if the key is not found
	 */
	@Override
	public Double getDouble(String key, Double defaultValue) {
		logger.d("SecuredPreferences.getDouble() - key:" + key);
		String encryptedKey = toKey(key);

		if (mPreferences.contains(encryptedKey)) {

			final String encryptedValue = mPreferences.getString(encryptedKey, String.valueOf(defaultValue));

			// Unlike the other numeric getters, every failure here, including a decryption error,
			// is swallowed; for example a decrypted "abc" makes Double.valueOf throw
			// NumberFormatException and the default is returned.
			try {
				final String value = mSecureUtility.decrypt(encryptedValue);
				return Double.valueOf(value);
			} catch (Throwable err) {
				CaughtExceptionManager.handleException(err);
				logger.e(err, "getDouble() - String is: %s", encryptedValue);
			}

			return defaultValue;
		} else {
			return defaultValue;
		}
	}

	/**
	 * 
	 * @param defaultValue
	 *            - return the defaultValue, if the key is not found
	 * @throws SecurePreferencesException
	 */
	@Override
	public Integer getInt(String key, Integer defaultValue) throws SecurePreferencesException {
		logger.d("SecuredPreferences.getInt() - key:" + key);
		String encryptedKey = toKey(key);

		if (mPreferences.contains(encryptedKey)) {

			final String encryptedValue = mPreferences.getString(encryptedKey, String.valueOf(defaultValue));

			// A decrypted "12.5", or "3000000000" (beyond Integer.MAX_VALUE), makes
			// Integer.valueOf throw NumberFormatException, which falls into the Throwable branch
			// and yields the default.
			try {
				final String value = mSecureUtility.decrypt(encryptedValue);
				return Integer.valueOf(value);
			} catch (SecurePreferencesException err) {
				CaughtExceptionManager.handleException(err);
				logger.e(err, "getInt() - String is: %s", encryptedValue);
				throw err;
			} catch (NullPointerException err) {
				CaughtExceptionManager.handleException(err);
				logger.e(err, "getInt() - String is: %s", encryptedValue);
				throw err;
			} catch (Throwable err) {
				CaughtExceptionManager.handleException(err);
				logger.e(err, "getInt() - String is: %s", encryptedValue);
			}

			return defaultValue;
		} else {
			return defaultValue;
		}

	}

	/**
	 * 
	 * @param defaultValue
	 *            - return the defaultValue, if the key is not found
	 * @throws SecurePreferencesException
	 */
	@Override
	public Long getLong(String key, Long defaultValue) throws SecurePreferencesException {
		logger.d("SecuredPreferences.getLong() - key:" + key);
		String encryptedKey = toKey(key);

		if (mPreferences.contains(encryptedKey)) {

			final String encryptedValue = mPreferences.getString(encryptedKey, String.valueOf(defaultValue));

			// Values are stored as plain decimal text, so a value written by putInt, such as "42",
			// also parses here as 42L.
			try {
				final String value = mSecureUtility.decrypt(encryptedValue);
				return Long.valueOf(value);
			} catch (SecurePreferencesException err) {
				CaughtExceptionManager.handleException(err);
				logger.e(err, "getLong() - String is: %s", encryptedValue);
				throw err;
			} catch (NullPointerException err) {
				CaughtExceptionManager.handleException(err);
				logger.e(err, "getLong() - String is: %s", encryptedValue);
				throw err;
			} catch (Throwable err) {
				CaughtExceptionManager.handleException(err);
				logger.e(err, "getLong() - String is: %s", encryptedValue);
			}

			return defaultValue;
		} else {
			return defaultValue;
		}

	}

	/**
	 * 
	 * @param defaultValue
	 *            - return the defaultValue, if the key is not found
	 * @throws SecurePreferencesException
	 */
	@Override
	public String getString(String key, String defaultValue) throws SecurePreferencesException {
		logger.d("SecuredPreferences.getString() - key:" + key);
		String encryptedKey = toKey(key);

		if (mPreferences.contains(encryptedKey)) {

			// The decrypted text is returned as is, with no parsing step.
			final String encryptedValue = mPreferences.getString(encryptedKey, defaultValue);
			String decryptedValue = null;

			try {
				decryptedValue = mSecureUtility.decrypt(encryptedValue);

			} catch (SecurePreferencesException err) {
				CaughtExceptionManager.handleException(err);
				logger.e(err, "getString() - String is: %s", encryptedValue);
				throw err;
			} catch (NullPointerException err) {
				CaughtExceptionManager.handleException(err);
				logger.e(err, "getString() - String is: %s", encryptedValue);
				throw err;
			} catch (Throwable err) {
				CaughtExceptionManager.handleException(err);
				logger.e(err, "getString() - String is: %s", encryptedValue);
				// Only failures other than SecurePreferencesException and NullPointerException
				// return the default; those two propagate to the caller.
				return defaultValue;
			}

			return decryptedValue;
		} else {
			return defaultValue;
		}

	}

	@Override
	public void putBoolean(String key, Boolean newValue) throws NullPointerException {
		logger.v("SecuredPreferences.putBoolean() - key:" + key);
		// Null is rejected before encryption, so nothing is written and any previous value for the
		// key stays.
		if (newValue == null) {
			throw new NullPointerException("Cannot save Null Value");
		}
		// String.valueOf yields "true" or "false", which getBoolean parses back to the same value.
		putValue(toKey(key), String.valueOf(newValue));
	}

	@Override
	public void putDouble(String key, Double newValue) throws NullPointerException {
		logger.v("SecuredPreferences.putDouble() - key:" + key);
		if (newValue == null) {
			throw new NullPointerException("Cannot save Null Value");
		}
		// String.valueOf(1.5) gives "1.5", which Double.valueOf in getDouble turns back into the
		// same double.
		putValue(toKey(key), String.valueOf(newValue));
	}

	@Override
	public void putInt(String key, Integer newValue) throws NullPointerException {
		logger.v("SecuredPreferences.putInt() - key:" + key);
		if (newValue == null) {
			throw new NullPointerException("Cannot save Null Value");
		}
		// Stored as decimal text, e.g. -7 becomes "-7" before encryption.
		putValue(toKey(key), String.valueOf(newValue));
	}

	@Override
	public void putLong(String key, Long newValue) throws NullPointerException {
		logger.v("SecuredPreferences.putLong() - key:" + key);
		if (newValue == null) {
			throw new NullPointerException("Cannot save Null Value");
		}
		putValue(toKey(key), String.valueOf(newValue));
	}

	@Override
	public void putString(String key, String newValue) throws NullPointerException {
		logger.v("SecuredPreferences.put() - key:" + key);
		if (newValue == null) {
			throw new NullPointerException("Cannot save Null Value");
		}
		// The string is encrypted without conversion; an empty string is accepted and stored.
		putValue(toKey(key), newValue);
	}

	@Override
	public void removeValue(String key) {
		// Uses the same key mapping as the put methods, so it removes the entry they wrote for
		// this key.
		mPreferences.edit().remove(toKey(key)).commit();
	}

}
