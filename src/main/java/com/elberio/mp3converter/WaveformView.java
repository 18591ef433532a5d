/*
 * Holds per-frame gains copied from an Mp3SoundFile and converts between pixel positions, frames
 * and milliseconds at the current zoom. start, end and offset are all pixels at the current zoom,
 * so every zoom step rescales them. The host sets them through setParameters and reads them back.
 * Touches are only passed on as x. setSoundFile must come first, because the conversions read the
 * frame rates and fitZoomLevel reads gains.
 */
package com.elberio.mp3converter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.elberio.soundfile.Mp3SoundFile;
import com.trungpt.mp3converter.R;

/**
 * Draws the gain of each frame of a sound file as a vertical line, with the selection between
 * the start and end positions highlighted. Positions are pixels at the current zoom level, where
 * level z shows 2^z pixels per frame over the coarsest level's scale.
 */
public class WaveformView extends View {

    /** Told where the waveform was touched, in pixels from its left edge. */
    interface Listener {
        void onWaveTouch(float x);
    }

    private static final int MAX_ZOOM_LEVEL = 6;
    /** Pixels per frame at zoom level 0. */
    private static final double BASE_SCALE = 1.0 / 16;

    private final Paint wavePaint = new Paint();
    private final Paint selectedPaint = new Paint();
    private final Paint markerPaint = new Paint();
    private int[] gains;
    /**
     * Starts at 1, so drawing divides by at least 1 even when every gain is zero.
     */
    private int maxGain = 1;
    private int sampleRate, samplesPerFrame;
    private int zoomLevel = 0;
    private int start, end, offset;
    private Listener listener;

    public WaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);
        wavePaint.setColor(getResources().getColor(R.color.wave));
        selectedPaint.setColor(getResources().getColor(R.color.wave_selected));
        markerPaint.setColor(getResources().getColor(R.color.marker));
        markerPaint.setStrokeWidth(3);
    }

    void setSoundFile(Mp3SoundFile soundFile) {
        gains = soundFile.getFrameGains();
        sampleRate = soundFile.getSampleRate();
        samplesPerFrame = soundFile.getSamplesPerFrame();
        maxGain = 1;
        for (int gain : gains) maxGain = Math.max(maxGain, gain);
        zoomLevel = 0;
        start = end = offset = 0;
        invalidate();
    }

    private double scale() {
        // Level 0 gives 1/16 pixel per frame, level 4 gives one pixel per frame, level 6 gives
        // four.
        return BASE_SCALE * (1 << zoomLevel);
    }

    /** The highest zoom level at which the whole file fits the given width. */
    int fitZoomLevel(int width) {
        int level = 0;
        while (level < MAX_ZOOM_LEVEL && gains.length * BASE_SCALE * (2 << level) <= width) level++;
        return level;
    }

    int maxPos() {
        return (int) Math.round(gains.length * scale());
    }

    int toPosition(int millis) {
        // Milliseconds become frames (ms × rate / 1000 / samplesPerFrame), then pixels. For
        // example, 1000 ms at 44100 Hz and 1152 samples per frame is 38.28 frames, × 1/16 = 2.39,
        // which rounds to 2.
        return (int) Math.round(millis * (double) sampleRate / (1000.0 * samplesPerFrame) * scale());
    }

    int toPosition(double seconds) {
        // Seconds are rounded to whole milliseconds first.
        return toPosition((int) Math.round(seconds * 1000));
    }

    int toMillis(int position) {
        // The position is rounded to a whole frame first, so a round trip through toPosition lands
        // on frame boundaries.
        return (int) Math.round(toFrame(position) * 1000.0 * samplesPerFrame / sampleRate);
    }

    double toSeconds(int position) {
        return toMillis(position) / 1000.0;
    }

    int toFrame(int position) {
        // At level 0 one pixel spans 16 frames, so position 3 maps to frame 48.
        return (int) Math.round(position / scale());
    }

    void setParameters(int start, int end, int offset) {
        this.start = start;
        this.end = end;
        this.offset = offset;
        invalidate();
    }

    int getStart() { return start; }
    int getEnd() { return end; }
    int getOffset() { return offset; }
    int getZoom() { return zoomLevel; }

    void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Steps one level at a time through zoomIn and zoomOut so positions are rescaled, and clamps
     * to the range 0 to MAX_ZOOM_LEVEL.
     */
    void setZoomLevel(int level) {
        while (zoomLevel < level && zoomLevel < MAX_ZOOM_LEVEL) zoomIn();
        while (zoomLevel > level && zoomLevel > 0) zoomOut();
    }

    /** Doubles the scale, keeping the selection where it is in the sound. */
    void zoomIn() {
        if (zoomLevel >= MAX_ZOOM_LEVEL) return;
        zoomLevel++;
        // Doubling keeps each position on the same frame at twice the scale.
        start *= 2;
        end *= 2;
        offset *= 2;
        invalidate();
    }

    void zoomOut() {
        if (zoomLevel <= 0) return;
        zoomLevel--;
        // Integer halving drops odd pixels: start 5 becomes 2, and zooming back in gives 4.
        start /= 2;
        end /= 2;
        offset /= 2;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The event is not consumed while there is no listener or no sound loaded.
        if (listener == null || gains == null) return false;
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN
                || event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // x is relative to the view's left edge, without offset added.
            listener.onWaveTouch(event.getX());
        }
        // Returning true on the down event keeps the following move events coming.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (gains == null) return;
        int middle = getHeight() / 2;
        for (int x = 0; x < getWidth(); x++) {
            // x + offset is the position within the whole waveform at this zoom.
            int frame = toFrame(x + offset);
            // Columns past the last frame stay blank.
            if (frame >= gains.length) break;
            // The loudest frame spans the full height.
            float half = (float) gains[frame] / maxGain * middle;
            int position = x + offset;
            // The selection is half-open: start is highlighted, end is not.
            canvas.drawLine(x, middle - half, x, middle + half,
                    position >= start && position < end ? selectedPaint : wavePaint);
        }
        // The markers are drawn relative to offset, so they fall outside the view when the
        // selection is scrolled away.
        canvas.drawLine(start - offset, 0, start - offset, getHeight(), markerPaint);
        canvas.drawLine(end - offset, 0, end - offset, getHeight(), markerPaint);
    }
}
