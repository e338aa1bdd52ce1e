/*
 * Extends IFile with appending bytes, byte arrays or strings, and reporting current size.
 */
package com.lanmelix.core.io;

import java.io.IOException;

public interface IAppendableFile extends IFile {
	void append(byte[] data, byte charSet) throws IOException;

	void append(byte b) throws IOException;

	void append(String data) throws IOException;

	long getFileSize();
}
