/*
 * Drives a MaterialCheckBox under Robolectric to check when its theme-derived button tint appears
 * and when it disappears.
 */
package checkbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.view.ContextThemeWrapper;
import androidx.core.widget.CompoundButtonCompat;
import com.google.android.material.R;
import com.google.android.material.color.MaterialColors;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MaterialCheckBoxTest {

  /**
   * A negative attribute in a state set means that state is absent, so these four sets cover
   * enabled or disabled crossed with checked or unchecked.
   */
  private static final int[] CHECKED = {android.R.attr.state_enabled, android.R.attr.state_checked};
  private static final int[] UNCHECKED = {android.R.attr.state_enabled, -android.R.attr.state_checked};
  private static final int[] DISABLED_CHECKED = {-android.R.attr.state_enabled, android.R.attr.state_checked};
  private static final int[] DISABLED_UNCHECKED = {-android.R.attr.state_enabled, -android.R.attr.state_checked};

  @Test
  public void themeColorsAreAppliedOnAttachAndClearedWhenTurnedOff() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    // Wraps the activity in the app theme so that colorControlActivated resolves to the colour the
    // checked state is compared against.
    Context themed = new ContextThemeWrapper(activity, prirenia.apps.HIC.R.style.AppTheme);
    MaterialCheckBox box =
        new MaterialCheckBox(
            themed,
            Robolectric.buildAttributeSet()
                .addAttribute(R.attr.useMaterialThemeColors, "true")
                .build());
    // The attribute is on, but the view is not yet attached, so no tint has been set.
    assertNull(CompoundButtonCompat.getButtonTintList(box));

    // Attaching the box as the content view is what applies the theme tint.
    activity.setContentView(box);
    ColorStateList tint = CompoundButtonCompat.getButtonTintList(box);
    int activated = MaterialColors.getColor(themed, R.attr.colorControlActivated, "");
    // getColorForState falls back to 0 for an unmatched state. The checked colour must equal the
    // activated colour, and the unchecked colour must differ from it.
    assertEquals(activated, tint.getColorForState(CHECKED, 0));
    assertNotEquals(activated, tint.getColorForState(UNCHECKED, 0));
    // Disabled states get one colour whether they are checked or not.
    assertEquals(
        tint.getColorForState(DISABLED_CHECKED, 0), tint.getColorForState(DISABLED_UNCHECKED, 0));

    // Turning the flag off removes the tint altogether rather than leaving the last one in place.
    box.setUseMaterialThemeColors(false);
    assertNull(CompoundButtonCompat.getButtonTintList(box));
  }
}
