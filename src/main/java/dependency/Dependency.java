package dependency;

/** A type a component needs: one instance of it, or the set of all its instances. */
public final class Dependency {
  private final Class<?> type;
  /**
   * True for requiredSet, where the component gets every instance of the type rather than one.
   */
  private final boolean set;

  private Dependency(Class<?> type, boolean set) {
    this.type = type;
    this.set = set;
  }

  public static Dependency required(Class<?> type) {
    return new Dependency(type, false);
  }

  public static Dependency requiredSet(Class<?> type) {
    return new Dependency(type, true);
  }

  @Override
  public String toString() {
    return "Dependency{type=" + type.getName() + ", set=" + set + "}";
  }
}
