/*
 * Downloads one versioned remote configuration as a Task. doWork prepares encrypted file storage
 * and a URL provider, then builds a GET request for the URL from getUrl and adds any stored ETag
 * value. It starts the network manager if needed and queues the request. RemoteConfigLoader$3 sets
 * the shared status field and counts down a latch that doWork awaits for up to 30 seconds before
 * returning status. getUrl must run before the body is decrypted, because it sets minRevision and
 * maxRevision.
 */
package com.lanmelix;

import com.lanmelix.core.Exceptions.CaughtExceptionManager;
import com.lanmelix.core.log.ILogger;
import com.lanmelix.core.log.Logger;
import com.lanmelix.core.network.GetRequestWithByteArrayResponse;
import com.lanmelix.core.network.NetworkManager;
import com.lanmelix.core.storage.SecuredFilePersistence;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

abstract class RemoteConfigLoader extends Task {

	protected static final ILogger logger;
	
	@Override
	protected abstract String getStorageKey();
	@Override
	protected final String getStorageName() {
		// The path joins the SDK files directory, a decoded piece, the version string and a second
		// decoded piece.
		return AppInfoProvider.getSDKFilesDir(getContext()) + decodeString(1, '\u315d', 26).intern()
				+ getVersionString() + decodeString(4, '\0', 27).intern();
	}
	
	abstract String getVersionString();
	
	abstract String getProtocolVersion();
	
	abstract String getSubKey();
	
	@Override
	final int getReportType() {
		// The version string must parse as a decimal int; otherwise Integer.valueOf throws
		// NumberFormatException.
		return Integer.valueOf(getVersionString()).intValue();
	}
	
	@Override
	protected final int doWork() {
		try {
			// Storage, urlProvider and networkManager are created only when null, so later runs
			// reuse them.
			if (storage == null) {
				if (getStorageName() != null) {
					storage = new SecuredFilePersistence<>(getStorageName(), getStorageKey());
				}
			}
			
			if (urlProvider == null) {
				urlProvider = AppInfoProvider.getUrlProvider(getContext());
			}
			
			// log messages and their arguments are still built, the log calls themselves are absent
			decodeString(33, '\0', 103).intern();
			(new Object[1])[0] = getVersionString();
			
			// Reset on each run, so only a callback can turn it into SUCCESS, and a timeout keeps
			// FAILURE.
			status = StatusCodes.Result.FAILURE;
			
			final CountDownLatch latch = new CountDownLatch(1);
			
			decodeString(42, '\0', 136).intern();
			(new Object[1])[0] = getVersionString();
			
			GetRequestWithByteArrayResponse request = new GetRequestWithByteArrayResponse(getUrl(),
					new RemoteConfigLoader$3(this, latch), false);
			
			// A value stored under the ETag preference key is added to the request along with a
			// decoded header string.
			String eTag = getEnvironment().getPreferences().getString(getEtagPreferenceKey(), null);
			
			if (eTag != null) {
				request.addRequestHeader(eTag, decodeString(17, '\uc323', 178).intern());
			}
			
			decodeString(45, '\u9557', 195).intern();
			(new Object[1])[0] = getVersionString();
			
			if (networkManager == null) {
				networkManager = NetworkManager.createInstance(getNetworkTag());
			}
			
			if (networkManager != null) {
				// A manager not yet started is started and awaited for up to 10 seconds. On
				// timeout the request is queued anyway.
				if (networkManager.isStarted() == false) {
					final CountDownLatch startLatch = new CountDownLatch(1);
					
					networkManager.start(getContext(), new RemoteConfigLoader$5(this, startLatch));
					
					startLatch.await(10, TimeUnit.SECONDS);
				}
			}
			
			if (networkManager != null) {
				networkManager.addToRequestQueue(request);

				decodeString(35, '\0', 240).intern();
				(new Object[1])[0] = getVersionString();
				
				// The await result is ignored, so after 30 seconds doWork returns whatever status
				// currently holds.
				latch.await(30, TimeUnit.SECONDS);
				
				decodeString(40, '\0', 275).intern();
				(new Object[1])[0] = getVersionString();
			}
		} catch (Throwable t) {
			// An exception ends the run with the current status: FAILURE unless a callback already
			// set SUCCESS.
			CaughtExceptionManager.handleException(t);

			decodeString(26, '\u72de', 0).intern();
			(new Object[1])[0] = Integer.valueOf(Integer.valueOf(getVersionString()).intValue()).toString();
		}
		
		return status;
	}
	
	@Override
	protected final String getUrl() {
		// Stays null when there is no URL provider or the decoded key has no entries.
		String categoryUrl = null;
		
		if (urlProvider != null) {
			List<ConfigEntry> entries = urlProvider.getConfig().getEntries(decodeString(5, '\u5322', 31).intern());
			
			if (entries != null && entries.size() > 0) {
				// Only the first entry is read. Its child under getSubKey supplies both revision
				// bounds, the domain and the project name.
				ConfigEntry entry = entries.get(0).getChild(getSubKey());
				
				// These bounds replace the default of 1 and are later passed to ByteCipher.decrypt
				// by RemoteConfigLoader$3.
				this.minRevision = entry.getInteger(decodeString(2, '\0', 36).intern()).intValue();
				
				decodeString(28, '\u4f07', 38).intern();
				(new Object[1])[0] = String.valueOf(minRevision);
				
				this.maxRevision = entry.getInteger(decodeString(3, '\ud28b', 66).intern()).intValue();
				
				decodeString(27, '\0', 69).intern();
				(new Object[1])[0] = String.valueOf(maxRevision);
				
				String domain = entry.getString(decodeString(3, '\u1322', 96).intern());
				String projectName = entry.getString(decodeString(4, '\0', 99).intern());
				
				// With domain d, protocol version 3 and project p, the URL is d/3/p.
				categoryUrl = domain + '/' + getProtocolVersion() + '/' + projectName;
			}
		}
		
		return categoryUrl;
	}
	
	// stores the protocol version under the preference key
	void saveProtocolVersion() {
		// Called after validated data or a 304 reply.
		getEnvironment().getPreferences().putString(getPreferenceKey(), getProtocolVersion());
		decodeString(52, '\ua8d8', 315).intern();
		Object[] logArgs = {getVersionString(), getProtocolVersion()};
	}
	
	abstract boolean validateData(byte[] data);
	
	abstract String getFailureAction();
	
	abstract String getSuccessAction();
	
	abstract String getNetworkTag();
	
	abstract String getPreferenceKey();
	
	abstract String getEtagPreferenceKey();
	
	/**
	 * Written by doWork and by RemoteConfigLoader$3, and returned by doWork.
	 */
	int status = StatusCodes.Result.FAILURE;
	
	/**
	 * Used as the decryption bounds when getUrl finds no entry.
	 */
	int minRevision = 1;
	int maxRevision = 1;
	
	static {
		// Runs first in class initialization, so decodeString has its key and table before any
		// use.
		initKeys();
		
		logger = new Logger();
	}
	
	static void initKeys() {
		xorKey2 = -5587751368966236469L;
		stringTable = new char[] {};
	}
	
	private static long xorKey2;

	private static char[] stringTable;
	
	// decodes a slice of the string table
	static String decodeString(int length, char delta, int offset) {
		// Each char is the table char at offset+i XORed with i times xorKey2 and with delta,
		// keeping the low 16 bits. For i=0 the product is 0, so the first char is just
		// table[offset]^delta. offset+length must stay within the table.
		char[] array = new char[length];
		for (int i = 0; i < length; i++) {
			array[i] = (char)((int)stringTable[offset + i] ^ (i * xorKey2) ^ delta);
		}
		
		return new String(array);
	}
}
