/*
 * A LayerDrawable that gives id 100 to each CircularProgressDrawable layer, so startProgress can
 * find and start the spinner later. withProgress builds the usual pair: the original drawable
 * wrapped in a ScaleDrawable at index 0, and a spinner at index 1 whose colour, stroke and speeds
 * come from app resources. Building the drawable does not animate it; callers must call
 * startProgress.
 */
package app.ui.progress;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ScaleDrawable;
import android.view.Gravity;

import fr.castorflex.android.circularprogressbar.CircularProgressDrawable;
import com.bratelio.sticker.R;

public class ProgressLayerDrawable extends LayerDrawable {
    public ProgressLayerDrawable(Drawable[] layers) {
        super(layers);
        // 记录哪些层是进度条 layer
        for (int i = 0; i < layers.length; i++) {
            if (layers[i] instanceof CircularProgressDrawable) {
                // Every spinner layer gets the same id, so with several spinners
                // findDrawableByLayerId returns only one of them.
                setId(i, 100);
            }
        }
    }

    /**
     * 创建进度条 Drawable
     *
     * @param context 上下文
     * @param status  为 0 时使用第一种颜色，否则使用第二种颜色
     */
    public static CircularProgressDrawable buildProgressDrawable(Context context, int status) {
        // A status of 0 picks color_loading_1, and any other value picks color_loading_2.
        int colorId = status == 0 ? R.color.color_loading_1 : R.color.color_loading_2;
        int color = context.getResources().getColor(colorId);
        float strokeWidth = context.getResources().getDimension(R.dimen.widget_progressbar_circular_stroke_width);
        // Both speeds are stored as string resources and parsed, so a non-numeric value throws
        // NumberFormatException.
        float sweepSpeed = Float.parseFloat(context.getResources().getString(R.string.widget_progressbar_circular_sweep_speed));
        float rotationSpeed = Float.parseFloat(context.getResources().getString(R.string.widget_progressbar_circular_rotation_speed));
        int minSweepAngle = context.getResources().getInteger(R.integer.widget_progressbar_circular_min_sweep_angle);
        int maxSweepAngle = context.getResources().getInteger(R.integer.widget_progressbar_circular_max_sweep_angle);
        return new CircularProgressDrawable.Builder(context)
                .sweepSpeed(sweepSpeed)
                .rotationSpeed(rotationSpeed)
                .strokeWidth(strokeWidth)
                .minSweepAngle(minSweepAngle)
                .maxSweepAngle(maxSweepAngle)
                .color(color)
                .build();
    }

    /**
     * 创建一个 {@link ProgressLayerDrawable}
     *
     * @param layers 若干层的画面
     * @return 返回构造的画面
     */
    public static ProgressLayerDrawable create(Drawable... layers) {
        return new ProgressLayerDrawable(layers);
    }

    /**
     * 基于原画面构造一个 {@link ProgressLayerDrawable}
     *
     * @param originDrawable 原画面
     * @return 返回构造的画面
     */
    public static ProgressLayerDrawable withProgress(Context context,
                                                     int status,
                                                     Drawable originDrawable) {
        // 索引 0 为原画面，索引 1 为进度条画面
        ScaleDrawable scaledOrigin = new ScaleDrawable(originDrawable, Gravity.CENTER, 0.2F, 0.2F);
        // ScaleDrawable draws its child only when the child's level is non-zero, so setting it to
        // 1 keeps the original image visible.
        scaledOrigin.getDrawable().setLevel(1);
        return create(scaledOrigin, buildProgressDrawable(context, status));
    }

    /**
     * 开始旋转动画
     */
    public void startProgress() {
        // Does nothing when no layer carries id 100, for example a drawable made with create from
        // layers without a spinner.
        Drawable drawable = findDrawableByLayerId(100);
        if (drawable instanceof CircularProgressDrawable) {
            ((CircularProgressDrawable) drawable).start();
        }
    }
}
