/*
 * Wraps a Player for audio playback and passes its events on to one PlayerCallback. Callers set
 * the path, register the callback, then call startPlayback. That builds a new Player, registers
 * this object for all five Player events and starts asynchronous preparation; if that setup
 * throws, the callback gets onOpenFailed(-1, 0). start, pause, seekTo, stop and the getters do
 * nothing or return defaults until a Player exists. release drops the callback and tears the
 * Player down.
 */
package com.tencent.tbs.ug.core.ugFileReader.player;

import android.content.Context;
import android.net.Uri;

import com.tencent.tbs.ug.core.ugFileReader.Utils.FileUtils;

import java.io.File;

import mt.LogHelper;

public class MusicPlayer implements Player.OnErrorListener, Player.OnPreparedListener, Player.OnBufferingUpdateListener, Player.OnCompletionListener, Player.OnPositionChangedListener {
    private static final String TAG = "ReaderMusicPlayer";

    /**
     * Package-private; outside the package, create is the way to get an instance.
     */
    MusicPlayer(Context context) {
        this.context = context;
        String extension = FileUtils.getFileExtension(null);
        LogHelper.log(extension);
        fileExtension = extension;
    }

    public final static int INVALID_POSITION = -1;

    public final static int DEFAULT_POSITION = 0;

    public final static int ERROR_CODE = 3013;

    private PlayerCallback listener = null;
    private Context context = null;

    /**
     * Can be a URI string or a plain file path; prepare handles both.
     */
    private String path = null;
    private String fileExtension = null;

    public void setPath(String path) {
        this.path = path;
        String extension = FileUtils.getFileExtension(path);
        LogHelper.log(extension);
        fileExtension = extension;
    }
    private Player miniPlayer = null;

    /**
     * An exception during construction gives null instead of being thrown, so callers must check
     * for null.
     */
    public static MusicPlayer create(Context context) {
        MusicPlayer player = null;
        try {
            player = new MusicPlayer(context);
        } catch (Exception e) {
        }
        return player;
    }

    /**
     * True means preparation was requested without an exception; readiness itself arrives later
     * through onPrepared.
     */
    private boolean prepare() {

        boolean openOk = false;
        try {

            miniPlayer = new Player();
            miniPlayer.setOnPreparedListener(this);
            miniPlayer.setOnCompletionListener(this);
            miniPlayer.setOnBufferingUpdateListener(this);
            miniPlayer.setOnPositionChangedListener(this);
            miniPlayer.setOnErrorListener(this);

            Uri uri = Uri.parse(path);
            // A string with no scheme, such as "/sdcard/a.mp3", is treated as a local file and
            // becomes a file: URI; a string with a scheme is used as parsed.
            if (uri == null || uri.getScheme() == null) {
                // path为本地文件路径
                uri = Uri.fromFile(new File(path));
            }

            // Any exception here or above, including from a null path, is caught and makes prepare
            // return false.
            miniPlayer.setDataSource(context, uri, null);
            miniPlayer.prepareAsync();
            openOk = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return openOk;
    }

    public void pause() {
        if (miniPlayer != null) {
            miniPlayer.pause();
        }
    }

    public void seekTo(int position) {
        if (miniPlayer != null) {
            miniPlayer.seekTo(position);
        }
    }

    public void setPlayerListener(PlayerCallback listener) {
        this.listener = listener;
    }

    public static interface PlayerCallback {
        public void onPrepared();

        public void onBufferingUpdate(int percent);

        public void onCompletion();

        public void onError(int what, int extra);

        public void onOpenFailed(int what, int extra);

        public void onPositionChanged(int position);
    }

    @Override
    public void onPrepared(Player player) {
        if (listener != null) {
            listener.onPrepared();
        }
    }

    @Override
    public void onBufferingUpdate(Player player, int bufferPercent) {
        if (listener != null) {
            listener.onBufferingUpdate(bufferPercent);
        }
    }

    public void startPlayback(boolean preview) {
        // Only prepares the player; start must be called separately.
        if (!prepare()) {
            if (listener != null) {
                listener.onOpenFailed(INVALID_POSITION, DEFAULT_POSITION);
            }

        }

    }

    @Override
    public boolean onError(Player player, int what, int extra, Throwable throwable) {
        if (listener != null) {
            listener.onError(what, extra);
        }

        return false;
    }

    public void start() {
        if (miniPlayer != null) {
            miniPlayer.start();
        }

    }

    @Override
    public void onCompletion(Player player) {
        if (listener != null) {
            listener.onCompletion();
        }

    }

    public void stop() {
        if (miniPlayer != null) {
            miniPlayer.stop();
        }

    }

    @Override
    public void onPositionChanged(Player player) {
        if (listener != null) {
            try {
                // Exceptions from reading the position or from the callback are caught, so they do
                // not reach the Player.
                listener.onPositionChanged(player.getCurrentPosition());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public boolean isPlaying() {
        if (miniPlayer != null) {
            return miniPlayer.isPlaying();
        }
        return false;
    }

    public void release() {
        // The callback is cleared first so no event reaches the caller during teardown; the field
        // is then nulled so later calls do nothing.
        listener = null;
        if (miniPlayer != null) {
            miniPlayer.reset();
            miniPlayer.release();
            miniPlayer = null;
        }
    }

    public int getCurrentPosition() {
        // Returns 0 when there is no player or when reading the position throws.
        if (miniPlayer != null) {
            try {
                return miniPlayer.getCurrentPosition();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    public int getDuration() {
        if (miniPlayer != null) {
            return miniPlayer.getDuration();
        }
        return 0;
    }

    public int getBufferPercent() {
        return 0;
    }

}
