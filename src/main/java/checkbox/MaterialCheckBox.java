/*
 * Check box whose button can be tinted from theme colors instead of a fixed color. The constructor
 * reads the styled attributes once. It applies an explicit buttonTint right away and stores the
 * useMaterialThemeColors flag. The theme tint itself is applied only later, in onAttachedToWindow
 * or through setUseMaterialThemeColors. The four-state tint list is built on first use from theme
 * colors and cached in materialThemeTintList, so later calls reuse the same list.
 */
package checkbox;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.widget.CompoundButtonCompat;

import com.google.android.material.R;

import com.google.android.material.internal.ThemeEnforcement;

import com.google.android.material.color.MaterialColors;

import com.google.android.material.resources.MaterialResources;

import com.google.android.material.theme.overlay.MaterialThemeOverlay;

/**
 * Check box that can tint its button with colors taken from the material theme.
 */
public class MaterialCheckBox extends AppCompatCheckBox {
  private static final int defaultStyleRes = R.style.Widget_MaterialComponents_CompoundButton_CheckBox;

  /**
   * Rows are tried in order and the first match wins. A negative attribute means that state must
   * be absent. Row i gets color[i] in getMaterialThemeColorsTintList, so the two arrays must stay
   * the same length and order.
   */
  private static final int[][] stateList = new int[][] {
    new int[] {android.R.attr.state_enabled, android.R.attr.state_checked},
    new int[] {android.R.attr.state_enabled, -android.R.attr.state_checked},
    new int[] {-android.R.attr.state_enabled, android.R.attr.state_checked},
    new int[] {-android.R.attr.state_enabled, -android.R.attr.state_checked}
  };

  private boolean useMaterialThemeColors;
  private ColorStateList materialThemeTintList;


  public MaterialCheckBox(Context context, AttributeSet attrs) {
    this(context, attrs, R.attr.checkboxStyle);
  }

  @SuppressWarnings("RestrictTo")
  public MaterialCheckBox(
      Context context, AttributeSet attrs, int defStyleAttr) {
    // The context is wrapped with the theme overlay before the superclass sees it. As a result,
    // getContext() below returns the wrapped context, and the attributes are read from it rather
    // than from the raw parameter.
    super(MaterialThemeOverlay.wrap(context, attrs, defStyleAttr, defaultStyleRes), attrs, defStyleAttr);
    Context context2 = getContext();

    TypedArray a =
        ThemeEnforcement.obtainStyledAttributes(
            context2,
            attrs,
            R.styleable.MaterialCheckBox,
            defStyleAttr,
            defaultStyleRes);

    if (a.hasValue(R.styleable.MaterialCheckBox_buttonTint)) {
      CompoundButtonCompat.setButtonTintList(
          this,
          MaterialResources.getColorStateList(
              context2, a, R.styleable.MaterialCheckBox_buttonTint));
    }

    this.useMaterialThemeColors =
        a.getBoolean(R.styleable.MaterialCheckBox_useMaterialThemeColors, false);

    // The TypedArray must be recycled once it has been read, and it is not touched after this
    // point.
    a.recycle();
  }

  private ColorStateList getMaterialThemeColorsTintList() {
    if (materialThemeTintList == null) {
      int[] color = new int[stateList.length];

      int colorControlActivated =
          MaterialColors.getColor(this, R.attr.colorControlActivated);
      int colorOnSurface = MaterialColors.getColor(this, R.attr.colorOnSurface);
      int colorControlNormal = MaterialColors.getColor(this, R.attr.colorControlNormal);

      // Each entry layers the overlay color over colorOnSurface at the given alpha. Checked and
      // enabled uses colorControlActivated fully opaque. Unchecked and enabled uses
      // colorControlNormal at 0.54. Both disabled states use colorControlNormal at 0.38.
      color[0] = MaterialColors.layer(colorOnSurface, colorControlActivated, 1.0f);
      color[1] = MaterialColors.layer(colorOnSurface, colorControlNormal, 0.54f);
      color[2] = MaterialColors.layer(colorOnSurface, colorControlNormal, 0.38f);
      color[3] = MaterialColors.layer(colorOnSurface, colorControlNormal, 0.38f);
      materialThemeTintList = new ColorStateList(stateList, color);
    }
    return materialThemeTintList;
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // The flag is applied only when no tint list is set yet, so a tint from buttonTint wins over
    // the theme colors.
    if (useMaterialThemeColors && CompoundButtonCompat.getButtonTintList(this) == null) {
      setUseMaterialThemeColors(true);
    }
  }

  /**
   * Sets whether the button drawable is tinted with colors from the material theme. When false,
   * the button tint is cleared.
   *
   * @param useMaterialThemeColors whether the material theme tint is applied to the button drawable
   */
  public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
    // Passing false sets a null tint list, which also removes a tint that came from buttonTint.
    this.useMaterialThemeColors = useMaterialThemeColors;

    CompoundButtonCompat.setButtonTintList(
        this,
        useMaterialThemeColors ? getMaterialThemeColorsTintList() : null);
  }
}
