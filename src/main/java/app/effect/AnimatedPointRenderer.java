/*
 * Contract for drawing a point effect at a given animation progress, plus the interpolator and
 * duration that drive it.
 */
package app.effect;

import android.animation.TimeInterpolator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

public interface AnimatedPointRenderer {
    public void draw(Canvas canvas, PointF point, float progress, Paint paint);

    public TimeInterpolator getInterpolator();

    public long getDuration();
}
