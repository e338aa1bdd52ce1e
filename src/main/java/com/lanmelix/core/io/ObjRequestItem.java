/*
 * Holds one pending request, a URL and a JSON payload, with the metadata a restricted folder
 * needs: its timestamp becomes the storage key, and isValid decides whether the folder keeps it.
 * Instances use default Java serialization; readObject and writeObject only log failures before
 * rethrowing them.
 */
package com.lanmelix.core.io;

import com.lanmelix.core.log.ILogger;
import com.lanmelix.core.log.Logger;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ObjRequestItem implements IRestrictedFolderItem {

	/**
	 * Files written with this value stop deserializing if it changes.
	 */
	private static final long serialVersionUID = 0;

	private final static ILogger logger = new Logger();

	/* request's data */
	private String url;
	private String jsonData;

	private int numberOfRetries;

	/* meta-data */
	private long timestamp;
	private long expirationTimestamp;
	private int maxNumberOfRetries;
	private final static int DEFAULT_MAX_RETRIES = 5;

	public ObjRequestItem(String url, String data, long expirationTimestamp) {
		this(url, data, System.currentTimeMillis(), expirationTimestamp);
	}

	public ObjRequestItem(String url, String data, long timestamp, long expirationTimestamp) {
		this(url, data, timestamp, expirationTimestamp, DEFAULT_MAX_RETRIES);
	}

	public ObjRequestItem(String url, String data, long timestamp, long expirationTimestamp, int maxNumberOfRetries) {
		super();
		this.url = url;
		jsonData = data;
		numberOfRetries = 0;
		this.timestamp = timestamp;
		this.expirationTimestamp = expirationTimestamp;
		this.maxNumberOfRetries = maxNumberOfRetries;
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		try {
			in.defaultReadObject();
		} catch (final IOException e) {
			logger.e(e, "readObject()");
			throw e;
		} catch (final ClassNotFoundException e) {
			logger.e(e, "readObject()");
			throw e;
		}
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		try {
			out.defaultWriteObject();
		} catch (final IOException e) {
			logger.e(e, "writeObject()");
			throw e;
		}
	}

	public String getData() {
		return jsonData;
	}

	@Override
	public long getItemTimestamp() {
		return timestamp;
	}

	public int getNumberOfRetries() {
		return numberOfRetries;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * Changes only this object; a stored copy keeps its old count until the item is written again.
	 */
	public int increaseNumberOfRetries() {
		numberOfRetries++;
		return numberOfRetries;
	}

	@Override
	public boolean isValid() {
		final boolean notExpired = expirationTimestamp > System.currentTimeMillis();
		// A positive maximum caps retries, and zero or a negative value disables the cap: with 5,
		// counts 0 to 4 pass and 5 fails. Expiry is strict, so an expiration equal to the current
		// millisecond already counts as expired.
		final boolean allowableRetries = !(maxNumberOfRetries > 0 && maxNumberOfRetries <= numberOfRetries);
		return notExpired && allowableRetries;
	}

}
