/*
 * Compresses and decompresses strings and byte arrays entirely in memory, with deflate
 * (DeflaterOutputStream/InflaterInputStream) by default or GZIP. The two generic methods build the
 * stream by reflection from a class with a single-stream constructor, wrapped around a byte-array
 * buffer. The convenience wrappers choose that class, encode and decode strings as UTF-8, and log
 * and return null on any exception. Data must be read back with the matching family: deflate
 * output with decompress or decompressToByteArray, gzip output with the Gzip variants.
 */
package com.lanmelix.core.util;

import com.lanmelix.core.log.ILogger;
import com.lanmelix.core.log.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.InflaterInputStream;

public class CompressionLibrary {
	private static final ILogger logger = new Logger();
	/**
	 * Chunk size for each read while inflating; output grows past it as needed.
	 */
	private static final int DEFAULT_BUFFER_SIZE = 4096;

	public static byte[] compress(String string) {
		try {
			return compress(string, DeflaterOutputStream.class);
		} catch (Exception e) {
			logger.e(e, "compress()");
			return null;
		}
	}

	public static byte[] compress(String string, Class<? extends OutputStream> outputStreamClass)
			throws IOException, InstantiationException, IllegalAccessException,
			IllegalArgumentException, InvocationTargetException,
			NoSuchMethodException, SecurityException {
		if (string == null) {
			return null;
		}
		// UTF-8 encoding matches the UTF-8 decoding in decompress and decompressGzip, so text
		// round-trips unchanged.
		return compress(string.getBytes("UTF-8"), outputStreamClass);
	}

	public static byte[] compress(byte[] byteArray) {
		try {
			return compress(byteArray, DeflaterOutputStream.class);
		} catch (Exception e) {
			logger.e(e, "compress()");
			return null;
		}
	}

	public static byte[] compress(byte[] byteArray,
			Class<? extends OutputStream> outputStreamClass) throws IOException,
			InstantiationException, IllegalAccessException,
			IllegalArgumentException, InvocationTargetException,
			NoSuchMethodException, SecurityException {
		if (byteArray == null) {
			return null;
		}

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// The class must declare a constructor taking exactly one OutputStream, or
		// NoSuchMethodException is thrown.
		OutputStream os = outputStreamClass.getDeclaredConstructor(
				OutputStream.class).newInstance(baos);
		try {
			os.write(byteArray);
			os.flush();
		} finally {
			// Closing, not just flushing, writes the final deflate block and any GZIP trailer, so
			// baos is read only after close.
			os.close();
		}

		return baos.toByteArray();
	}

	public static byte[] compressGzip(String string) {
		try {
			return compress(string, GZIPOutputStream.class);
		} catch (Exception e) {
			logger.e(e, "compressGzip()");
			return null;
		}
	}

	public static byte[] compressGzip(byte[] byteArray) {
		try {
			return compress(byteArray, GZIPOutputStream.class);
		} catch (Exception e) {
			logger.e(e, "compressGzip()");
			return null;
		}
	}

	public static String decompress(byte[] compressed) {
		try {
			byte[] result = decompress(compressed, InflaterInputStream.class);
			// For null input the inner call returns null and new String then throws
			// NullPointerException, which is caught here and yields null.
			return new String(result, "UTF-8");
		} catch (Exception e) {
			logger.e(e, "decompress()");
			return null;
		}
	}

	public static byte[] decompress(byte[] byteArray,
			Class<? extends InputStream> inputStreamClass) throws IOException,
			InstantiationException, IllegalAccessException,
			IllegalArgumentException, InvocationTargetException,
			NoSuchMethodException, SecurityException {
		if (byteArray == null) {
			return null;
		}

		ByteArrayInputStream bais = new ByteArrayInputStream(byteArray);
		// The class must declare a constructor taking exactly one InputStream.
		InputStream is = inputStreamClass
				.getDeclaredConstructor(InputStream.class).newInstance(bais);

		// The initial capacity is the compressed length; the buffer grows automatically for larger
		// output.
		ByteArrayOutputStream baos = new ByteArrayOutputStream(
				byteArray.length);
		byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
		try {
			int actualBytesRead;
			// read returns -1 at end of stream; otherwise only the bytes actually read are copied,
			// which may be fewer than the buffer holds.
			while ((actualBytesRead = is.read(buffer)) != -1) {
				baos.write(buffer, 0, actualBytesRead);
			}
			baos.flush();
		} finally {
			is.close();
		}

		return baos.toByteArray();
	}

	public static String decompressGzip(byte[] byteArray) {
		try {
			byte[] result = decompress(byteArray, GZIPInputStream.class);
			return new String(result, "UTF-8");
		} catch (Exception e) {
			logger.e(e, "decompressGzip()");
			return null;
		}
	}

	public static byte[] decompressGzipToByteArray(byte[] byteArray) {
		try {
			return decompress(byteArray, GZIPInputStream.class);
		} catch (Exception e) {
			logger.e(e, "decompressGzipToByteArray()");
			return null;
		}
	}

	public static byte[] decompressToByteArray(byte[] byteArray) {
		try {
			return decompress(byteArray, InflaterInputStream.class);
		} catch (Exception e) {
			logger.e(e, "decompressToByteArray()");
			return null;
		}
	}
}
