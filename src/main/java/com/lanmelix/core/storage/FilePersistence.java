package com.lanmelix.core.storage;

import com.lanmelix.core.Exceptions.CaughtExceptionManager;
import com.lanmelix.core.io.IFile;
import com.lanmelix.core.log.ILogger;
import com.lanmelix.core.log.Logger;
import com.lanmelix.core.util.ISerialize;
import com.lanmelix.core.util.SerializeException;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * This is a simple persistence for objects. It's using a {@link IFile} and {@link ISerialize} to do I/O.
 * Helps you to easily store a signgle object in the file using {@code ISerialize} implementation
 *
 * @param <T> the type of object saved in file
 */
class FilePersistence<T> implements IPersistence<T> {
    /** <code>Logger</code> of the {@code class} */
    protected final static ILogger logger = new Logger();
    /** IO file object to store data to it */
    protected IFile file;
    /** serializer to convert object to {@code byte[]} */
    protected ISerialize<T> serializer;

    /**
     * Initializes a new instance of the {@code FilePersistence}.
     *
     * @param file       IFile object used to store data
     * @param serializer Serialize used to convert byte[] to Object and vice versa
     * @throws java.lang.NullPointerException - if the file or serializer is Null
     */
    FilePersistence(IFile file, ISerialize<T> serializer) {
        if (file == null || serializer == null) throw new NullPointerException("can't pass Null input");
        this.file = file;
        this.serializer = serializer;
    }

    /**
     * Delete the file from storage.
     */
    @Override
    public void delete() {
        // A missing file is a no-op. An IOException is reported and swallowed, so the file may
        // still exist after this returns.
        if (this.file.exists()) {
            try {
                logger.d("delete: deleting file: %s", file.filePath());
                file.deleteFile();
            } catch (IOException e) {
                CaughtExceptionManager.handleException(e);
                logger.e(e, "delete: can't delete file: %s", file.filePath());
            }
        }
    }

    /**
     * @return the last modification time of underlying file
     */
    @Override
    public long lastSavedTimestamp() {
        return file.lastModified();
    }

    /**
     * Read the file stored in the storage
     *
     * @return the results
     * @throws java.io.FileNotFoundException - if the file was not found
     * @throws com.lanmelix.core.util.SerializeException      - if a problem occurs during deserialization
     */
    @Override
    public T read() throws FileNotFoundException, SerializeException {
        logger.d("read() - %s", file.filePath());
        if (!file.exists()) {
            throw new FileNotFoundException("read() - file does not exist: " + file.filePath());
        }
        byte[] data = file.readBytes();

        // A file that exists but yields null bytes is treated as empty and gives null, not an
        // exception.
        if (data != null) {
            T res = serializer.fromBytes(data);
            return res;
        } else {
            logger.d("read() - file is empty. %s", file.filePath());
            return null;
        }

    }

    /**
     * Save the knownType to storage
     *
     * @param data knownType to save
     * @throws com.lanmelix.core.util.SerializeException - if any exception occur during serializing, won't store broken {@code byte[]} in file
     * @throws java.io.IOException                      - if any exception occur during writing to file
     * @throws java.lang.NullPointerException       - if the data input is Null
     */
    @Override
    public void save(T data) throws NullPointerException, SerializeException, IOException {
        logger.d("save() - %s", file.filePath());
        // Checked before serializing, so a null object never touches the stored file.
        if (data == null) throw new NullPointerException("can't save Null object");
        byte[] temp = serializer.toBytes(data);
        // When the serializer returns null, nothing is written and the earlier contents stay.
        if (temp != null) {
            file.save(temp, 0, temp.length);
        }
    }
}
