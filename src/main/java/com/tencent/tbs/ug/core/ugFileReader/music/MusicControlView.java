/*
 * Wraps the inflated music_player_view layout, adds a cover image at its start and a seek bar
 * built in code, and gives setters that the player logic calls to show track data, times, progress
 * and play state. Button taps, the end of a seek-bar drag and key-down presses on the root are
 * forwarded to the ControlListener set through setListener. Until a listener is set, they are
 * dropped. The seeking flag couples the seek bar's touch callbacks to setProgress, so progress
 * pushed during playback does not fight the user's drag. The view starts reset, with the seek bar
 * disabled until onPlayerReady.
 */
package com.tencent.tbs.ug.core.ugFileReader.music;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tencent.tbs.ug.core.UgUtils;
import com.tencent.tbs.ug.core.ugFileReader.Utils.DrawableManager;
import com.tencent.tbs.ug.core.ugFileReader.Utils.FileUtils;
import com.tencent.tbs.ug.core.ugFileReader.commonUI.UIUtils;
import com.tencent.tbs.ug.plugin.PluginResources;

/**
 * The music player's view (layout music_player_view): the cover, title, artist and album, a seek
 * bar with the current and total time, and previous, play/pause and next buttons. Its controls go
 * to the ControlListener.
 */
public class MusicControlView {
    private static final String TAG = "MusicControlView";

    /**
     * Of these callbacks, this view itself calls only togglePlayPause, playPrevious, playNext,
     * seekToPercent and onKeyDown.
     */
    public interface ControlListener {
        boolean onKeyDown(int keyCode, KeyEvent event);

        void onTrackFinished();

        void playNext();

        void seekToPercent(int progress);

        void playPrevious();

        void togglePlayPause();

        void onPause();

        void onControlAction();
    }

    /**
     * The track's length for setPosition.
     */
    int totalLength = 0;

    private final LinearLayout root;
    private final ImageView cover;
    private final TextView title;
    private final TextView artist;
    private final TextView pastTime;
    private final TextView totalTime;
    private final ImageView playButton;
    private final SeekBar seekBar;
    private ControlListener listener = null;
    private String fileName = null;
    /**
     * True while the user's finger is on the seek bar; setProgress leaves the bar alone then.
     */
    private boolean seeking = false;

    public MusicControlView(Context context) {
        // Views are made from the plug-in context because the layout, ids, drawables and colours
        // are the plug-in's resources.
        Context plugin = UgUtils.getPluginContext();
        root = (LinearLayout) View.inflate(plugin, PluginResources.layout.music_player_view, null);
        cover = new ImageView(plugin);
        cover.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Index 0 puts the cover first: above the text in portrait, and left of it in landscape.
        root.addView(cover, 0, new LinearLayout.LayoutParams(FileUtils.dpToPx(160), FileUtils.dpToPx(160)));
        title = root.findViewById(PluginResources.id.music_player_title);
        artist = root.findViewById(PluginResources.id.music_singer_name);
        pastTime = root.findViewById(PluginResources.id.music_player_pasttime);
        totalTime = root.findViewById(PluginResources.id.music_player_totaltime);
        playButton = root.findViewById(PluginResources.id.music_player_play_btn);
        ImageView previous = root.findViewById(PluginResources.id.music_player_pre_btn);
        ImageView next = root.findViewById(PluginResources.id.music_player_next_btn);
        // Both skip buttons get the same normal/pressed pair built by UIUtils.addStateDrawable.
        next.setImageDrawable(UIUtils.addStateDrawable(PluginResources.drawable.music_player_next, PluginResources.drawable.music_player_next_pressed));
        // previous is next mirrored
        previous.setImageDrawable(UIUtils.addStateDrawable(PluginResources.drawable.music_player_next, PluginResources.drawable.music_player_next_pressed));
        previous.setScaleX(-1);

        seekBar = new SeekBar(plugin);
        // A background layer under a progress colour clipped from the left. ClipDrawable shows the
        // share of its width that its level sets, so at progress 40 of 100 about 40% of the bar is
        // filled.
        Drawable[] layers = { new ColorDrawable(plugin.getResources().getColor(PluginResources.color.music_player_loadingbar_bg_color)),
                new ClipDrawable(new ColorDrawable(plugin.getResources().getColor(PluginResources.color.music_player_loadingbar_progress_color)), Gravity.LEFT, ClipDrawable.HORIZONTAL) };
        LayerDrawable progress = new LayerDrawable(layers);
        // SeekBar looks up the layer to clip by android.R.id.progress; the background layer stays
        // whole.
        progress.setId(0, android.R.id.background);
        progress.setId(1, android.R.id.progress);
        seekBar.setProgressDrawable(progress);
        seekBar.setThumb(DrawableManager.getInstance().getDrawable(PluginResources.drawable.music_play_seek_thumb));
        // Progress is a percent, 0 to 100, the same scale setPosition produces and seekToPercent
        // receives.
        seekBar.setMax(100);
        // Stays disabled until onPlayerReady, so no seek is sent before then.
        seekBar.setEnabled(false);
        ((ViewGroup) root.findViewById(PluginResources.id.music_progress_bar_container)).addView(seekBar);

        // One listener serves all three buttons; any view that is neither the play button nor the
        // previous button counts as next.
        View.OnClickListener clicks = v -> {
            if (listener == null) {
                return;
            }
            if (v == playButton) {
                listener.togglePlayPause();
            } else if (v == previous) {
                listener.playPrevious();
            } else {
                listener.playNext();
            }
        };
        playButton.setOnClickListener(clicks);
        previous.setOnClickListener(clicks);
        next.setOnClickListener(clicks);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                seeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                seeking = false;
                if (listener != null) {
                    listener.seekToPercent(bar.getProgress());
                }
            }
        });
        // Focusable in touch mode so the root can receive key events.
        root.setFocusableInTouchMode(true);
        // Only key-down events reach the listener, and a key counts as handled only when the
        // listener returns true.
        root.setOnKeyListener((v, keyCode, event) -> event.getAction() == KeyEvent.ACTION_DOWN && listener != null && listener.onKeyDown(keyCode, event));
        resetView();
    }

    public ViewGroup getView() {
        return root;
    }

    public void setListener(ControlListener listener) {
        this.listener = listener;
    }

    /**
     * Lays the cover out beside the rest of the layout instead of above it.
     */
    public void showLandscape() {
        root.setOrientation(LinearLayout.HORIZONTAL);
    }

    public void showPortrait() {
        root.setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * Paused shows the play button, playing the pause (stop) button.
     */
    public void showPaused(boolean paused) {
        playButton.setImageDrawable(paused ? UIUtils.addStateDrawable(PluginResources.drawable.music_player_play, PluginResources.drawable.music_player_play_pressed)
                : UIUtils.addStateDrawable(PluginResources.drawable.music_player_stop, PluginResources.drawable.music_player_stop_pressed));
    }

    /**
     * A player state of the loader: 2 (playing) shows the pause button, any other the play button.
     */
    public void showStatus(int status) {
        showPaused(status != 2);
    }

    public void setCurrentTime(String time) {
        pastTime.setText(time);
    }

    public void setTotalTime(String time) {
        totalTime.setText(time);
    }

    /**
     * Percent of the track; left alone while the user drags the bar.
     */
    public void setProgress(int progress) {
        if (!seeking) {
            seekBar.setProgress(progress);
        }
    }

    public void setPosition(int position) {
        // Converts a position to a percent of totalLength, with long math so the product cannot
        // overflow int: 90000 of 180000 gives 50. A totalLength of 0 or less shows 0.
        setProgress(totalLength > 0 ? (int) (position * 100L / totalLength) : 0);
    }

    /**
     * The name shown when the file has no title.
     */
    public void setFileName(String name) {
        fileName = name;
    }

    public void onPlayerReady() {
        seekBar.setEnabled(true);
    }

    public void setTitle(String text) {
        // An empty title falls back to the file name, and then to the unknown-song string.
        if (TextUtils.isEmpty(text)) {
            text = TextUtils.isEmpty(fileName) ? string(PluginResources.string.readersdk_music_play_unknown_song) : fileName;
        }
        title.setText(text);
    }

    /**
     * "artist - album"; the unknown-artist string without an artist, the artist alone without an
     * album.
     */
    public void setArtistAndAlbum(String artistName, String album) {
        // For example, no artist with album "Live" shows the unknown-artist string followed by " -
        // Live".
        String text = TextUtils.isEmpty(artistName) ? string(PluginResources.string.readersdk_music_play_unknown_artist) : artistName;
        artist.setText(TextUtils.isEmpty(album) ? text : text + " - " + album);
    }

    /**
     * No cover shows the placeholder picture.
     */
    public void setAlbumCover(Bitmap bitmap) {
        if (bitmap != null) {
            cover.setImageBitmap(bitmap);
        } else {
            cover.setImageDrawable(DrawableManager.getInstance().getDrawable(PluginResources.drawable.music_player_image));
        }
    }

    /**
     * An error in place of the title, with the play button.
     */
    public void showError(String message) {
        title.setText(message);
        artist.setText("");
        // Disables seeking and shows the play button, leaving the times and the bar's progress as
        // they were.
        seekBar.setEnabled(false);
        showPaused(true);
    }

    public void showErrorCode(int code) {
        // The code follows the error string in brackets; code 5 gives the string plus " (5)".
        showError(string(PluginResources.string.reader_file_error) + " (" + code + ")");
    }

    /**
     * Back to the start: no title, no cover, 00:00, the play button.
     */
    public void resetView() {
        setTitle(null);
        setArtistAndAlbum(null, null);
        setAlbumCover(null);
        setCurrentTime("00:00");
        setTotalTime("00:00");
        // Sets the bar directly instead of through setProgress, so it resets even during a drag.
        seekBar.setProgress(0);
        seekBar.setEnabled(false);
        showPaused(true);
    }

    /**
     * Strings come from the plug-in's resources, like the rest of this view.
     */
    private static String string(int id) {
        return UgUtils.getPluginContext().getString(id);
    }
}
