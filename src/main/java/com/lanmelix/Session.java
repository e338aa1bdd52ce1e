package com.lanmelix;

import com.lanmelix.core.log.Logger;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.lang.reflect.Array;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * A session generally behaves as a {@link Map} object containing the configuration of one
 * section, with an optional weak reference to its parent entry.
 */
final class Session implements ConfigValue, Serializable {

  private static long cipherKey;
  private static char[] cipherChars;
  private Map values;
  private WeakReference<ConfigValue> parent;

  static {
    initKeys();
    new Logger();
  }

  /**
   * Creates a session containing the provided map.
   *
   * @param values The map to use for the session.
   * @param parent The parent of the Session as a ConfigValue.
   */
  Session(Map values, ConfigValue parent) {
    if (values == null) {
      throw new NullPointerException(decodeString(27, '\0', 0).intern());
    }
    this.values = values;
    if (parent != null) {
      this.parent = new WeakReference<>(parent);
    }
  }

  /**
   * Asserts that two Object instances are equal to each other. Supports nested arrays and maps.
   *
   * @param e1 The first Object to compare.
   * @param e2 The second Object to compare.
   * @return true if the parameters are equal in value, false otherwise.
   */
  private boolean deepEquals(Object e1, Object e2) {
    if (e1 != null && e1.getClass().isArray() && e2 != null && e2.getClass().isArray()) {
      if (!arraysEqual(e1, e2)) {
        return false;
      }
    } else if (e1 instanceof Map && e2 instanceof Map) {
      if (!mapsEqual((Map) e1, (Map) e2)) {
        return false;
      }
    } else if (!(e1.equals(e2))) {
      return false;
    }
    return true;
  }

  /**
   * Performs a check to determine whether or not two arrays filled with Object
   * instances are equal or not. A null element never counts as equal.
   *
   * @param a1 The first array of Object instances to check.
   * @param a2 The second array.
   * @return true if the arrays are equal, false otherwise.
   */
  private boolean arraysEqual(Object a1, Object a2) {
    if (a1 == null && a2 == null) {
      return true;
    }
    if (a1 == null || a2 == null) {
      return false;
    }
    int length = Array.getLength(a1);
    if (length != Array.getLength(a2)) {
      return false;
    }
    for (int index = 0; index < length; index++) {
      Object element1 = Array.get(a1, index);
      Object element2 = Array.get(a2, index);
      if (element1 == null || !deepEquals(element1, element2)) {
        return false;
      }
    }
    return true;
  }

  /**
   * Points every nested session that already has a parent at the given root.
   *
   * @param root The session whose nested sessions are updated.
   */
  protected static void linkParents(Session root) {
    if(root == null) {
      return;
    }
    for (Object object : root.values.values()) {
      if (object instanceof Session) {
        Session object2sess = (Session) object;
        if (object2sess.parent != null) {
          object2sess.parent = new WeakReference<ConfigValue>(root);
        }
      }
    }
  }

  /**
   * Compares two maps key by key, using {@link #deepEquals(Object, Object)} for the values.
   *
   * @param o1 The first map.
   * @param o2 The second map.
   * @return true if the maps hold equal entries, false otherwise.
   */
  private boolean mapsEqual(Map o1, Map o2) {
    if (o1 == null && o2 == null) {
      return true;
    }
    if (o1 == null || o2 == null) {
      return false;
    }
    if (o1.size() != o2.size()) {
      return false;
    }
    try {
      for (Object key : o1.keySet()) {
        Object val1 = o1.get(key);
        Object val2 = o2.get(key);
        if (val2 == null || !deepEquals(val1, val2)) {
          return false;
        }
      }
    } catch (NullPointerException | ClassCastException npe) {
      return false;
    }
    return true;
  }

  static void initKeys() {
    cipherKey = 7501074765689581115L;
    cipherChars = new char[]{};
  }

  private static String decodeString(int length, char v, int futureCounter) {
    char[] token = new char[length];
    int index = 0;
    while (!(index >= length)) {
      token[index] = (char) (cipherChars[futureCounter + index] ^ index * cipherKey ^ v);
      index++;
    }
    return new String(token);
  }

  /**
   * Utility method for serialization.
   *
   * @param in The parent ObjectInputStream.
   * @throws IOException            If reading from the stream fails.
   * @throws ClassNotFoundException If the class of the stored map cannot be found.
   */
  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    values = (Map) in.readObject();
  }

  /**
   * Utility method for serialization.
   *
   * @param out The parent ObjectOutputStream.
   * @throws IOException If writing to the stream fails.
   */
  private void writeObject(ObjectOutputStream out) throws IOException {
    out.writeObject(values);
  }

  /**
   * This method will get the entry as a Double.
   *
   * @param key The key of the Double entry to get.
   * @return The value at the specified key.
   */
  @Override
  public final Double getDouble(String key) throws NullPointerException {

    decodeString(30, '\u7f98', 170).intern();
    if (key == null) {
      throw new NullPointerException(decodeString(18, '\u2128', 27).intern());
    }
    Number token = ((Number) values.get(key));
    if (token == null) {
      return null;
    } else if (token instanceof Double) {
      return (Double) token;
    } else {
      return token.doubleValue();
    }
  }

  /**
   * This method retrieves a list of nested entries from the specified key in the config.
   *
   * @param key The key of the list.
   * @return The specified list, or {@code null} if there is none.
   */
  @Override
  public final List<ConfigValue> getObjectList(String key) throws NullPointerException {

    decodeString(49, '\u5d36', 200).intern();
    if (key == null) {
      throw new NullPointerException(decodeString(18, '\u2128', 27).intern());
    }
    List<ConfigValue> result = (List<ConfigValue>) values.get(key);
    return result;
  }

  /**
   * Compares whether or not the contained values in the two sessions are the same.
   *
   * @param other The object instance that we are comparing this object with.
   * @return Whether or not the two objects are equal.
   */
  @Override
  public final boolean equals(Object other) {
    if (other == this) {
      return true;
    }
    if (!(other instanceof Session)) {
      return false;
    }
    Session o = (Session) other;
    return mapsEqual(values, o.values);
  }

  /**
   * This method retrieves a list of strings from the specified key in the config.
   *
   * @param key The key of the list.
   * @return The specified list.
   */
  @Override
  public final List<String> getStringList(String key) throws NullPointerException {

    decodeString(42, '\u890a', 249).intern();
    if (key == null) {
      throw new NullPointerException(decodeString(18, '\u2128', 27).intern());
    }
    List<String> stringList = ((List<String>) values.get(key));
    return stringList;
  }

  /**
   * This method is used to retrieve an entry nested inside of the current one.
   *
   * @param key The key of the object.
   * @return The {@link ConfigValue} as the child of this one, or {@code null} if there is none.
   */
  @Override
  public final ConfigValue getObject(String key) throws NullPointerException {

    decodeString(48, '\uac7b', 291).intern();
    if (key == null) {
      throw new NullPointerException(decodeString(18, '\u2128', 27).intern());
    }
    ConfigValue entry = (ConfigValue) values.get(key);
    return entry;
  }

  /**
   * This method will get the entry as a Long.
   *
   * @param key The key of the Long entry to get.
   * @return The value at the specified key.
   */
  @Override
  public final Long getLong(String key) throws NullPointerException {

    decodeString(30, '\0', 140).intern();
    if (key == null) {
      throw new NullPointerException(decodeString(18, '\u2128', 27).intern());
    }
    Number token = (Number) values.get(key);
    if (token == null) {
      return null;
    } else if (token instanceof Long) {
      return (Long) token;
    } else {
      return token.longValue();
    }
  }

  /**
   * This method will return the string at the specified location in the config. Values that are
   * not strings are converted with {@link String#valueOf(Object)}.
   *
   * @param key The key of the object.
   * @return The value at the specified key.
   */
  @Override
  public final String getString(String key) throws NullPointerException {

    decodeString(30, '\0', 45).intern();
    if (key == null) {
      throw new NullPointerException(decodeString(18, '\u2128', 27).intern());
    }
    Object token = values.get(key);
    if (token == null) {
      return null;
    } else if (token instanceof String) {
      return (String) token;
    }
    if (token == null) {
      return null;
    }
    return String.valueOf(token);
  }

  /**
   * This method will get the hashcode of the Session.
   *
   * @return The current hashcode of the Session.
   */
  @Override
  public final int hashCode() {
    return (values == null) ? 0 : values.hashCode();
  }

  /**
   * Checks whether the key is present with a non-null value.
   *
   * @param key The key of the entry to check.
   * @return true if the key maps to a non-null value.
   */
  @Override
  public final boolean getBoolean(String key) {
    if (!values.containsKey(key)) {
      return false;
    }
    return values.get(key) != null;
  }

  /**
   * This method will return all of the keys of the section.
   *
   * @return A set which contains all of the keys to objects in the configuration.
   */
  @Override
  public final Set<String> keys() {
    Set<String> keys = values.keySet();
    return keys;
  }

  /**
   * This method will get the entry as an Integer.
   *
   * @param key The key of the Integer entry to get.
   * @return The value at the specified key.
   */
  @Override
  public final Integer getInteger(String key) throws NullPointerException {

    decodeString(30, '\u71f4', 75).intern();
    if (key == null) {
      throw new NullPointerException(decodeString(18, '\u2128', 27).intern());
    }
    Number token = (Number) values.get(key);
    if (token == null) {
      return null;
    }
    if (token instanceof Integer) {
      return (Integer) token;
    } else {
      return token.intValue();
    }
  }

  /**
   * This method will get the entry as a Boolean, but returns null if there is no such key.
   *
   * @param key The key of the Boolean entry to get.
   * @return The value at the key.
   * @throws ClassCastException if the value is neither a Boolean nor a boolean string.
   */
  @Override
  public final Boolean getBooleanOrNull(String key) throws NullPointerException {

    decodeString(30, '\uce75', 105).intern();
    if (key == null) {
      throw new NullPointerException(decodeString(18, '\u2128', 27).intern());
    }
    Object ret = values.get(key);
    if (ret instanceof String) {
      String ret2 = (String) ret;
      if (Boolean.valueOf(ret2)) {
        return true;
      }
      if (!ret2.equalsIgnoreCase(decodeString(5, '\0', 135).intern())) {
        throw new ClassCastException();
      }
      return false;
    }
    return (Boolean) ret;
  }

  /**
   * This method will return all of the keys of the section, sorted in natural order.
   *
   * @return A set which contains all of the keys to objects in the configuration.
   */
  @Override
  public final SortedSet<String> sortedKeys() {
    SortedSet<String> keys = (new TreeSet<>(values.keySet()));
    return keys;
  }
}
