// Stand-in for the PatternLockView library (not served by any registry): a grid of dots joined by dragging a finger.
package com.andrognito.patternlockview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import com.andrognito.patternlockview.listener.PatternLockViewListener;

import java.util.ArrayList;
import java.util.List;

public class PatternLockView extends View {

    public static class AspectRatio {
        public static final int ASPECT_RATIO_SQUARE = 0;
        public static final int ASPECT_RATIO_HEIGHT_BIAS = 2;
    }

    public static class PatternViewMode {
        public static final int CORRECT = 0;
    }

    public static class Dot {
        private final int row, column, id;

        Dot(int row, int column, int id) {
            this.row = row;
            this.column = column;
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    private final List<PatternLockViewListener> listeners = new ArrayList<>();
    private final List<Dot> pattern = new ArrayList<>();
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean[][] selected;
    private int dotCount = 3;
    private float dotNormalSize, dotSelectedSize;
    private boolean aspectRatioEnabled;
    private int aspectRatio = AspectRatio.ASPECT_RATIO_SQUARE;
    private int viewMode = PatternViewMode.CORRECT;
    private int dotAnimationDuration, pathEndAnimationDuration;
    private int normalStateColor = Color.WHITE, correctStateColor = Color.WHITE;
    private boolean inStealthMode, tactileFeedbackEnabled = true, inputEnabled = true;
    private boolean drawing;
    private float lastX, lastY;

    public PatternLockView(Context context) {
        this(context, null);
    }

    public PatternLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float dp = getResources().getDisplayMetrics().density;
        dotNormalSize = 10 * dp;
        dotSelectedSize = 24 * dp;
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
        pathPaint.setStrokeJoin(Paint.Join.ROUND);
        pathPaint.setStrokeWidth(3 * dp);
        selected = new boolean[dotCount][dotCount];
    }

    public void setDotCount(int dotCount) {
        this.dotCount = dotCount;
        selected = new boolean[dotCount][dotCount];
        pattern.clear();
        requestLayout();
        invalidate();
    }

    public void setDotNormalSize(int size) {
        dotNormalSize = size;
        invalidate();
    }

    public void setDotSelectedSize(int size) {
        dotSelectedSize = size;
        invalidate();
    }

    public void setPathWidth(int width) {
        pathPaint.setStrokeWidth(width);
        invalidate();
    }

    public void setAspectRatioEnabled(boolean enabled) {
        aspectRatioEnabled = enabled;
        requestLayout();
    }

    public void setAspectRatio(int aspectRatio) {
        this.aspectRatio = aspectRatio;
        requestLayout();
    }

    /**
     * The mode is only stored: onDraw always paints selected dots and the path in
     * correctStateColor, while the library colours the pattern by the view mode set.
     */
    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
        invalidate();
    }

    /**
     * Only stored; nothing here animates, while the library animates each newly selected dot over
     * this duration and the end of the path over pathEndAnimationDuration.
     */
    public void setDotAnimationDuration(int duration) {
        dotAnimationDuration = duration;
    }

    public void setPathEndAnimationDuration(int duration) {
        pathEndAnimationDuration = duration;
    }

    public void setCorrectStateColor(int color) {
        correctStateColor = color;
        invalidate();
    }

    public void setInStealthMode(boolean inStealthMode) {
        this.inStealthMode = inStealthMode;
        invalidate();
    }

    public void setTactileFeedbackEnabled(boolean enabled) {
        tactileFeedbackEnabled = enabled;
    }

    public void setInputEnabled(boolean enabled) {
        inputEnabled = enabled;
    }

    public void addPatternLockListener(PatternLockViewListener listener) {
        listeners.add(listener);
    }

    public void removePatternLockListener(PatternLockViewListener listener) {
        listeners.remove(listener);
    }

    public void clearPattern() {
        pattern.clear();
        selected = new boolean[dotCount][dotCount];
        drawing = false;
        invalidate();
        for (PatternLockViewListener l : new ArrayList<>(listeners)) l.onCleared();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int def = (int) (280 * getResources().getDisplayMetrics().density);
        int w = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? def : MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? def : MeasureSpec.getSize(heightMeasureSpec);
        // The stored aspectRatio is ignored and both sides always shrink to the smaller one; the
        // library keeps the height and narrows only the width for ASPECT_RATIO_HEIGHT_BIAS.
        if (aspectRatioEnabled) w = h = Math.min(w, h);
        setMeasuredDimension(w, h);
    }

    private float cellWidth() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) dotCount;
    }

    private float cellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) dotCount;
    }

    private float centerX(int column) {
        return getPaddingLeft() + (column + 0.5f) * cellWidth();
    }

    private float centerY(int row) {
        return getPaddingTop() + (row + 0.5f) * cellHeight();
    }

    /** Selects the dot under (x, y), if any and not yet selected. */
    private void hit(float x, float y) {
        float cw = cellWidth(), ch = cellHeight();
        if (cw <= 0 || ch <= 0) return;
        int column = (int) Math.floor((x - getPaddingLeft()) / cw);
        int row = (int) Math.floor((y - getPaddingTop()) / ch);
        if (row < 0 || column < 0 || row >= dotCount || column >= dotCount || selected[row][column]) return;
        float r = 0.4f * Math.min(cw, ch);
        float dx = x - centerX(column), dy = y - centerY(row);
        if (dx * dx + dy * dy > r * r) return;
        selected[row][column] = true;
        pattern.add(new Dot(row, column, row * dotCount + column));
        if (tactileFeedbackEnabled) performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        List<Dot> copy = new ArrayList<>(pattern);
        for (PatternLockViewListener l : new ArrayList<>(listeners)) l.onProgress(copy);
    }

    /** Hit-tests along the finger's way from the last point, so a fast stroke still takes the dots it crosses. */
    private void trace(float x, float y) {
        float step = Math.max(1f, Math.min(cellWidth(), cellHeight()) / 8f);
        int n = (int) Math.ceil(Math.hypot(x - lastX, y - lastY) / step);
        for (int i = 1; i <= n; i++) hit(lastX + (x - lastX) * i / n, lastY + (y - lastY) * i / n);
        hit(x, y);
        lastX = x;
        lastY = y;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!inputEnabled || !isEnabled()) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pattern.clear();
                selected = new boolean[dotCount][dotCount];
                drawing = true;
                lastX = event.getX();
                lastY = event.getY();
                for (PatternLockViewListener l : new ArrayList<>(listeners)) l.onStarted();
                hit(lastX, lastY);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!drawing) return false;
                for (int i = 0; i < event.getHistorySize(); i++) trace(event.getHistoricalX(i), event.getHistoricalY(i));
                trace(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                if (!drawing) return false;
                trace(event.getX(), event.getY());
                drawing = false;
                if (!pattern.isEmpty()) {
                    List<Dot> copy = new ArrayList<>(pattern);
                    for (PatternLockViewListener l : new ArrayList<>(listeners)) l.onComplete(copy);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                clearPattern();
                break;
            default:
                return false;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        boolean show = !inStealthMode;
        pathPaint.setColor(correctStateColor);
        pathPaint.setAlpha(160);
        if (show && !pattern.isEmpty()) {
            for (int i = 1; i < pattern.size(); i++) {
                Dot a = pattern.get(i - 1), b = pattern.get(i);
                canvas.drawLine(centerX(a.column), centerY(a.row), centerX(b.column), centerY(b.row), pathPaint);
            }
            if (drawing) {
                Dot last = pattern.get(pattern.size() - 1);
                canvas.drawLine(centerX(last.column), centerY(last.row), lastX, lastY, pathPaint);
            }
        }
        for (int row = 0; row < dotCount; row++) {
            for (int column = 0; column < dotCount; column++) {
                boolean on = show && selected[row][column];
                dotPaint.setColor(on ? correctStateColor : normalStateColor);
                canvas.drawCircle(centerX(column), centerY(row), (on ? dotSelectedSize : dotNormalSize) / 2f, dotPaint);
            }
        }
    }
}
