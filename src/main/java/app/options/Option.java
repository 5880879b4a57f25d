package app.options;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * A named option with a default value. Options with the same key are equal, so the key is what
 * {@link Options} stores the value under.
 */
public final class Option<T> {
  private final String key;
  private final T defaultValue;

  public Option(String key, T defaultValue) {
    this.key = key;
    this.defaultValue = defaultValue;
  }

  public T getDefaultValue() {
    return defaultValue;
  }

  /** Feeds this option's key, then the given value as text, into the digest. */
  public void update(T value, MessageDigest messageDigest) {
    messageDigest.update(key.getBytes(StandardCharsets.UTF_8));
    // String.valueOf writes "null" for a null value, so null and the text "null" feed the same
    // bytes.
    messageDigest.update(String.valueOf(value).getBytes(StandardCharsets.UTF_8));
  }

  @Override
  public boolean equals(Object o) {
    // Only the key counts. Two options with the same key and different defaults are equal.
    return o instanceof Option && key.equals(((Option<?>) o).key);
  }

  @Override
  public int hashCode() {
    return key.hashCode();
  }

  @Override
  public String toString() {
    return "Option{key='" + key + "'}";
  }
}
