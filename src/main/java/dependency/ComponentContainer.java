package dependency;

import java.util.Set;

/** Gives a component factory the instances it depends on. */
public interface ComponentContainer {
  <T> T get(Class<T> type);

  <T> Set<T> setOf(Class<T> type);
}
