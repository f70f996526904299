package com.calrolin.uikit.widget.progressbar;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.calrolin.uikit.R$attr;
import com.calrolin.uikit.R$color;
import com.calrolin.uikit.R$dimen;
import com.calrolin.uikit.R$integer;
import com.calrolin.uikit.R$string;
import com.calrolin.uikit.R$styleable;

/**
 * 对{@link CircularProgressDrawable}的{@link ProgressBar}包装
 */
public class CircularProgressBar extends ProgressBar {

  public CircularProgressBar(Context context) {
    this(context, null);
  }

  public CircularProgressBar(Context context, AttributeSet attrs) {
    this(context, attrs, R$attr.b);
  }

  public CircularProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    // In the layout editor a plain drawable is built and no attributes are read, so none of the
    // resource lookups below run there.
    if (isInEditMode()) {
      CircularProgressDrawable indeterminateDrawable =
          new CircularProgressDrawable.Builder(context, true).build();
      setIndeterminateDrawable(indeterminateDrawable);
      return;
    }

    final Resources res = context.getResources();

    // Every value is read before recycle(); the TypedArray must not be used after that.
    TypedArray typedArray =
        context.obtainStyledAttributes(attrs, R$styleable.C0, defStyleAttr, 0);

    int color = typedArray.getColor(R$styleable.D0, res.getColor(R$color.h));
    float strokeWidth =
        typedArray.getDimension(R$styleable.I0, res.getDimension(R$dimen.j));
    // The default speeds are stored as strings and parsed, so a non-numeric string throws
    // NumberFormatException.
    float sweepSpeed =
        typedArray.getFloat(R$styleable.J0, Float.parseFloat(res.getString(R$string.b)));
    float rotationSpeed =
        typedArray.getFloat(R$styleable.H0, Float.parseFloat(res.getString(R$string.a)));
    // 0 means no color array was set.
    int colorsId = typedArray.getResourceId(R$styleable.E0, 0);
    int minSweepAngle =
        typedArray.getInteger(R$styleable.G0, res.getInteger(R$integer.b));
    int maxSweepAngle =
        typedArray.getInteger(R$styleable.F0, res.getInteger(R$integer.a));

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

    // A missing or empty array falls back to the single color.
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
    // Fails fast if the indeterminate drawable was replaced by another type, since progressiveStop
    // exists only on CircularProgressDrawable.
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
