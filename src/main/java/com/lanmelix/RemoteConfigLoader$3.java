/*
 * Handles the result of the remote configuration download that RemoteConfigLoader.doWork queues. A
 * response header found under the owner's ETag preference key is stored in preferences. A
 * downloaded body is decrypted with the owner's revision bounds, gunzipped and checked by the
 * owner's validateData. A 304 reply is also treated as success. Both onFinished and onError write
 * the owner's shared status field before counting down the latch that doWork waits on.
 */
package com.lanmelix;

import android.content.Intent;

import com.lanmelix.core.Exceptions.CaughtExceptionManager;
import com.lanmelix.core.log.ILogger;
import com.lanmelix.core.messaging.LocalMessagesManager;
import com.lanmelix.core.network.BaseNetworkError;
import com.lanmelix.core.network.NetworkCallback;
import com.lanmelix.core.util.ByteArrayWrapper;
import com.lanmelix.core.util.CompressionLibrary;

import java.net.HttpURLConnection;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

final class RemoteConfigLoader$3 implements NetworkCallback {
	@Override
	public final void onHeaders(Map headers) {
		{
			// The header lookup uses the ETag preference key itself as the header name, and
			// nothing is written when that header is absent. A stored value is what the next
			// doWork attaches to its request.
			if (headers.containsKey(owner.getEtagPreferenceKey())) {
				owner.getEnvironment().getPreferences().putString(owner.getEtagPreferenceKey(),
						(String) headers.get(owner.getEtagPreferenceKey()));
			}
			
		}
	}
	
	@Override
	public final void onFinished(Object data) {
		// This cast sits outside the try, so a payload of another type throws before the latch is
		// counted down.
		final ByteArrayWrapper wrapper = (ByteArrayWrapper)data;
		
		try {
			new ByteCipher();
			// minRevision and maxRevision come from getUrl, which runs when doWork builds the
			// request. They stay at their default of 1 when no config entry was found.
			byte[] downloadedData = ByteCipher.decrypt(wrapper.getBytes(), owner.minRevision, owner.maxRevision);
			
			// Returning here leaves the latch uncounted, so doWork waits out its 30-second timeout
			// and returns FAILURE.
			if (downloadedData == null) {
				return;
			}
			
			// Decompression comes after decryption, so the decrypted bytes must be gzip data. A
			// null here also returns without counting down the latch.
			downloadedData = CompressionLibrary.decompressGzipToByteArray(downloadedData);
			
			if (downloadedData == null) {
				return;
			}
			
			// Only data accepted by validateData saves the protocol version, broadcasts the
			// success action and sets SUCCESS. Rejected data leaves the FAILURE that doWork set.
			if (owner.validateData(downloadedData) == true) {
				owner.saveProtocolVersion();
				
				Intent intent = new Intent(owner.getSuccessAction());
				LocalMessagesManager.getInstance(owner.getContext()).sendBroadcast(intent);
				
				owner.status = StatusCodes.Result.SUCCESS;
			}
		} catch (Throwable t) {
			// Failures in decrypting, decompressing or validating are reported here and then fall
			// through to the countdown, with status unchanged.
			CaughtExceptionManager.handleException(t);

			ILogger logger = RemoteConfigLoader.logger;
			decodeCipher("", 25, (byte)98).intern();
			(new Object[1])[0] = owner.getVersionString();
		}
		
		doneLatch.countDown();
		
		ILogger logger = RemoteConfigLoader.logger;
		decodeCipher("", 39, (byte)111).intern();
		(new Object[1])[0] = owner.getVersionString();
	}
	
	@Override
	public final void onError(Object resultCode) {
		final BaseNetworkError httpError = (BaseNetworkError)resultCode;
		
		// On 304 the protocol version is saved, the failure action is broadcast rather than the
		// success one, and status becomes SUCCESS.
		if (httpError.getStatusCode() ==
				HttpURLConnection.HTTP_NOT_MODIFIED) {
			ILogger logger = RemoteConfigLoader.logger;
			decodeCipher("", 46, (byte)70).intern();
			(new Object[1])[0] = owner.getVersionString();
			
			owner.saveProtocolVersion();

			Intent intent = new Intent(owner.getFailureAction());
			LocalMessagesManager.getInstance(owner.getContext()).sendBroadcast(intent);
			
			owner.status = StatusCodes.Result.SUCCESS;
		} else {
			// Any other error status leaves status at FAILURE.
			ILogger logger = RemoteConfigLoader.logger;
			decodeCipher("", 54, (byte)109).intern();
			(new Object[1])[0] = owner.getVersionString();
		}
		
		// Both branches reach this countdown, so doWork is released right after an error.
		doneLatch.countDown();
	}

	RemoteConfigLoader$3(RemoteConfigLoader owner, CountDownLatch doneLatch) {
		this.owner = owner;
		this.doneLatch = doneLatch;
	}

	private RemoteConfigLoader owner;
	private CountDownLatch doneLatch;
	
	private static char[] alphabet = {  };
	private static char shiftKey = 0x0006;
	
	/**
	 * Builds a string of the given length from value two chars at a time. An equal pair and an odd
	 * trailing char are each lowered by delta. An unequal pair is replaced by two alphabet
	 * entries, picked from CharGrid lookups keyed by shiftKey.
	 */
	private static String decodeCipher(String value, int length, byte delta) {
		char[] buffer = value != null ? value.toCharArray() : (char[]) (Object) value;
		char[] alphabet = RemoteConfigLoader$3.alphabet;
		char shiftKey = RemoteConfigLoader$3.shiftKey;
		
		char[] outBuffer = new char[length];
		
		// an odd trailing symbol is only shifted
		
		if (length % 2 != 0) {
			// Length drops by one, so the pair loop below only sees complete pairs.
			--length;
			outBuffer[length] = (char) (buffer[length] - delta);
		}
		
		// With fewer than two chars left there is no pair to rebuild.
		if (length <= 1) {
			return new String(outBuffer);
		}
		
		for (int i = 0; i < length;) {
			// pairs of equal symbols are only shifted
			if (buffer[i] != buffer[i + 1]) {
				int firstLeftIndex = com.cipher.table.CharGrid.rowOf(buffer[i], shiftKey);
				int firstRightIndex = com.cipher.table.CharGrid.columnOf(buffer[i], shiftKey);
				int secondLeftIndex = com.cipher.table.CharGrid.rowOf(buffer[i + 1], shiftKey);
				int secondRightIndex = com.cipher.table.CharGrid.columnOf(buffer[i + 1], shiftKey);
				
				if (firstRightIndex != secondRightIndex) {
					if (firstLeftIndex != secondLeftIndex) {
						// Both rowOf and columnOf indices differ: each char combines its own rowOf
						// index with the other char's columnOf index.
						int temp = com.cipher.table.CharGrid.cellAt(firstLeftIndex, secondRightIndex, shiftKey);
						
						outBuffer[i] = alphabet[temp];
						
						temp = com.cipher.table.CharGrid.cellAt(secondLeftIndex, firstRightIndex, shiftKey);
						
						outBuffer[i + 1] = alphabet[temp];
					} else {
						// Same rowOf index: each columnOf index is advanced by nextIndex before
						// the lookup.
						int firstTempIndex = com.cipher.table.CharGrid.nextIndex(firstRightIndex, shiftKey);
						int secondTempIndex = com.cipher.table.CharGrid.nextIndex(secondRightIndex, shiftKey);
						
						int temp = com.cipher.table.CharGrid.cellAt(firstLeftIndex, firstTempIndex, shiftKey);
						
						outBuffer[i] = alphabet[temp];
						
						temp = com.cipher.table.CharGrid.cellAt(secondLeftIndex, secondTempIndex, shiftKey);
						
						outBuffer[i + 1] = alphabet[temp];
					}
				} else {
					// Same columnOf index: the rowOf indices are advanced by nextIndex instead.
					int firstTempIndex = com.cipher.table.CharGrid.nextIndex(firstLeftIndex, shiftKey);
					int secondTempIndex = com.cipher.table.CharGrid.nextIndex(secondLeftIndex, shiftKey);
					
					int temp = com.cipher.table.CharGrid.cellAt(firstTempIndex, firstRightIndex, shiftKey);
					
					outBuffer[i] = alphabet[temp];
					
					temp = com.cipher.table.CharGrid.cellAt(secondTempIndex, secondRightIndex, shiftKey);
					
					outBuffer[i + 1] = alphabet[temp];
				}
				
				i += 2;
				
				continue;
			} else {
				outBuffer[i] = (char) (buffer[i] - delta);
				outBuffer[i + 1] = (char) (buffer[i + 1] - delta);
				
				i += 2;
				
				continue;
			}
		}
		
		return new String(outBuffer);
	}
	
}
