/*
 * Implements both Animatable and MediaPlayerControl, but every method here either does nothing or
 * returns a fixed value, so it draws nothing, never reports running or playing, reports a duration
 * and position of 0, and refuses pause and seeking.
 */
package pl.droidsonroids.gif;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.widget.MediaController;

/**
 * GIF drawable that can also be controlled as a media player.
 */
public class GifAnimatedDrawable extends Drawable implements Animatable, MediaController.MediaPlayerControl{

    /**
     * Draws nothing onto the canvas.
     */
    @Override
    public void draw(Canvas canvas) {
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    /**
     * TRANSLUCENT tells the framework that content behind this drawable may show through.
     */
    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
    }

    /**
     * Always false, even after start, since start keeps no state.
     */
    @Override
    public boolean isRunning() {
        return false;
    }

    @Override
    public void pause() {
    }

    @Override
    public int getDuration() {
        return 0;
    }

    @Override
    public int getCurrentPosition() {
        return 0;
    }

    @Override
    public void seekTo(int position) {
    }

    @Override
    public boolean isPlaying() {
        return false;
    }

    @Override
    public int getBufferPercentage() {
        return 0;
    }

    /**
     * All three capability checks return false, so a MediaController shows no pause or seek
     * controls.
     */
    @Override
    public boolean canPause() {
        return false;
    }

    @Override
    public boolean canSeekBackward() {
        return false;
    }

    @Override
    public boolean canSeekForward() {
        return false;
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }
}
