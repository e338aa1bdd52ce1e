package com.lanmelix.core.io;

import com.lanmelix.core.util.SerializeException;

import java.io.FileNotFoundException;
import java.util.Set;

/**
 * Folder of items stored one per file, with the file name as the key. put derives the key from the
 * item's timestamp, so numeric key order is age order and the smallest key is the oldest. Several
 * reads also delete items that are no longer valid, so listing or peeking can shrink the folder.
 * Keys that do not parse as numbers break the ordering operations.
 */
public interface IRestrictedFolder<T extends IRestrictedFolderItem> {

	/**
	 * @return true if a file named after the timestamp of the parameter exists
	 */
	boolean contains(T element);

	/**
	 * @return true if a file named as the key exists
	 */
	boolean contains(String key);

	/**
	 * Query filesystem searching the oldest key
	 */
	String getOldestKey();

	/**
	 * Query filesystem searching the oldest key, deleting all entries prior to that that are not valid. This method needs to read the files to check
	 * their validity, also passing by potential invalid files, so can be considered an expensive operation
	 * 
	 * @return null if no file, otherwise a key whose value identifies a file containing a valid T element
	 */
	String getOldestValidKey() throws SerializeException;

	/**
	 * @return the keys contained in this RestrictedFolder
	 */
	Set<String> keysSet();

	/**
	 * This will read the files cyclically returning a valid object, deleting non valid leading keys
	 */
	T peek() throws SerializeException;

	/**
	 * @return the element stored into the file specified by the supplied key
	 */
	T peek(String key) throws SerializeException;

	/**
	 * @return generated key associated with the passed content
	 */
	String put(T fileContent);

	/**
	 * This will delete cyclically, returning a valid object
	 */
	T remove();

	/**
	 * If contained, this method removes the element passed as parameter
	 */
	T remove(T fileContent);

	/**
	 * @return the element stored into the file specified by the supplied key
	 */
	T remove(String key);

	/**
	 * @return the key of the file that has been replaced with the element, null if it could not be written. The syntax takes for granted that the element is contained
	 */
	String replace(T element) throws FileNotFoundException, SerializeException;

	/**
	 * This writes the element into the file identified by the key, which is supposed to be already on disk
	 * 
	 * @return null if something went wrong, otherwise the name of the saved file
	 */
	String replace(T element, String key) throws FileNotFoundException, SerializeException;

	/**
	 * Removes the oldest file without reading it
	 */
	void silentRemove();

	/**
	 * If contained, this method removes the element passed as parameter
	 */
	void silentRemove(T fileContent);

	/**
	 * Removes the file specified by the supplied key
	 */
	void silentRemove(String key);

	/**
	 * @return the keys contained in this RestrictedFolder, having an underlying file that is a T that is valid
	 */
	Set<String> validKeysSet();

}
