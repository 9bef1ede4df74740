/*
 * Wraps one android.media.MediaPlayer, created with the object, and forwards each call to it.
 * MediaPlayer's state rules therefore apply unchanged: setDataSource, then prepareAsync, then
 * start only after onPrepared; release ends it. Each listener setter installs a lambda that calls
 * the given listener with this wrapper in place of the MediaPlayer.
 */
package com.tencent.tbs.ug.core.ugFileReader.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.IOException;
import java.util.Map;

/**
 * The player that MusicPlayer drives: an android.media.MediaPlayer whose callbacks name this
 * Player. A finished seek reports a position change; MediaPlayer's errors carry no Throwable.
 */
public class Player {
    private static final String TAG = "ReaderPlayer";

    public interface OnPreparedListener {
        void onPrepared(Player player);
    }

    public interface OnCompletionListener {
        void onCompletion(Player player);
    }

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(Player player, int bufferPercent);
    }

    public interface OnPositionChangedListener {
        void onPositionChanged(Player player);
    }

    public interface OnErrorListener {
        boolean onError(Player player, int what, int extra, Throwable throwable);
    }

    /**
     * After release it cannot be used again; reset returns it to the idle state for a new
     * setDataSource.
     */
    private final MediaPlayer mediaPlayer = new MediaPlayer();

    public void setOnPreparedListener(final OnPreparedListener l) {
        // Each setter replaces any listener of that kind set before.
        mediaPlayer.setOnPreparedListener(mp -> l.onPrepared(this));
    }

    public void setOnCompletionListener(final OnCompletionListener l) {
        mediaPlayer.setOnCompletionListener(mp -> l.onCompletion(this));
    }

    public void setOnBufferingUpdateListener(final OnBufferingUpdateListener l) {
        mediaPlayer.setOnBufferingUpdateListener((mp, percent) -> l.onBufferingUpdate(this, percent));
    }

    public void setOnPositionChangedListener(final OnPositionChangedListener l) {
        mediaPlayer.setOnSeekCompleteListener(mp -> l.onPositionChanged(this));
    }

    public void setOnErrorListener(final OnErrorListener l) {
        // The returned value tells MediaPlayer whether the error was handled; false makes it also
        // call the completion listener.
        mediaPlayer.setOnErrorListener((mp, what, extra) -> l.onError(this, what, extra, null));
    }

    public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException {
        // Must be called in the idle state, that is, before prepareAsync or after reset.
        mediaPlayer.setDataSource(context, uri, headers);
    }

    public void prepareAsync() {
        // Returns at once; onPrepared fires when the source is ready, and start before that is a
        // state error.
        mediaPlayer.prepareAsync();
    }

    public void start() {
        mediaPlayer.start();
    }

    public void pause() {
        mediaPlayer.pause();
    }

    public void stop() {
        mediaPlayer.stop();
    }

    public void seekTo(int position) {
        // Asynchronous; the position listener fires when the seek completes.
        mediaPlayer.seekTo(position);
    }

    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    public int getCurrentPosition() {
        return mediaPlayer.getCurrentPosition();
    }

    public int getDuration() {
        return mediaPlayer.getDuration();
    }

    public void reset() {
        mediaPlayer.reset();
    }

    public void release() {
        mediaPlayer.release();
    }
}
