/*
 * Draws a scanner viewfinder: a centred square frame with a translucent dark mask over everything
 * outside it and a coloured outline. The frame is recomputed on every size change and handed out
 * through getFramingRect, which stays null until the view has a size.
 */
package com.dorrolor.gzrb.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.dorrolor.gzrb.core.IViewFinder;

/**
 * 扫码取景框：居中的正方形框，框外画半透明遮罩。
 */
public class ViewFinderView extends View implements IViewFinder {
    private Rect mFramingRect;
    private final Paint maskPaint = new Paint();
    private final Paint borderPaint = new Paint();

    public ViewFinderView(Context context) {
        this(context, null);
    }

    public ViewFinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Partly transparent black, so the camera image shows dimmed under the mask.
        maskPaint.setColor(0x99000000);
        borderPaint.setColor(0xFFF5A623);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setupViewFinder();
    }

    /**
     * 边长取宽高中较小者的5/8，放在正中。
     */
    @Override
    public void setupViewFinder() {
        // On a 1080 x 1920 view: side = 1080 * 5 / 8 = 675, left = (1080 - 675) / 2 = 202, top =
        // (1920 - 675) / 2 = 622.
        int side = Math.min(getWidth(), getHeight()) * 5 / 8;
        int left = (getWidth() - side) / 2;
        int top = (getHeight() - side) / 2;
        mFramingRect = new Rect(left, top, left + side, top + side);
        invalidate();
    }

    @Override
    public Rect getFramingRect() {
        return mFramingRect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mFramingRect == null) return;
        int width = getWidth();
        int height = getHeight();
        Rect frame = mFramingRect;
        // Four strips cover the outside without overlapping: top and bottom span the full width,
        // left and right only the frame's height. The mask is therefore equally dark everywhere.
        canvas.drawRect(0, 0, width, frame.top, maskPaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, maskPaint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, maskPaint);
        canvas.drawRect(0, frame.bottom, width, height, maskPaint);
        canvas.drawRect(frame, borderPaint);
    }
}
