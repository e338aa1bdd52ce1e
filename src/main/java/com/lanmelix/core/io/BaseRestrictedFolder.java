/*
 * Keeps serialized items as encrypted files in one directory, one file per item named after the
 * item's timestamp, so sorting the file names as numbers gives oldest-to-newest order. A running
 * byte total is computed once from the top-level files at construction and is then adjusted by
 * each write and delete. When a write takes that total past the clamped capacity, the oldest files
 * are deleted until it fits. Queue-style calls (peek, remove, getOldestValidKey) look at the
 * oldest file and discard entries whose items report themselves invalid. put, replace,
 * peek(String), remove(String) and forceRemove lock on a shared monitor; the other public methods
 * do not.
 */
package com.lanmelix.core.io;

import com.lanmelix.core.Exceptions.CaughtExceptionManager;
import com.lanmelix.core.Exceptions.SecureUtilityException;
import com.lanmelix.core.log.ILogger;
import com.lanmelix.core.log.Logger;
import com.lanmelix.core.storage.IPersistence;
import com.lanmelix.core.storage.SecuredFilePersistence;
import com.lanmelix.core.util.SerializeException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * <p>
 * This class handles a simple mechanism for storing serializable items.
 * </p>
 * 
 * @param <T> The specific class of the items managed
 */
public class BaseRestrictedFolder<T extends IRestrictedFolderItem> implements IRestrictedFolder<T> {

	/**
	 * Capacity presets in bytes; all but CAPACITY_100B are multiples of 1024, e.g. CAPACITY_10MB =
	 * 10 * 1024 * 1024 = 10485760.
	 */
	public static final long CAPACITY_100B = 100l;
	public static final long CAPACITY_1KB = 1024l;
	public static final long CAPACITY_10KB = 1024l * 10l;
	public static final long CAPACITY_100KB = 1024l * 100l;
	public static final long CAPACITY_1MB = 1024l * 1024l;
	public static final long CAPACITY_10MB = 1024l * 1024l * 10l;
	public static final long CAPACITY_100MB = 1024l * 1024l * 100l;
	public static final long CAPACITY_1GB = 1024l * 1024l * 1024l;

	/*
	 * File-storage encryption
	 */
	private final static String encryptionKey = "<ENCRYPTION_KEY>";

	/* logging */
	protected final static ILogger logger = new Logger();

	/**
	 * Bounds that the constructor clamps any requested capacity into.
	 */
	private final static long globalCapacityMaximum = CAPACITY_1GB;

	private final static long globalCapacityMinimum = CAPACITY_100B;

	/**
	 * Set by the disk scan at construction, then kept up to date only by adding and subtracting
	 * lengths in this class; files changed by other code are not reflected until a new instance is
	 * built.
	 */
	private long directorySize;

	/* Generic object to synchronize this object */
	private final Object synchronizeObject = new Object();

	/**
	 * Byte limit after clamping; a write that takes directorySize above it triggers deletion of
	 * the oldest files.
	 */
	private final long maxCapacity;

	private final File directory;

	/**
	 * Clamps capacity into 100 B to 1 GB before storing it, so 10 becomes 100 and 5 GB becomes 1
	 * GB. It then creates the folder if needed and scans its size; an existing path that is not a
	 * directory throws IllegalArgumentException.
	 */
	public BaseRestrictedFolder(File folder, long capacity) throws IOException {
		logger.d("BaseRestrictedFolder() - working directory: %s", folder.getAbsolutePath());
		capacity = Math.max(capacity, globalCapacityMinimum);
		capacity = Math.min(capacity, globalCapacityMaximum);
		maxCapacity = capacity;
		directory = folder;
		initializationSequence();
	}

	public BaseRestrictedFolder(String folderName, long capacity) throws IOException {
		this(new File(folderName), capacity);
	}

	/**
	 * Returns a new mutable list, empty rather than null when listFiles fails or finds nothing, so
	 * callers can sort it in place.
	 */
	private List<File> content() {
		final File[] files = directory.listFiles();
		if (files == null || files.length == 0) {
			return new ArrayList<File>();
		}
		return new ArrayList<File>(Arrays.asList(files));
	}

	/**
	 * Deletes files in ascending numeric name order until directorySize is at most maxCapacity or
	 * every file has been tried. With a max of 1024, a size of 1500 and files 100 (600 B), 200
	 * (500 B) and 300 (400 B), deleting 100 leaves 900 and the loop stops. Every name must parse
	 * as a long, or the sort throws NumberFormatException.
	 */
	private void deleteOldFilesToFreeSpace() {
		logger.d("deleteOldFilesToFreeSpace");
		final File[] files = directory.listFiles();
		if (files == null) {
			return;
		}
		if (files.length == 0) {
			return;
		}
		final ArrayList<File> courses = new ArrayList<File>(Arrays.asList(files));
		Collections.sort(courses, new Comparator<File>() {

			@Override
			public int compare(File o1, File o2) {
				return Long.valueOf(o1.getName()).compareTo(Long.valueOf(o2.getName()));
			}
		});

		int i = 0;
		// Both empty cases returned above, so the first get(0) is in range.
		do {
			if (directorySize <= maxCapacity) {
				return;
			}

			logger.d("deleteOldFilesToFreeSpace: looping, directorysize is now %s", String.valueOf(directorySize));

			final File selectedFile = courses.get(i);
			final long fileSize = selectedFile.length();
			// Length is read before deleting because a deleted file reports 0; a failed delete
			// leaves the total unchanged and the loop moves on.
			if (selectedFile.delete()) {
				directorySize -= fileSize;
				logger.d("deleteOldFilesToFreeSpace: deleting file %s with size %s", selectedFile,
						String.valueOf(fileSize));
			}

			i++;
		} while (i <= courses.size() - 1);
	}

	/**
	 * mkdirs also creates missing parent folders; an existing non-directory is rejected with an
	 * unchecked exception, not IOException.
	 */
	private void ensureDirectoryExistence() throws IOException {
		logger.d("ensureDirectoryExistence()");
		if (!directory.exists()) {
			if (!directory.mkdirs()) {
				throw new IOException("The directory neither does not exists nor it could be created");
			}
		} else {
			if (!directory.isDirectory()) {
				throw new IllegalArgumentException("Provided directory is not a directory");
			}
		}
	}

	/**
	 * Deletes without reading and subtracts the length only when the delete succeeds; any
	 * Throwable is logged and swallowed, so callers get no failure signal.
	 */
	private void forceRemove(String key) {
		logger.d("remove() - key: %s", key);
		synchronized (synchronizeObject) {
			try {
				final File file = new File(directory, key);
				final long fileSize = file.length();
				if (file.delete()) {
					directorySize -= fileSize;
				}
			} catch (final Throwable e) {
				logger.e(e, "forceRemove() - can't remove file %s", key);
				return;
			}
		}
	}

	/**
	 * A null file yields null without touching disk; the file is deleted only when the load
	 * returns a non-null item and removal was asked for.
	 */
	private T get(File file, boolean removeIfSucceeded) throws SerializeException {
		logger.d("get()");
		if (file == null) {
			return null;
		}
		final T item = loadItem(file);
		if (item != null && removeIfSucceeded) {
			final long fileSize = file.length();
			directorySize -= fileSize;
			file.delete();
		}
		return item;
	}

	/**
	 * needOldest picks the smallest numeric name, otherwise the largest; returns null when the
	 * folder is empty.
	 */
	private File getFileFromDisk(boolean needOldest) {
		logger.d("getFileFromDisk()");
		final List<File> courses = content();
		if (courses == null || courses.size() == 0) {
			return null;
		}
		Collections.sort(courses, new Comparator<File>() {

			@Override
			public int compare(File o1, File o2) {
				return Long.valueOf(o1.getName()).compareTo(Long.valueOf(o2.getName()));
			}
		});
		if (needOldest) {
			return courses.get(0);
		}
		final int index = courses.size() - 1;
		return courses.get(index);
	}

	/**
	 * The folder must exist before the scan, because listFiles on a missing folder returns null
	 * and the size would read as 0.
	 */
	private void initializationSequence() throws IOException {
		logger.d("initializationSequence()");
		ensureDirectoryExistence();
		directorySize = retrieveDirectorySize(directory);
	}

	/**
	 * Only regular files at the top level are summed; subdirectories are logged and contribute
	 * nothing.
	 */
	private long retrieveDirectorySize(File folder) {
		logger.d("retrieveDirectorySize()");
		long result = 0;
		final File[] files = folder.listFiles();
		if (files != null) {
			for (final File file : files) {
				if (file.isFile()) {
					result += file.length();
				} else {
					logger.e("Nested directories are not supported yet." + "folderName:%s", file.getName());
				}
			}
		}
		logger.d("retrieveDirectorySize() - %s", String.valueOf(result));
		return result;
	}

	/**
	 * The saved length is added and may trigger trimming, which can delete this very file when its
	 * name is the smallest. That is why success is reported by file.exists() rather than true; IO
	 * and serialization failures return false.
	 */
	private boolean writeActualFileEnsuringRestrictions(T content, File file) {
		logger.d("writeActualFileEnsuringRestrictions: directorysize is now %s", String.valueOf(directorySize));
		if (!content.isValid()) {
			logger.d("writeActualFileEnsuringRestrictions: object not valid");
			return false;
		}
		final IPersistence<T> p = getPersistence(file.getAbsolutePath());
		try {
			p.save(content);
			directorySize += file.length();
			if (directorySize > maxCapacity) {
				logger.d("writeActualFileEnsuringRestrictions: need to delete old files");
				deleteOldFilesToFreeSpace();
			}
		} catch (final IOException e) {
			CaughtExceptionManager.handleException(e);
			logger.e(e, "IOException while saving file");
			return false;
		} catch (final SerializeException e) {
			CaughtExceptionManager.handleException(e);
			logger.e(e, "SerializeException while saving file");
			return false;
		}
		return file.exists();
	}

	@Override
	public boolean contains(T element) {
		logger.d("contains()");
		// Keys are the decimal string of the item timestamp, the same form put uses for file
		// names.
		return contains(String.valueOf(element.getItemTimestamp()));
	}

	@Override
	public boolean contains(String key) {
		logger.d("contains() - key: %s", key);
		final File file = new File(directory, key);
		return file.exists();
	}

	@Override
	public String getOldestKey() {
		logger.d("getOldestKey()");
		final File file = getFileFromDisk(true);
		if (file == null) {
			logger.d("getOldestKey() - no file");
			return null;
		}
		return file.getName();
	}

	/**
	 * Get the oldest key, deleting all keys older than the oldest, that doesn't pass the validation
	 */
	@Override
	public String getOldestValidKey() throws SerializeException {
		logger.d("getOldestKey()");
		File oldestFile = getFileFromDisk(true);
		T item = get(oldestFile, false);

		// Deletes the oldest file while it holds an invalid item, then rechecks the new oldest.
		// The loop stops at an empty folder, a valid item, or a file that loads as null, whose
		// name is then returned.
		while (oldestFile != null && item != null && !item.isValid()) {
			get(oldestFile, true);
			oldestFile = getFileFromDisk(true);
			item = get(oldestFile, false);
		}

		if (oldestFile == null) {
			logger.d("getOldestKey() - no file");
			return null;
		}

		return oldestFile.getName();
	}

	/**
	 * Each call builds a new persistence for one absolute path with the class-wide key; because
	 * the method is protected, subclasses can change how files are stored.
	 */
	protected IPersistence<T> getPersistence(String absoluteFilename) {
		return new SecuredFilePersistence<T>(absoluteFilename, encryptionKey);
	}

	@Override
	public Set<String> keysSet() {
		// Reads no file, so invalid or unreadable entries are listed too.
		final List<File> content = content();
		final Set<String> result = new HashSet<String>();
		for (final File file : content) {
			if (file.isFile()) {
				result.add(file.getName());
			}
		}
		return result;
	}

	/**
	 * Loading phase can throw different exceptions according to persistence, so return the base
	 * SerializeException
	 * 
	 * @param file the file to read the item from
	 */
	@SuppressWarnings("unchecked")
	T loadItem(File file) throws SerializeException {
		logger.d("loadItem()");
		final IPersistence<T> persistence = getPersistence(file.getAbsolutePath());
		T item = null;
		try {
			// A missing file is logged and yields null instead of throwing.
			item = (T) persistence.read();
		} catch (final FileNotFoundException e) {
			CaughtExceptionManager.handleException(e);
			logger.e(e, "loadItem()");
		} catch (final SecureUtilityException e) {
			throw new SerializeException(e);
		}
		return item;
	}

	@Override
	public T peek() throws SerializeException {
		logger.d("peek()");
		String oldestKey = getOldestKey();
		if (oldestKey == null) {
			return null;
		}
		T result = peek(oldestKey);
		// Invalid oldest files are deleted with forceRemove, without a second read. The loop
		// repeats until it reaches a valid item, an empty folder or a null load.
		while (result != null && !result.isValid()) {
			forceRemove(oldestKey);
			oldestKey = getOldestKey();
			if (oldestKey == null) {
				result = null;
			} else {
				result = peek(oldestKey);
			}
		}
		return result;
	}

	@Override
	public T peek(String key) throws SerializeException {
		logger.d("peek() - key: %s", key);
		synchronized (synchronizeObject) {
			final File file = new File(directory, key);
			return get(file, false);
		}
	}

	/**
	 * This will put the T element into a file inside a directory. If the directory reaches
	 * maxCapacity then the older files will be deleted
	 */
	@Override
	public String put(T fileContent) {
		logger.d("put()");
		synchronized (synchronizeObject) {
			if (!fileContent.isValid()) {
				logger.d("put() - object not valid");
				return null;
			}
			// Two items with the same timestamp map to one file, so a later put overwrites the
			// earlier one.
			final String fileName = String.valueOf(fileContent.getItemTimestamp());
			final File file = new File(directory, fileName);
			if (file.exists()) {
				logger.d("put() - file exists already - overriding");
				// The old length is subtracted first so the write adds only the new length: with a
				// total of 1000, an old 300 B file and a new 400 B file, the total goes to 700 and
				// then 1100.
				directorySize -= file.length();
			}
			if (writeActualFileEnsuringRestrictions(fileContent, file)) {
				logger.d("put() - resulting key: %s", fileName);
				return fileName;
			} else {
				logger.d("put() - file was not written");
				return null;
			}
		}
	}

	@Override
	public T remove() {
		logger.d("remove()");
		final String oldestKey = getOldestKey();
		if (oldestKey == null) {
			return null;
		}
		T result = remove(oldestKey);
		// remove(key) has already deleted the invalid file, so the loop takes the next oldest. It
		// ends on a valid item, an empty folder or a read that returns null.
		while (result != null && !result.isValid()) {
			final String successiveKey = getOldestKey();
			if (successiveKey == null) {
				result = null;
			} else {
				result = remove(successiveKey);
			}
		}
		return result;
	}

	@Override
	public T remove(T element) {
		logger.d("remove()");
		return remove(String.valueOf(element.getItemTimestamp()));
	}

	@Override
	public T remove(String key) {
		logger.d("remove() - key: %s", key);
		synchronized (synchronizeObject) {
			final File file = new File(directory, key);
			T content = null;
			try {
				// A SerializeException or NullPointerException from the read deletes the file
				// through forceRemove and returns null.
				content = get(file, true);
			} catch (final SerializeException e) {
				logger.e(e, "remove() - can't read from file before remove %s", key);
				forceRemove(key);
			} catch(final NullPointerException e) {
				logger.e(e, "remove() - force removing the file because it was empty. Key was %s", key);
				forceRemove(key);
			}
			return content;
		}
	}

	@Override
	public String replace(T element) throws FileNotFoundException, SerializeException {
		logger.d("replace()");
		return replace(element, String.valueOf(element.getItemTimestamp()));
	}

	@Override
	public String replace(T element, String key) throws FileNotFoundException, SerializeException {
		logger.d("replace() - key: %s", key);
		synchronized (synchronizeObject) {
			final File file = new File(directory, key);
			if (!file.exists()) {
				// Only an existing key can be replaced; a missing file is reported by exception,
				// not null.
				throw new FileNotFoundException();
			}
			// removal
			final long fileSize = file.length();
			// Subtracting the old length first lets the write add only the new one.
			directorySize -= fileSize;
			// insertion
			if (!writeActualFileEnsuringRestrictions(element, file)) {
				// if this object has not been written, let's clear the file
				// to remove the previous one
				directorySize += file.length();
				// Whatever is left on disk is counted again, then remove(key) deletes it and takes
				// its length back off the total.
				remove(key);
				return null;
			}
			return key;
		}
	}

	@Override
	public void silentRemove() {
		logger.d("silentRemove()");
		// Oldest by numeric name, deleted without reading.
		final String filename = getOldestKey();
		if (filename == null) {
			return;
		}
		silentRemove(filename);
	}

	@Override
	public void silentRemove(T element) {
		logger.d("silentRemove()");
		silentRemove(String.valueOf(element.getItemTimestamp()));
	}

	@Override
	public void silentRemove(String key) {
		logger.d("silentRemove()");
		forceRemove(key);
	}

	@Override
	public Set<String> validKeysSet() {
		final List<File> content = content();
		final Set<String> result = new HashSet<String>();
		for (final File file : content) {
			if (file.isFile()) {
				T item = null;
				try {
					item = loadItem(file);
					// Invalid items are deleted here, so listing also shrinks the folder and the
					// total, without taking the lock; items loading as null are still listed.
					if (item != null && !item.isValid()) {
						final long fileSize = file.length();
						directorySize -= fileSize;
						file.delete();
						continue;
					}
				} catch (final SerializeException e) {
					CaughtExceptionManager.handleException(e);
					logger.e(e);
				}
				// this also add object items that are somewhat unreadable
				result.add(file.getName());
			}
		}
		return result;
	}

}
