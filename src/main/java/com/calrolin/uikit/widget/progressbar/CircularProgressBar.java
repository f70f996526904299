/*
 * Installs a CircularProgressDrawable as the indeterminate drawable of a ProgressBar, built from
 * styled attributes with library resources as fallbacks. The progressive stop calls are passed on
 * to that drawable.
 */
package com.calrolin.uikit.widget.progressbar;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import fr.castorflex.android.circularprogressbar.CircularProgressDrawable;
import fr.castorflex.android.circularprogressbar.R;

/**
 * 对{@link CircularProgressDrawable}的{@link ProgressBar}包装
 */
public class CircularProgressBar extends ProgressBar {

  public CircularProgressBar(Context context) {
    this(context, null);
  }

  public CircularProgressBar(Context context, AttributeSet attrs) {
    this(context, attrs, R.attr.cpbStyle);
  }

  public CircularProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    // In the layout editor the styled attributes are not read, and a drawable built from the
    // builder's own defaults is installed instead.
    if (isInEditMode()) {
      CircularProgressDrawable indeterminateDrawable =
          new CircularProgressDrawable.Builder(context, true).build();
      setIndeterminateDrawable(indeterminateDrawable);
      return;
    }

    final Resources res = context.getResources();

    // Each value resolves from the XML attributes first, then from the style named by defStyleAttr
    // (R.attr.cpbStyle when the shorter constructors are used), and finally from the resource
    // default passed to each getter.
    TypedArray typedArray =
        context.obtainStyledAttributes(attrs, R.styleable.CircularProgressBar, defStyleAttr, 0);

    int color = typedArray.getColor(R.styleable.CircularProgressBar_cpb_color, res.getColor(R.color.cpb_default_color));
    float strokeWidth =
        typedArray.getDimension(R.styleable.CircularProgressBar_cpb_stroke_width, res.getDimension(R.dimen.cpb_default_stroke_width));
    // The default speeds are stored as string resources and parsed here, so a non-numeric default
    // string would throw NumberFormatException.
    float sweepSpeed =
        typedArray.getFloat(R.styleable.CircularProgressBar_cpb_sweep_speed, Float.parseFloat(res.getString(R.string.cpb_default_sweep_speed)));
    float rotationSpeed =
        typedArray.getFloat(R.styleable.CircularProgressBar_cpb_rotation_speed, Float.parseFloat(res.getString(R.string.cpb_default_rotation_speed)));
    // A result of 0 means no color array was given, and the colors array then stays null.
    int colorsId = typedArray.getResourceId(R.styleable.CircularProgressBar_cpb_colors, 0);
    int minSweepAngle =
        typedArray.getInteger(R.styleable.CircularProgressBar_cpb_min_sweep_angle, res.getInteger(R.integer.cpb_default_min_sweep_angle));
    int maxSweepAngle =
        typedArray.getInteger(R.styleable.CircularProgressBar_cpb_max_sweep_angle, res.getInteger(R.integer.cpb_default_max_sweep_angle));

    // The array is recycled only after every read, because a TypedArray must not be used once it
    // has been recycled.
    typedArray.recycle();

    int[] colors = null;
    if (colorsId != 0) {
      colors = res.getIntArray(colorsId);
    }

    CircularProgressDrawable.Builder builder =
        new CircularProgressDrawable.Builder(context).sweepSpeed(sweepSpeed)
            .rotationSpeed(rotationSpeed)
            .strokeWidth(strokeWidth)
            .minSweepAngle(minSweepAngle)
            .maxSweepAngle(maxSweepAngle);

    // A color array with at least one entry replaces the single color. A missing or empty array
    // falls back to cpb_color or the library's default color.
    if (colors == null || colors.length <= 0) {
      builder.color(color);
    }
    else {
      builder.colors(colors);
    }

    CircularProgressDrawable indeterminateDrawable = builder.build();
    setIndeterminateDrawable(indeterminateDrawable);
  }

  private CircularProgressDrawable checkIndeterminateDrawable() {
    Drawable ret = getIndeterminateDrawable();
    // Throws if the indeterminate drawable has been replaced by another type or set to null after
    // construction.
    if (ret == null || !(ret instanceof CircularProgressDrawable)) {
      throw new RuntimeException(
          "The drawable is not a CircularProgressDrawable");
    }
    return (CircularProgressDrawable) ret;
  }

  public void progressiveStop() {
    checkIndeterminateDrawable().progressiveStop();
  }

  public void progressiveStop(CircularProgressDrawable.OnEndListener listener) {
    checkIndeterminateDrawable().progressiveStop(listener);
  }
}
