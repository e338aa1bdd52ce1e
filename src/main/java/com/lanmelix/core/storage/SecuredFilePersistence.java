package com.lanmelix.core.storage;

import com.lanmelix.core.io.SecuredFile;
import com.lanmelix.core.util.SerializeUtility;

/**
 * Store an object to a secured file and read it back, using {@link SecuredFile}
 * Helps you to easily store a signgle object in the file using {@code ISerialize} implementation
 *
 * @param <T> The type of saved object in file
 */
public class SecuredFilePersistence<T> extends FilePersistence<T> {


    /**
     * Initializes a new instance of the {@code SecuredFilePersistence}.
     *
     * @param dir     of the encrypted file
     * @param keyPass to be used to encrypt and decrypt data
     */
    public SecuredFilePersistence(String dir, String keyPass) {
        // Every instance uses the same serializer. Only dir and keyPass vary, and both go straight
        // to SecuredFile.
        super(new SecuredFile(dir, keyPass), new SerializeUtility<T>());
    }

}
