/*
 * Horizontal progress bar drawn by hand: a rounded background, a rounded fill whose width follows
 * progressCurrent over progressMax, and a centred percentage label. Colours, text size, corner
 * radius and stroke mode come from XML attributes, with the field values as defaults.
 * setProgressCurrent updates the value and requests a redraw.
 */
package com.melterio.calculator.view.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.melterio.calculator.R;

public class DownLoadProgressbar extends View {
    private int mCenterX;
    private int mCenterY;
    private Paint mPaint;

    private int cp_percent_textsize = 18;
    private int cp_percent_textcolor = 0xffffffff;
    private int cp_background_color = 0xffdaddea;
    private int cp_progress_color = 0xff4265fe;
    private boolean cp_background_is_stroke = false;
    private int cp_rect_round = 20;
    private int progressCurrent = 0;
    private int progressMax = 100;

    public DownLoadProgressbar(Context context) {
        this(context, null);
    }

    public DownLoadProgressbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownLoadProgressbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Each field's current value is the fallback when the attribute is absent; getDimension
        // returns pixels, truncated to int.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.downloadProgressBar);
        cp_percent_textsize = (int) array.getDimension(R.styleable.downloadProgressBar_cp_percent_textsize, cp_percent_textsize);
        cp_percent_textcolor = array.getColor(R.styleable.downloadProgressBar_cp_percent_textcolor, cp_percent_textcolor);
        cp_background_color = array.getColor(R.styleable.downloadProgressBar_cp_background_color, cp_background_color);
        cp_progress_color = array.getColor(R.styleable.downloadProgressBar_cp_progress_color, cp_progress_color);
        cp_background_is_stroke = array.getBoolean(R.styleable.downloadProgressBar_cp_background_is_stroke, cp_background_is_stroke);
        cp_rect_round = (int) array.getDimension(R.styleable.downloadProgressBar_cp_rect_round, cp_rect_round);
        array.recycle();
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mCenterX = getWidth() / 2;
        mCenterY = getHeight() / 2;

        drawHorProgress(mPaint, canvas);
    }

    private void drawHorProgress(Paint paint, Canvas canvas) {
        paint.setColor(cp_background_color);
        if (cp_background_is_stroke) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(1);
        } else {
            paint.setStyle(Paint.Style.FILL);
        }

        // Spans the whole view; with integer halves, an odd width such as 101 gives a center of 50
        // and a rect from 0 to 100.
        RectF rf = new RectF(mCenterX - getWidth() / 2, mCenterY - getHeight() / 2, mCenterX + getWidth() / 2, mCenterY + getHeight() / 2);
        canvas.drawRoundRect(rf, cp_rect_round, cp_rect_round, paint);

        paint.setColor(cp_progress_color);
        paint.setStyle(Paint.Style.FILL);
        // The right edge uses integer math: progress 37 of 100 on a 400-pixel view gives
        // 37*400/100 = 148.
        RectF rfProgress = new RectF(mCenterX - getWidth() / 2, mCenterY - getHeight() / 2, progressCurrent * getWidth() / progressMax, mCenterY + getHeight() / 2);
        canvas.drawRoundRect(rfProgress, cp_rect_round, cp_rect_round, paint);

        paint.setColor(cp_percent_textcolor);
        paint.setTextSize(cp_percent_textsize);
        paint.setStyle(Paint.Style.FILL);
        // Integer percentage, e.g. 37*100/100 gives "37%".
        String text = progressCurrent * 100 / progressMax + "%";
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        float width = bounds.width();
        float height = bounds.height();
        // Clamping keeps mCenterX - width / 2 from going below zero when the label is wider than
        // the view.
        if (width >= getWidth()) {
            width = getWidth();
        }
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Centers the text block vertically: fm.top is negative, so subtracting it moves the
        // baseline down from the block's top to where the glyphs sit.
        float baseline = (getMeasuredHeight() - fm.bottom + fm.top) / 2 - fm.top;
        canvas.drawText(text, mCenterX - width / 2, baseline, paint);
    }

    public int getProgressCurrent() {
        return progressCurrent;
    }

    /**
     * Values above progressMax are clamped, so 120 becomes 100; postInvalidate lets this be called
     * from a non-UI thread.
     */
    public void setProgressCurrent(int progressCurrent) {
        if (progressCurrent > progressMax) {
            this.progressCurrent = progressMax;
        } else {
            this.progressCurrent = progressCurrent;
        }
        postInvalidate();
    }
}
