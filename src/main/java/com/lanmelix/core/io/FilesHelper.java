package com.lanmelix.core.io;

import com.lanmelix.core.log.ILogger;
import com.lanmelix.core.log.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.TreeSet;

public class FilesHelper {
	private final static ILogger logger = new Logger();

	/**
	 * Copies in 1 KB chunks and overwrites out if it already exists.
	 */
	public static void copyFile(File in, File out) throws FileNotFoundException, IOException {
		final InputStream src = new FileInputStream(in);
		final OutputStream dest = new FileOutputStream(out);
		final byte[] buf = new byte[1024];
		int len;
		while ((len = src.read(buf)) > 0) {
			dest.write(buf, 0, len);
		}
		src.close();
		dest.close();
	}

	/**
	 * Returns false when the file is missing, cannot be deleted, or an exception is thrown.
	 */
	public static boolean deleteFile(String path, String fileName) {
		boolean result;

		try {
			final File file = new File(path, fileName);
			result = file.delete();
		} catch (final Exception e) {
			result = false;
		}
		return result;
	}

	/**
	 * Children are deleted first because File.delete fails on a non-empty directory.
	 */
	static void deleteRecursive(File source) {
		if (source.isDirectory()) {
			final File[] files = source.listFiles();
			if (files != null) {
				for (final File file : files) {
					FilesHelper.deleteRecursive(file);
				}
			}
		}
		source.delete();
	}

	public static boolean exists(String filename) {
		final File f = new File(filename);
		return f.exists();
	}

	/**
	 * Counts non-directory entries. A folder with 2 files and a subfolder of 3 files gives 5, or 2
	 * when subdirectories are not included. A path that is not a directory counts as 1, even if
	 * it does not exist.
	 */
	static long filesCount(File source, boolean includeSubDirectories) {
		if (source.isDirectory()) {
			long result = 0;
			final File[] files = source.listFiles();
			if (files != null) {
				for (final File file : files) {
					result += (includeSubDirectories || !file.isDirectory()) ? filesCount(file, includeSubDirectories) : 0;
				}
			}
			return result;
		}
		return 1;
	}

	/**
	 * Checks whether the folder directly contains at least one file
	 */
	static boolean folderIsNotEmpty(File source) {
		if (source.isDirectory()) {
			final File[] files = source.listFiles();
			if (files != null) {
				for (final File file : files) {
					if (file.isFile()) {
						return true;
					}
				}
			}
		}
		return false;
	}

	static boolean folderIsNotEmpty(String pathToFolder) {
		return folderIsNotEmpty(new File(pathToFolder));
	}

	/**
	 * Returns the size of the given file, or 0 if something goes wrong (including not existing)
	 */
	public static long getFileSize(String filePath, String fileName) {
		long result = 0;

		try {
			final File file = new File(filePath, fileName);
			// File.length gives 0 for a missing file.
			result = file.length();
		} catch (final Exception e) {
			result = 0;
		}

		return result;
	}

	/**
	 * Returns the last modified date of the given file, 0 if file not found
	 */
	static long getLastModifiedDate(String filePath, String fileName) {
		long result = 0;

		final File file = new File(filePath, fileName);
		// File.lastModified gives 0 for a missing file.
		result = file.lastModified();

		return result;
	}

	/**
	 * Returns a tree set of the files and folders contained within the specified path
	 */
	public static TreeSet<String> getSortedDirectoryContents(String path) {
		TreeSet<String> result = null;

		try {
			final File f = new File(path);
			final File[] files = f.listFiles();

			result = new TreeSet<String>();

			for (final File file : files) {
				result.add(file.getName());
			}
		} catch (final Exception e) {
			result = null;
		}

		return result;
	}

	/**
	 * Returns the last modified date of the given file, 0 if file not found
	 */
	public static long lastModified(String filePath, String fileName) {
		long result = 0;

		final File file = new File(filePath, fileName);
		result = file.lastModified();

		return result;
	}

	/**
	 * Reads the given file into a string, using the platform default charset
	 * 
	 * @return file content as a string, null upon error
	 */
	static String readFromFile(String filePath) {
		String result = null;

		final File file = new File(filePath);
		// The buffer is sized from the file's length before opening. A missing file gives null
		// through FileNotFoundException.
		final byte[] content = new byte[(int) file.length()];
		try {
			final FileInputStream in = new FileInputStream(file);
			try {
				in.read(content);
				in.close();
				result = new String(content);
			} catch (final IOException e) {
				result = null;
			}
		} catch (final FileNotFoundException e) {
			result = null;
		}

		return result;
	}

	/**
	 * Reads the given file into a string, using the platform default charset
	 * 
	 * @return file content as a string, null upon error
	 */
	public static String readFromFile(String filePath, String fileName) {
		String result = null;

		final File file = new File(filePath, fileName);
		final byte[] content = new byte[(int) file.length()];
		try {
			final FileInputStream in = new FileInputStream(file);
			try {
				in.read(content);
				in.close();
				result = new String(content);
			} catch (final IOException e) {
				result = null;
			}
		} catch (final FileNotFoundException e) {
			result = null;
		}

		return result;
	}

	/**
	 * Creates the folder if it does not exist
	 * 
	 * @return true if the folder exists or was created
	 */
	private static boolean validateFolderPath(String pathToFolder) {
		boolean result;
		try {
			final File folder = new File(pathToFolder);
			if (!folder.exists()) {
				result = folder.mkdir();
			} else {
				result = true;
			}
		} catch (final Exception e) {
			result = false;
		}
		return result;
	}

	/**
	 * Writes in the file specified a given text, creating it if necessary.
	 */
	static void writeToFile(String filePath, String content) {

		final File file = new File(filePath);
		PrintStream fileWriter = null;
		try {
			fileWriter = new PrintStream(new FileOutputStream(file));
			fileWriter.print(content);
		} catch (final FileNotFoundException e) {
		} finally {
			if (fileWriter != null) {
				fileWriter.close();
			}
		}
	}

	/**
	 * Writes in the file specified a given text, creating it if necessary.
	 * 
	 * @return true if opened file, false otherwise
	 */
	public static boolean writeToFileWithStatus(String filePath, String fileName, String content) {
		boolean result = false;
		// A folder that could not be created shows up below as FileNotFoundException.
		validateFolderPath(filePath);
		final File file = new File(filePath, fileName);
		PrintStream fileWriter = null;
		try {
			fileWriter = new PrintStream(new FileOutputStream(file));

			fileWriter.print(content);
			// PrintStream does not throw on write errors, so true means only that the file was
			// opened.
			result = true;
		} catch (final FileNotFoundException e) {
			result = false;
			logger.e(e, "got exception while creating " + fileName);
		} finally {
			if (fileWriter != null) {
				fileWriter.close();
			}
		}
		return result;
	}

	/**
	 * Writes in the file specified the given bytes, creating it if necessary.
	 * 
	 * @return true if the bytes were written, false otherwise
	 */
	public static boolean writeToFileWithStatus(String filePath, String fileName, byte[] content) {
		boolean result = false;
		// A folder that could not be created shows up below as FileNotFoundException.
		validateFolderPath(filePath);
		final File file = new File(filePath, fileName);
		FileOutputStream fileWriter = null;
		try {
			fileWriter = new FileOutputStream(file);

			fileWriter.write(content);
			result = true;
		} catch (final FileNotFoundException e) {
			result = false;
			logger.e(e, "got fileNotFoundException while creating " + fileName);
		} catch (final IOException e) {
			result = false;
			logger.e(e, "got ioException while creating " + fileName);
		} finally {
			if (fileWriter != null) {
				try {
					fileWriter.close();
				} catch (final IOException e) {
					logger.e(e, "got ioException while trying to close file");
				}
			}
		}
		return result;
	}
}
