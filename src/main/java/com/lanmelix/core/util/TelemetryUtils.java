/*
 * Appends telemetry records as newline-separated lines to files named "jobs" and "exceptions" in a
 * static folder. getEventFile checks or creates that folder on every call. serializer adapts a
 * TelemetryModel's own toBytes and fromBytes to ISerialize, using a prototype instance for reading
 * because fromBytes is an instance method. Job records go through a persistence that the caller
 * builds and keeps; each exception record gets a fresh persistence.
 */
package com.lanmelix.core.util;

import com.lanmelix.core.Exceptions.TelemetryExceptionInfo;
import com.lanmelix.core.io.AppendableFile;
import com.lanmelix.core.io.IAppendableFile;
import com.lanmelix.core.storage.AppendableFilePersistence;
import com.lanmelix.core.storage.IAppendablePersistence;

import java.io.File;
import java.io.IOException;

/**
 * Appends job runs and caught exceptions, one record a line, to files in the SDK's telemetry folder.
 */
public final class TelemetryUtils {

    private static final char DELIMITER = '\n';

    private static File sFolder;

    /**
     * Set by the SDK when it starts; until then records cannot be saved (IOException).
     */
    public static void setFolder(File folder) {
        sFolder = folder;
    }

    private static IAppendableFile getEventFile(String name) throws IOException {
        // The folder is created on demand. If it is null, or is not a directory and cannot be
        // created, saving fails with an IOException instead of writing elsewhere.
        if (sFolder == null || (!sFolder.isDirectory() && !sFolder.mkdirs())) {
            throw new IOException("no telemetry folder");
        }
        return new AppendableFile(new File(sFolder, name));
    }

    public static IAppendableFile getJobInfoEventFile() throws IOException {
        return getEventFile("jobs");
    }

    private static <M extends TelemetryModel<String>> ISerialize<M> serializer(final M prototype) {
        return new ISerialize<M>() {
            @Override
            public byte[] toBytes(M model) throws SerializeException {
                // The model serializes itself; it is passed as its own argument to fit the
                // interface's signature.
                return model.toBytes(model);
            }

            @SuppressWarnings("unchecked")
            @Override
            public M fromBytes(byte[] data) throws SerializeException {
                return (M) prototype.fromBytes(data);
            }
        };
    }

    public static IAppendablePersistence<TelemetryJobInfo> getTelemetryJobInfoPersistence(IAppendableFile file) {
        // The prototype's field values are never read; only its fromBytes is called, to parse
        // lines into new instances.
        return new AppendableFilePersistence<>(file, serializer(new TelemetryJobInfo(false, 0, 0)), DELIMITER);
    }

    public static void saveJobInfoEvent(IAppendablePersistence<TelemetryJobInfo> persistence, TelemetryJobInfo info)
            throws IOException, SerializeException {
        persistence.append(info);
    }

    /**
     * The caller gives no method name, so the record's method field stays empty.
     */
    public static void saveExceptionInfoEvent(int section, String callingClass, String exceptionSimpleName)
            throws IOException, SerializeException {
        TelemetryExceptionInfo info = new TelemetryExceptionInfo(section, callingClass, "", exceptionSimpleName);
        new AppendableFilePersistence<>(getEventFile("exceptions"), serializer(info), DELIMITER).append(info);
    }
}
