package com.lanmelix;

import com.lanmelix.core.Exceptions.ExceptionManager;
import com.lanmelix.core.log.ILogger;
import com.lanmelix.core.storage.IPersistence;
import com.lanmelix.core.util.SerializeException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * PersistentBatchQueue adds items into list which are persistent
 * for disk persistence and it is also batch enabled while batch size
 * is used to set batch value
 */
abstract class PersistentBatchQueue<T extends List> {
    private static long KEY = -5030778581709937931L;

    private static char[] TABLE;

    private final ILogger logger = new DebugLogger(this.getClass().getSimpleName());

    private final ScheduledThreadPoolExecutor flushExecutor = new ScheduledThreadPoolExecutor(1);

    private final List<Exportable> pendingItems = new ArrayList<Exportable>();

    private final List<ScheduledFuture> scheduledFutures = new ArrayList<ScheduledFuture>();

    private IPersistence<T> persistence;

    static {
        try {
            char[] table = new char[628];
            ByteBuffer.wrap(""
                    .getBytes("")).asCharBuffer().get(table, 0, 628);
            TABLE = table;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    PersistentBatchQueue(IPersistence<T> persistence) {
        this.persistence = persistence;
    }

    /**
     * Decodes a string from the encoded character table.
     */
    private static String decode(int length, char mask, int offset) {
        char[] chars = new char[length];
        for (int index = 0; index < length; index++) {
            chars[index] = (char) (int) (TABLE[offset + index] ^ index * KEY ^ mask);
        }
        return new String(chars);
    }

    /**
     * Add item to a batch
     * @param item item should be added in the batch
     */
    final synchronized void add(Exportable item) {
        if (item != null) {
            decode(39, '\ueb99', 0).intern();
            Object[] logArgs = {Thread.currentThread().getName(), item.toString()};
            pendingItems.add(item);

            // fallback schedule when no flush is scheduled yet
            if (scheduledFutures.size() == 0) {
                scheduleFlush();
            }

            if (pendingItems.size() >= getBatchSize()) {
                scheduleFlush();

                List<Exportable> items = new ArrayList<Exportable>(pendingItems);
                Exportable item2Checkpoint = null;
                if (pendingItems.size() > 0) {
                    item2Checkpoint = pendingItems.get(pendingItems.size() - 1);
                }
                persistItems(items, item2Checkpoint);

                setPendingItem(item2Checkpoint);
            }
        }
    }

    /**
     * @return batch size
     */
    abstract int getBatchSize();

    /**
     * Force current batch to write to disk and reset
     */
    final synchronized void flush() {
        decode(14, '\0', 39).intern();
        if (pendingItems.size() > 0) {
            decode(46, '\u6d36', 53).intern();
            pendingItems.size();
            final List<Exportable> items = new ArrayList<Exportable>(pendingItems);

            final Exportable item2Checkpoint = pendingItems.get(pendingItems.size() - 1);
            persistItems(items, item2Checkpoint);

            setPendingItem(item2Checkpoint);
        }
    }

    /**
     * Persist message
     *
     * @param items list of items that need to be persisted to disk
     * @param item2Checkpoint last processed item
     */
    private void persistItems(final List<Exportable> items, final Exportable item2Checkpoint) {
        decode(27, '\0', 111).intern();
        IPersistence<T> persistence = this.persistence;
        if (persistence != null) {
            List itemsToSerialize = null;
            try {
                itemsToSerialize = persistence.read();
            } catch (FileNotFoundException e) {
                // nothing stored yet
            } catch (Throwable t) {
                //redundant, but for case when deserialization throw runtime exception
                //if something wrong we just delete storage and continue to override with new messages
                decode(60, '\0', 138).intern();
                ExceptionManager.handleCaughtException(t, SDKSection.A.getValue());
                try {
                    persistence.delete();
                } catch (FileNotFoundException e) {
                    decode(70, '\0', 198).intern();
                    ExceptionManager.handleCaughtException(e, SDKSection.A.getValue());
                }
            }

            if (itemsToSerialize == null) {
                decode(22, '\u8158', 268).intern();
                itemsToSerialize = createEmptyList();
            }
            decode(33, '\uc091', 290).intern();
            items.size();
            decode(6, '\u6f41', 323).intern();
            for (final Exportable item : items) {
                if (!itemsToSerialize.contains(item)) {
                    decode(52, '\0', 329).intern();
                    item.getProperties().get(decode(2, '\uaadb', 381).intern());
                    itemsToSerialize.add(item);
                }
            }

            // Nothing is written for an empty list, or for a single item when a checkpoint item is given
            if (itemsToSerialize.size() > 1 || (itemsToSerialize.size() == 1 && item2Checkpoint == null)) {
                try {
                    decode(68, '\ud248', 383).intern();
                    ((IPersistence) persistence).save(itemsToSerialize);
                } catch (SerializeException e) {
                    decode(51, '\0', 451).intern();
                    ExceptionManager.handleCaughtException(e, SDKSection.A.getValue());
                } catch (IOException e) {
                    decode(51, '\0', 451).intern();
                    ExceptionManager.handleCaughtException(e, SDKSection.A.getValue());
                }
            } else {
                decode(57, '\0', 502).intern();
            }
        } else {
            decode(20, '\0', 578).intern();
        }
    }

    /**
     * @return the persistent list while derived classes override this method to use it.
     */
    abstract T createEmptyList();

    /**
     * Set checkpoint item
     * @param pendingItem CheckpointItem which represents last written item on disk
     */
    private void setPendingItem(Exportable pendingItem) {
        decode(12, '\u4b8e', 99).intern();
        if (pendingItem != null) {
            pendingItems.clear();
            pendingItems.add(pendingItem);
        }
    }


    /**
     * Schedule execution task which will flush batch
     * Batch will be written to disk after 30 seconds
     */
    final synchronized void scheduleFlush() {
        decode(30, '\u82c8', 598).intern();
        if (scheduledFutures.size() > 0) {
            cancelScheduledFlushes();
        }

        ScheduledFuture future = flushExecutor.schedule(new Runnable() {
            private static long keyLong;
            private static int keyInt;
            private static char keyChar = '\u6308';

            /**
             * Decodes a string using a rolling key state.
             */
            private static String decodeMessage(String seed, String key, char seedMask, int keyOffset, String data) {
                char[] input = data != null ? data.toCharArray() : null;
                char[] keyChars = key != null ? key.toCharArray() : null;
                char[] state = (seed != null ? seed.toCharArray() : null).clone();
                char[] keyState = keyChars.clone();
                state[0] = (char) (seedMask ^ state[0]);
                keyState[2] += (char) keyOffset;
                int length = input.length;
                char[] output = new char[length];
                for (int index = 0; index < length; index++) {
                    com.cipher.stream.KeyStream.advance(state, keyState, index);
                    output[index] = (char) (int) (input[index] ^ state[(index + 3) % 4] ^ keyLong ^ keyInt ^ keyChar);
                }
                return new String(output);
            }

            @Override
            public final void run() {
                try {
                    decodeMessage("", "", '\0', -545034324,
                            "")
                            .intern();
                    flush();
                    scheduleFlush();
                } catch (Throwable t) {
                    ExceptionManager.handleCaughtException(t, SDKSection.A.getValue());
                }
            }
        }, 30, TimeUnit.SECONDS);
        scheduledFutures.add(future);
    }

    /**
     * Cancels all scheduled flush tasks.
     */
    final synchronized void cancelScheduledFlushes() {
        for (ScheduledFuture future : scheduledFutures) {
            future.cancel(false);
        }
        scheduledFutures.clear();
    }

    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
        throw (E) thrown;
    }
}
