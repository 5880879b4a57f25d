package app.util;

import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;

/** An {@link ArrayMap} that keeps its hash code until put or putAll (the changes Options makes) changes it. */
public final class HashedArrayMap<K, V> extends ArrayMap<K, V> {
  private int hashCode;

  @Override
  public V put(K key, V value) {
    // Reset before the change so the next hashCode recomputes.
    hashCode = 0;
    return super.put(key, value);
  }

  @Override
  public void putAll(SimpleArrayMap<? extends K, ? extends V> simpleArrayMap) {
    hashCode = 0;
    super.putAll(simpleArrayMap);
  }

  @Override
  public int hashCode() {
    // 0 means not yet computed, so a map whose real hash is 0 is recomputed on every call.
    if (hashCode == 0) {
      hashCode = super.hashCode();
    }
    return hashCode;
  }
}
