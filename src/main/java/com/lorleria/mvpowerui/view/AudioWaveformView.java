/*
 * Custom view fed by three setters: a decoded SoundFile, the recorded time and the playback time.
 * Each setter only stores its value and requests a redraw. onDraw maps every pixel column to a
 * gain frame and to a time. It colours the column by whether that time lies before the recorded
 * mark or the playback mark, and draws a vertical bar scaled against the loudest frame.
 */
package com.lorleria.mvpowerui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.lorleria.mvpowerui.soundfile.SoundFile;

/**
 * Draws the music's waveform, marks the part already recorded and the playback position.
 */
public class AudioWaveformView extends View {
    private SoundFile soundFile;
    private int recordTimeMS;
    private int playBackTimeMS;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AudioWaveformView(Context context) {
        super(context);
    }

    public AudioWaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAudioFile(SoundFile soundFile) {
        this.soundFile = soundFile;
        // Uses invalidate rather than postInvalidate, so these setters belong on the main thread.
        invalidate();
    }

    public void setRecordTime(int timeMS) {
        recordTimeMS = timeMS;
        invalidate();
    }

    public void setPlayBackTime(int timeMS) {
        playBackTimeMS = timeMS;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (soundFile == null || soundFile.getNumFrames() == 0) {
            return;
        }
        int[] gains = soundFile.getFrameGains();
        int frames = gains.length;
        int durationMS = Math.max(1, soundFile.getDurationMS());
        int width = getWidth();
        int height = getHeight();
        // Starts at 1 so that a silent file divides by 1, not 0.
        int maxGain = 1;
        for (int gain : gains) {
            maxGain = Math.max(maxGain, gain);
        }
        for (int x = 0; x < width; x++) {
            // Spreads the frames across the width: 500 frames on 250 columns puts frame 200 at
            // column 100. The long cast keeps the product from overflowing.
            int frame = (int) ((long) x * frames / Math.max(1, width));
            int timeMS = (int) ((long) x * durationMS / Math.max(1, width));
            // The recorded colour takes priority over the playback colour; columns past both marks
            // get the third colour.
            paint.setColor(timeMS < recordTimeMS ? 0xFFFF5A6E : timeMS < playBackTimeMS ? 0xFFFFFFFF : 0x88FFFFFF);
            // Half the bar's height; the loudest frame spans the full view height.
            float half = height / 2f * gains[Math.min(frame, frames - 1)] / maxGain;
            canvas.drawLine(x, height / 2f - half, x, height / 2f + half, paint);
        }
    }
}
