/*
 * Receives the outcome of the batch POST that PendingRequestSync built and writes it back to that
 * owner. On success every item that went into the batch is removed from the folder; on error each
 * one is kept with its retry count raised. Both paths set owner.status first and count down
 * owner.finishedLatch last, so doWork wakes only after the folder has been updated.
 */
package com.lanmelix;

import com.lanmelix.BaseTelemetryJob.StatusCodes;

import com.lanmelix.core.Exceptions.CaughtExceptionManager;
import com.lanmelix.core.io.ObjRequestItem;
import com.lanmelix.core.network.BaseNetworkError;
import com.lanmelix.core.network.NetworkCallback;
import com.lanmelix.core.util.SerializeException;

import java.io.FileNotFoundException;
import java.util.Map;

final class RequestCallback implements NetworkCallback {

    private static long decodeKey = -7358056626317193051L;
    private static char[] encodedChars = {};
    private PendingRequestSync owner;

    RequestCallback(PendingRequestSync creator) {
        owner = creator;
    }

    // decodes an encoded string from the character table
    private static String decodeString(int length, char key, int offset) {
        char[] chars = new char[length];
        for (int index = 0; index < length; index++) {
            chars[index] = (char) (encodedChars[offset + index] ^ index * decodeKey ^ key);
        }
        return new String(chars);
    }

    @Override
    public final void onError(Object inStruct) {
        BaseNetworkError error = (BaseNetworkError) inStruct;
        owner.status = StatusCodes.FAILURE;

        decodeString(41, '\0', 41).intern();
        error.toString();

        // increase the retry count of all sent requests
        for (String seenKey : owner.requestBatch.getSeenKeys()) {
            // Failures are caught per key, including a null item from peek, so the other sent
            // items still get their retry count raised.
            try {
                ObjRequestItem item = owner.folder.peek(seenKey);
                item.increaseNumberOfRetries();
                owner.folder.replace(item, seenKey);

            } catch (SerializeException | FileNotFoundException | NullPointerException e) {
                CaughtExceptionManager.handleException(e);
                decodeString(29, '\u6DBB', 82).intern();
            }
        }
        owner.finishedLatch.countDown();
    }

    @Override
    public final void onFinished(Object inStruct) {
        owner.status = StatusCodes.SUCCESS;
        decodeString(41, '\0', 0).intern();

        // silently remove all the seen keys from the folder
        for (String seenKey : owner.requestBatch.getSeenKeys()) {
            // Removes exactly the keys the builder accepted; items left out of the batch stay
            // stored.
            owner.folder.silentRemove(seenKey);
        }
        owner.finishedLatch.countDown();
    }

    @Override
    public final void onHeaders(Map inStruct){

    }

}
