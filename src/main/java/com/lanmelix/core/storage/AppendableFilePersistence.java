package com.lanmelix.core.storage;

import com.lanmelix.core.Exceptions.CaughtExceptionManager;
import com.lanmelix.core.io.IAppendableFile;
import com.lanmelix.core.log.ILogger;
import com.lanmelix.core.log.Logger;
import com.lanmelix.core.util.ISerialize;
import com.lanmelix.core.util.SerializeException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * This is a simple persistence for objects. It's using a {@link IAppendableFile} and {@link ISerialize} to do I/O.
 * Helps you to easily store a number of objects in the file using {@code ISerialize} implementation
 *
 * @param <T> the type of object saved in file
 */
public class AppendableFilePersistence<T> implements IAppendablePersistence<T> {

    /** <code>Logger</code> of the {@code class} */
    protected final static ILogger logger = new Logger();
    /** IO file object to append data to it */
    protected IAppendableFile file;
    /** serializer to convert object to {@code byte[]} */
    protected ISerialize<T> serializer;
    /** delimer to separate between two different object in the file  */
    protected final char delimeter;

    /**
     * Initializes a new instance of the {@code AppendableFilePersistence}.
     *
     * @param file       IAppendableFile object used to store data
     * @param serializer Serialize used to convert byte[] to Object and vice versa
     * @param delimeter character to separate between two objects in the file, should be {@code readonly}
     * @throws java.lang.NullPointerException - if the file or serializer is Null
     */
    public AppendableFilePersistence(IAppendableFile file, ISerialize<T> serializer, char delimeter) {
        // Only the low 8 bits of delimeter are used when writing and reading. For example, '\n'
        // becomes byte 10.
        if (file == null || serializer == null) throw new NullPointerException("can't pass Null input");
        this.file = file;
        this.serializer = serializer;
        this.delimeter = delimeter;
    }

    /**
     * Appends knownType to end of file
     *
     * @param data knownType to append
     * @throws com.lanmelix.core.util.SerializeException - if any exception occur during serializing, won't store broken {@code byte[]} in file
     * @throws java.io.IOException                      - if any exception occur during writing to file
     * @throws java.lang.NullPointerException       - if the data input is Null
     */
    @Override
    public void append(T data) throws SerializeException, IOException {
        logger.d("append() - %s", file.filePath());
        if (data == null) throw new NullPointerException("can't append Null object");
        // Serialized bytes must never contain the delimiter byte, or read() splits one object into
        // two. A null result writes nothing.
        byte[] objBytes = serializer.toBytes(data);
        if (objBytes != null) {
            // read() keeps only records that end with the delimiter byte, so every record written
            // here must be terminated by it.
            file.append(objBytes, (byte) delimeter);
        }
    }

    /**
     * Appends list of data to end of file
     *
     * @param dataList list of T to append
     * @throws com.lanmelix.core.util.SerializeException - if any exception occur during serializing, won't store broken {@code byte[]} in file
     * @throws java.io.IOException                      - if any exception occur during writing to file
     * @throws java.lang.NullPointerException       - if the data input is Null
     */
    @Override
    public void append(List<T> dataList) throws SerializeException, IOException {
        logger.d("append() - %s", file.filePath());
        if (dataList == null) throw new NullPointerException("can't append Null object");
        // Not atomic: if an element fails, the elements before it stay in the file. A null element
        // throws NullPointerException part-way through.
        for (int i = 0; i < dataList.size(); i++) {
            T obj = dataList.get(i);
            append(obj);
        }
    }

    /**
     * Delete the file from storage.
     */
    @Override
    public void delete() {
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
     * @return Underlying file size
     */
    @Override
    public long getFileSize() {
        // A file not yet stored reports 0, as IAppendablePersistence requires.
        if (file == null || !file.exists()) {
            return 0;
        }
        return file.getFileSize();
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
    public List<T> read() throws FileNotFoundException, SerializeException {
        List<T> T_LIST = new ArrayList<>();
        logger.d("read() - %s", file.filePath());
        if (!file.exists()) {
            throw new FileNotFoundException("read() - file does not exist: " + file.filePath());
        }
        byte[] data = file.readBytes();
        if (data != null) {
            int prevIndex = 0;
            // Each delimiter closes one record. Bytes after the last delimiter are dropped. Two
            // delimiters in a row hand an empty array to the serializer. Example with '|': "a|b|c"
            // gives a and b only.
            for (int i = 0; i < data.length; i++) {
                if (data[i] == (byte) delimeter) {
                    byte[] temp = Arrays.copyOfRange(data, prevIndex, i);
                    prevIndex = i + 1;
                    T res = serializer.fromBytes(temp);
                    T_LIST.add(res);
                }
            }
            return T_LIST;
        } else {
            logger.d("read() - file is empty. %s", file.filePath());
            // Null, not an empty list, when readBytes returns null. A file with no delimiter gives
            // an empty list instead.
            return null;
        }
    }
}
