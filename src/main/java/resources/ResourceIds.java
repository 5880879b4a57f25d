/*
 * Holds two resource id constants, assigned once in a static initializer.
 */
package resources;

public final class ResourceIds {

  public static final int firstResId;
  public static final int secondResId;

  static {
    firstResId = 2131034164;
    secondResId = 2131034331;
  }

}
