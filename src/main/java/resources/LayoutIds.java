/*
 * Holds one layout resource id as a constant, assigned in a static initializer.
 */
package resources;

public final class LayoutIds {
  public static final int resId;
  static {
    resId = 2131492903;
  }
}
