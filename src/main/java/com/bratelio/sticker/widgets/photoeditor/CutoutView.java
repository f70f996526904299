package com.bratelio.sticker.widgets.photoeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.bratelio.sticker.utils.BitmapUtils;
import com.bratelio.sticker.utils.FileUtils;
import com.calrolin.common.utils.ThreadUtils;

import java.io.File;

/**
 * The photo of the cut-out step, fitted into the view. Mode 1 (manual): a finger draws an outline
 * and the part inside it is cut out; mode 2 (crop): a finger drags a rectangle and the part inside
 * it is cut out; mode 0 only shows the photo. On lift the cutout listener hears onLoading, the cut
 * is saved in the background, then onCancel ends the loading and, when saved, the save-complete
 * listener gets the file's path. A stroke too small to cut is dropped with onCancel.
 */
public class CutoutView extends View {
    public interface CutoutListener {
        void onCancel();

        void onLoading();
    }

    public interface OnSaveCompleteListener {
        void onSaveComplete(String path);
    }

    private final Paint photoPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix photoMatrix = new Matrix();
    private final Path outline = new Path();
    private final RectF cropRect = new RectF();
    private final int touchSlop;
    private Bitmap photo;
    private int mode;
    private float downX;
    private float downY;
    private boolean drawing;
    private CutoutListener cutoutListener;
    private OnSaveCompleteListener saveCompleteListener;

    public CutoutView(Context context) {
        this(context, null);
    }

    public CutoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        strokePaint.setColor(Color.WHITE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setPhoto(Bitmap photo) {
        this.photo = photo;
        clearStroke();
    }

    public void setMode(int mode) {
        this.mode = mode;
        clearStroke();
    }

    public void setOnCutoutListener(CutoutListener listener) {
        cutoutListener = listener;
    }

    public void setOnSaveCompleteListener(OnSaveCompleteListener listener) {
        saveCompleteListener = listener;
    }

    private void clearStroke() {
        drawing = false;
        outline.reset();
        cropRect.setEmpty();
        invalidate();
    }

    private void fitPhoto() {
        photoMatrix.reset();
        if (photo == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float ratio = Math.min((float) getWidth() / photo.getWidth(), (float) getHeight() / photo.getHeight());
        photoMatrix.postScale(ratio, ratio);
        photoMatrix.postTranslate((getWidth() - photo.getWidth() * ratio) / 2f, (getHeight() - photo.getHeight() * ratio) / 2f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (photo == null || photo.isRecycled()) {
            return;
        }
        fitPhoto();
        canvas.drawBitmap(photo, photoMatrix, photoPaint);
        if (mode == 1) {
            canvas.drawPath(outline, strokePaint);
        } else if (mode == 2) {
            canvas.drawRect(cropRect, strokePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mode == 0 || photo == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                clearStroke();
                drawing = true;
                downX = x;
                downY = y;
                outline.moveTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                if (drawing) {
                    outline.lineTo(x, y);
                    cropRect.set(Math.min(downX, x), Math.min(downY, y), Math.max(downX, x), Math.max(downY, y));
                }
                break;
            case MotionEvent.ACTION_UP:
                if (drawing) {
                    cut();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                clearStroke();
                break;
        }
        invalidate();
        return true;
    }

    private void cut() {
        drawing = false;
        Path area = new Path();
        if (mode == 1) {
            outline.close();
            area.set(outline);
        } else {
            area.addRect(cropRect, Path.Direction.CW);
        }
        RectF bounds = new RectF();
        area.computeBounds(bounds, true);
        if (bounds.width() < touchSlop || bounds.height() < touchSlop) {
            clearStroke();
            if (cutoutListener != null) {
                cutoutListener.onCancel();
            }
            return;
        }
        fitPhoto();
        Matrix toPhoto = new Matrix();
        photoMatrix.invert(toPhoto);
        area.transform(toPhoto);
        if (cutoutListener != null) {
            cutoutListener.onLoading();
        }
        Bitmap source = photo;
        ThreadUtils.runOnBackground(() -> save(source, area));
    }

    private void save(Bitmap source, Path area) {
        String path = null;
        try {
            RectF bounds = new RectF();
            area.computeBounds(bounds, true);
            Rect box = new Rect();
            bounds.roundOut(box);
            if (box.intersect(0, 0, source.getWidth(), source.getHeight())) {
                Bitmap result = Bitmap.createBitmap(box.width(), box.height(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(result);
                canvas.translate(-box.left, -box.top);
                canvas.clipPath(area);
                canvas.drawBitmap(source, 0, 0, photoPaint);
                String dir = FileUtils.rootDir + File.separator + "temp";
                FileUtils.createDir(dir);
                String file = dir + File.separator + ".cut_manual.webp";
                if (BitmapUtils.saveAsWebp(result, file)) {
                    path = file;
                }
                BitmapUtils.recycle(result);
            }
        } catch (Exception ignore) {
        }
        if (cutoutListener != null) {
            cutoutListener.onCancel();
        }
        if (path != null && saveCompleteListener != null) {
            saveCompleteListener.onSaveComplete(path);
        }
    }
}
