package me.itangqi.waveloadingview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stands in for me.itangqi.waveloadingview.WaveLoadingView, which no registry here serves: a
 * circle filled with water up to the progress value (0-100), whose wave surface moves while the
 * animation runs, with the level in percent as its centre text. Only the members this app calls.
 */
public class WaveLoadingView extends View {

    private int progressValue = 50;
    private float waveShift;
    private boolean animating;
    /** Moves the wave by one step per frame (a full wave length each second) while animating. */
    private final Runnable waveStep = new Runnable() {
        @Override
        public void run() {
            waveShift = (waveShift + 0.016f) % 1f;
            invalidate();
            if (animating) {
                postDelayed(this, 16);
            }
        }
    };
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path wavePath = new Path();
    private final Path clipPath = new Path();

    public WaveLoadingView(Context context) {
        this(context, null);
    }

    public WaveLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(3 * density);
        borderPaint.setColor(Color.parseColor("#1E88E5"));
        wavePaint.setColor(Color.parseColor("#8042A5F5"));
        textPaint.setColor(Color.parseColor("#0D47A1"));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(24 * density);
    }

    /**
     * Here the water level jumps straight to the new value. The library's setProgressValue
     * animates the level toward it.
     */
    public void setProgressValue(int progress) {
        progressValue = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public int getProgressValue() {
        return progressValue;
    }

    /** Starts moving the wave. */
    public void startAnimation() {
        if (!animating) {
            animating = true;
            postDelayed(waveStep, 16);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        animating = false;
        removeCallbacks(waveStep);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight();
        float radius = Math.min(w, h) / 2f - borderPaint.getStrokeWidth();
        float cx = w / 2f, cy = h / 2f;
        clipPath.reset();
        clipPath.addCircle(cx, cy, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clipPath);
        float level = cy + radius - 2 * radius * progressValue / 100f;
        float amplitude = progressValue == 0 || progressValue == 100 ? 0 : radius * 0.06f;
        wavePath.reset();
        wavePath.moveTo(0, h);
        for (int x = 0; x <= w; x += 4) {
            double angle = 2 * Math.PI * (x / (double) Math.max(1f, w) + waveShift);
            wavePath.lineTo(x, level + (float) (amplitude * Math.sin(angle)));
        }
        wavePath.lineTo(w, h);
        wavePath.close();
        canvas.drawPath(wavePath, wavePaint);
        canvas.restore();
        canvas.drawCircle(cx, cy, radius, borderPaint);
        // The centre text is always the progress in percent. The library's WaveLoadingView draws
        // only title texts it is given, such as through setCenterTitle, and shows no percent label
        // by itself.
        canvas.drawText(progressValue + "%", cx, cy - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }
}
