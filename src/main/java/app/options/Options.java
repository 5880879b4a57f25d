package app.options;

import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;

import app.util.HashedArrayMap;

import java.security.MessageDigest;

/** A map of {@link Option} to value. */
public final class Options implements DigestUpdater {
  /**
   * Order of entries follows the map, and the digest is fed in that same order.
   */
  private final ArrayMap<Option<?>, Object> values = new HashedArrayMap<>();

  /**
   * The cast is unchecked; it holds only because put ties each value to its option's type.
   */
  @SuppressWarnings("unchecked")
  private static <T> void updateOption(
      Option<T> option, Object value, MessageDigest messageDigest) {
    option.update((T) value, messageDigest);
  }

  /**
   * Feeds every stored option and value into the digest, one after another.
   */
  @Override
  public void updateDigest(MessageDigest messageDigest) {
    for (int i = 0; i < values.size(); i++) {
      Option<?> key = values.keyAt(i);
      Object value = values.valueAt(i);
      updateOption(key, value, messageDigest);
    }
  }

  /**
   * Returns the value for the given {@link Option}, or the option's default value if no value is
   * set.
   */
  @SuppressWarnings("unchecked")
  public <T> T get(Option<T> option) {
    // A key stored with a null value returns null, not the default, because containsKey decides.
    return values.containsKey(option) ? (T) values.get(option) : option.getDefaultValue();
  }

  /** Sets all values in the given {@link Options} on this {@link Options} object. */
  public void putAll(Options options) {
    // Entries from the other Options replace any value this one already holds for the same option.
    values.putAll((SimpleArrayMap<Option<?>, Object>) options.values);
  }

  /** Adds the given {@link Option}, value pair to this {@link Options} object. */
  public <T> Options put(Option<T> option, T value) {
    values.put(option, value);
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (o instanceof Options) {
      Options other = (Options) o;
      return values.equals(other.values);
    }
    return false;
  }

  @Override
  public int hashCode() {
    return values.hashCode();
  }

  @Override
  public String toString() {
    return "Options{" + "values=" + values + '}';
  }
}
