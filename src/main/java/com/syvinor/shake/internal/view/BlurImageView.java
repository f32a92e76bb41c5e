package com.syvinor.shake.internal.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Shows the screenshot and pixelates the rectangles the user drags over it. The view is expected
 * to take the image's own proportions (adjustViewBounds), so view and image coordinates scale
 * alike.
 */
public class BlurImageView extends ImageView {

    private static final int PIXEL_SIZE_DP = 8;
    private static final int MIN_BLUR_SIZE_DP = 8;

    private final ArrayList<CanvasElement> blurs = new ArrayList<>();
    private final Paint pixelPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap image;
    private boolean loadingImage = true;
    private float downX;
    private float downY;
    private RectF currentBlur;

    public BlurImageView(Context context) {
        super(context);
        init();
    }

    public BlurImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        pixelPaint.setFilterBitmap(false);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.GRAY);
        framePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    public void setImage(Bitmap image, ArrayList<CanvasElement> blurs) {
        this.image = image;
        this.blurs.clear();
        if (blurs != null) {
            this.blurs.addAll(blurs);
        }
        setImageBitmap(image);
    }

    /**
     * While loading, the view is dimmed and takes no touches.
     */
    public void setIsLoadingImage(boolean loadingImage) {
        this.loadingImage = loadingImage;
        setAlpha(loadingImage ? 0.5f : 1f);
    }

    public void clearBlurs() {
        blurs.clear();
        invalidate();
    }

    public ArrayList<CanvasElement> getBlurs() {
        return new ArrayList<>(blurs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (image == null || loadingImage || getWidth() == 0 || getHeight() == 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                currentBlur = new RectF(downX, downY, downX, downY);
                break;
            case MotionEvent.ACTION_MOVE:
                currentBlur = rect(downX, downY, event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                RectF blur = rect(downX, downY, event.getX(), event.getY());
                float minSize = MIN_BLUR_SIZE_DP * getResources().getDisplayMetrics().density;
                if (blur.width() >= minSize && blur.height() >= minSize) {
                    blurs.add(CanvasElement.blur(blur.left / getWidth(), blur.top / getHeight(),
                            blur.right / getWidth(), blur.bottom / getHeight()));
                }
                currentBlur = null;
                break;
            case MotionEvent.ACTION_CANCEL:
                currentBlur = null;
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    /**
     * The rectangle between two points, kept inside the view.
     */
    private RectF rect(float x1, float y1, float x2, float y2) {
        RectF rect = new RectF(Math.min(x1, x2), Math.min(y1, y2), Math.max(x1, x2), Math.max(y1, y2));
        rect.intersect(0, 0, getWidth(), getHeight());
        return rect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (image == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        for (CanvasElement blur : blurs) {
            float[] c = blur.getCoordinates();
            pixelate(canvas, new RectF(c[0] * getWidth(), c[1] * getHeight(), c[2] * getWidth(), c[3] * getHeight()));
        }
        if (currentBlur != null) {
            canvas.drawRect(currentBlur, framePaint);
        }
    }

    /**
     * Draws the image part under the rectangle scaled down to blocks and back up.
     */
    private void pixelate(Canvas canvas, RectF viewRect) {
        float scaleX = image.getWidth() / (float) getWidth();
        float scaleY = image.getHeight() / (float) getHeight();
        Rect source = new Rect((int) (viewRect.left * scaleX), (int) (viewRect.top * scaleY),
                (int) (viewRect.right * scaleX), (int) (viewRect.bottom * scaleY));
        if (!source.intersect(0, 0, image.getWidth(), image.getHeight()) || source.isEmpty()) {
            return;
        }
        float pixelSize = PIXEL_SIZE_DP * getResources().getDisplayMetrics().density;
        int smallWidth = Math.max(1, (int) (viewRect.width() / pixelSize));
        int smallHeight = Math.max(1, (int) (viewRect.height() / pixelSize));
        Bitmap small = Bitmap.createBitmap(smallWidth, smallHeight, Bitmap.Config.ARGB_8888);
        new Canvas(small).drawBitmap(image, source, new Rect(0, 0, smallWidth, smallHeight), null);
        canvas.drawBitmap(small, null, viewRect, pixelPaint);
        small.recycle();
    }
}
