/*
 * Stores text or bytes in a file at a fixed path: each save passes the data through the encrypt
 * method of the SecureUtility built from the constructor's token, and each read passes the file
 * content through its decrypt method. Every call opens a new File on mFilePath, so no stream stays
 * open between calls. save(String) writes what read() decrypts, and save(byte[],int,int) writes
 * what readBytes() decrypts. When an I/O error is caught and logged, read and readBytes return
 * null and save(String) returns without a signal.
 */
package com.lanmelix.core.io;

import com.lanmelix.core.Exceptions.CaughtExceptionManager;
import com.lanmelix.core.Exceptions.SecureUtilityException;
import com.lanmelix.core.log.ILogger;
import com.lanmelix.core.log.Logger;
import com.lanmelix.core.security.ISecureUtility;
import com.lanmelix.core.security.SecureUtility;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Arrays;

/**
 * 
 * will encrypt\decrypt the data that will
 * read\save
 */
public class SecuredFile implements IFile {

	private static final ILogger logger = new Logger();

	private final String mFilePath;
	/**
	 * Built once per instance from the token; every read decrypts and every save encrypts with it.
	 */
	private ISecureUtility mSecureUtility;

	/**
	 * Rejects a null path at once; the token goes to SecureUtility without a check here.
	 */
	public SecuredFile(String pFilePath, String pToken)
			throws NullPointerException {
		if (pFilePath == null) {
			throw new NullPointerException(
					"Can't initialize SecuredFile with Null path");
		}
		mFilePath = pFilePath;
		mSecureUtility = new SecureUtility(pToken);
	}

	@Override
	public void deleteFile() throws IOException {

		logger.d("deleteFile() - File: %s", mFilePath);

		File file = new File(mFilePath);

		// A missing file is reported as an IOException rather than being ignored.
		if (!file.exists()) {

			logger.w("deleteFile(). file Not found, can't delete. path: %s",
					mFilePath);

			throw new IOException("file not exist");
		}

		logger.d("deleteFile(). file found, deleting ");

		file.delete();

	}

	@Override
	public boolean exists() {

		logger.d("exists() - File: %s", mFilePath);
		return new File(mFilePath).exists();
	}

	@Override
	public String filePath() {

		return mFilePath;

	}

	@Override
	public long lastModified() {

		try {

			File f = new File(mFilePath);

			// File.lastModified itself gives 0 for a missing file; the catch also falls back to 0
			// for any other failure.
			return f.lastModified();
		} catch (Exception e) {
			CaughtExceptionManager.handleException(e);
		}
		return 0;
	}

	@Override
	public String read() throws SecureUtilityException {

		logger.d("read() - File: %s", mFilePath);

		File file = new File(mFilePath);
		// at least one char, a zero-length buffer would never reach end of stream
		char[] chars = new char[Math.max(1, (int) file.length())];

		FileInputStream fin = null;
		Reader rd = null;

		try {
			// Decoding uses the platform default charset, and file.length() counts bytes, so the
			// char buffer is only a chunk size; the loop keeps reading until end of stream
			// whatever the char count.
			fin = new FileInputStream(file);
			rd = new BufferedReader(new InputStreamReader(fin));
			Writer writer = new StringWriter();
			int n;
			while ((n = rd.read(chars)) != -1)
				writer.write(chars, 0, n);

			// Streams are closed before decrypting; the finally block closes them again, which has
			// no effect on streams already closed.
			rd.close();
			fin.close();
			String content = writer.toString();

			// The whole file text is decrypted in one call, matching save(String), which writes
			// one encrypted string.
			String result = mSecureUtility.decrypt(content);

			logger.v("read() - File: %s", mFilePath);
			return result;
		} catch (IOException e) {
			// An IOException ends in a null result; a SecureUtilityException from decrypt is not
			// caught here and reaches the caller.
			CaughtExceptionManager.handleException(e);
			logger.w("read() - Error reading from file . %s", e.getMessage());
		} finally {
			if (rd != null)
				try {
					rd.close();
				} catch (IOException e) {
				}
			if (fin != null)
				try {
					fin.close();
				} catch (IOException e) {
				}
		}
		return null;
	}

	@Override
	public byte[] readBytes() throws FileNotFoundException {

		logger.d("readBytes() - File: %s", mFilePath);

		File file = new File(mFilePath);

		// Both buffers take the file length cast to int, so the whole file is held in memory at
		// once.
		int readSize = (int) file.length();
		byte[] result = new byte[readSize];
		byte[] buffer = new byte[readSize];

		FileInputStream fin = new FileInputStream(file);
		try {

			// Reads may return fewer bytes than asked: with a 10-byte file, a first read of 6
			// leaves remains 4, the next read fills buffer[0..3] and copies it to result[6..9],
			// and remains drops to 0.
			int bytesReadLastTime = fin.read(result, 0, readSize);
			int remains = readSize - bytesReadLastTime;
			while (bytesReadLastTime > 0 && remains > 0) {

				bytesReadLastTime = fin.read(buffer, 0, remains);
				System.arraycopy(buffer, 0, result, readSize - remains,
						bytesReadLastTime);
				remains -= bytesReadLastTime;
			}

			fin.close();
			// Only the complete byte array is decrypted; the FileNotFoundException from the stream
			// constructor above is thrown outside the try, so it reaches the caller.
			return mSecureUtility.decrypt(result);
		} catch (IOException e) {

			CaughtExceptionManager.handleException(e);
			logger.w("readBytes() - Error reading from file %s.\n%s",
					mFilePath, e.getMessage());

		} finally {

			if (fin != null)
				try {
					fin.close();
				} catch (IOException e) {
				}
		}

		return null;

	}

	@Override
	public void save(String data) {

		logger.d("save(s) - File: %s", mFilePath);
		File file = new File(mFilePath);

		PrintStream ps = null;
		try {

			logger.d("save() - save data to file path :%s", mFilePath);

			// A FileOutputStream without append truncates any existing file, so each save replaces
			// the whole content; PrintStream writes the encrypted text in the default charset and
			// does not throw on write errors.
			ps = new PrintStream(new FileOutputStream(file));
			ps.print(mSecureUtility.encrypt(data));
		} catch (FileNotFoundException e) {

			// A path that can't be opened is only logged, so the caller gets no signal of failure.
			CaughtExceptionManager.handleException(e);

			logger.e("save() - error by saving data to file :%s . error:%s",
					mFilePath, e.getMessage());
		} finally {
			if (ps != null) {
				ps.close();
			}
		}
	}

	@Override
	public void save(byte[] data, int offset, int length)
			throws IOException {

		logger.d("save(b,i,i) - File: %s", mFilePath);
		File file = new File(mFilePath);

		FileOutputStream fos = null;
		try {

			logger.d("save() - save data to file path :%s", mFilePath);

			fos = new FileOutputStream(file);
			// Only the slice is encrypted: offset 2 and length 3 take data[2], data[3] and
			// data[4].
			byte[] encrypted = mSecureUtility.encrypt(Arrays.copyOfRange(data, offset, offset + length));
			fos.write(encrypted, 0, encrypted.length);

		} catch (FileNotFoundException e) {

			// Only an open failure is swallowed; an IOException from write or close still reaches
			// the caller.
			CaughtExceptionManager.handleException(e);

			logger.e("save() - error by saving data to file :%s . error:%s",
					mFilePath, e.getMessage());
		} finally {
			if (fos != null) {
				fos.close();
			}

		}

	}

}
