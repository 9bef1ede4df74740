/*
 * Wraps one audio file for the reader: the constructor starts a background thread that parses the
 * file's tags and hands the parsed reader to the listener, then builds the playback object, points
 * it at the path and routes its callbacks to that same listener. Playback controls forward to that
 * object, and each one except applyRepeatMode checks for a cleared player, so after release they
 * do nothing or return 0/false. Title, artist, album and cover getters read from whatever tag
 * reader setTagReader last stored and return empty values until one is set. Activity pause and
 * resume calls share a flag so only playback that was running is restarted.
 */
package com.tencent.tbs.ug.core.ugFileReader.music;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.OutputStream;

import com.tencent.tbs.ug.core.ugFileReader.Utils.FileUtils;
import mt.LogHelper;

public class MusicPlayer
{
    private static final String TAG = "ReaderMusicEx";
    /**
     * Receives both the parsed tag reader from the background thread and the playback callbacks;
     * release sets it to null.
     */
    private ReaderMusicLoader listener;
    /**
     * Null until setTagReader is called; every metadata getter checks it and falls back to "" or
     * null.
     */
    private MusicTagReader tagReader;
    private Context context;
    private String filePath;
    /**
     * Derived from filePath by FileUtils; decides both the early open-failure report and the flag
     * passed to startPlayback.
     */
    private String fileExtension;
    private com.tencent.tbs.ug.core.ugFileReader.player.MusicPlayer audioPlayer;
    
    /**
     * Package-private; throws RuntimeException when createPlayer returns null, after the tag
     * thread has already been started.
     */
    MusicPlayer(final Context context, final String filePath, final ReaderMusicLoader listener) {
        this.listener = null;
        this.tagReader = null;
        this.context = null;
        this.filePath = null;
        this.fileExtension = null;
        this.audioPlayer = null;
        this.listener = listener;
        this.context = context;
        this.filePath = filePath;
        // Called before fileExtension and audioPlayer are assigned; the thread only reads
        // filePath, which is set just above.
        this.parseTagsInBackground();
        final String fileExtension = FileUtils.getFileExtension(this.filePath);
        LogHelper.log(fileExtension);
        this.fileExtension = fileExtension;
        this.audioPlayer = this.createPlayer(context);
        if (this.audioPlayer == null) {
            throw new RuntimeException("failed to load music player");
        }
        this.audioPlayer.setPath(filePath);
        this.audioPlayer.setPlayerListener(this.listener);
        // When the extension is in the list chosen by isLegacyAudioExtension, the listener is told
        // at once that opening failed, yet construction still completes and the object is usable.
        if (ReaderConstants.FileTypeChecker.isLegacyAudioExtension(this.fileExtension) && this.listener != null) {
            this.listener.onOpenFailed(com.tencent.tbs.ug.core.ugFileReader.player.MusicPlayer.ERROR_CODE, 0);
        }
    }
    
    /**
     * Package-private and non-final, so a subclass in this package can supply another player; a
     * null result makes the constructor throw.
     */
    com.tencent.tbs.ug.core.ugFileReader.player.MusicPlayer createPlayer(final Context context) {
        return com.tencent.tbs.ug.core.ugFileReader.player.MusicPlayer.create(context);
    }
    
    /**
     * Passes whether the extension is in the isLegacyAudioExtension list to startPlayback; unlike
     * the other controls it does not check for a null player, so it must not be called after
     * release.
     */
    public void applyRepeatMode() {
        this.audioPlayer.startPlayback(ReaderConstants.FileTypeChecker.isLegacyAudioExtension(this.fileExtension));
    }
    
    public void seekTo(final int position) {
        if (this.audioPlayer != null) {
            this.audioPlayer.seekTo(position);
        }
    }
    
    public void setTagReader(final MusicTagReader tagReader) {
        this.tagReader = tagReader;
    }
    
    public void pause() {
        if (this.audioPlayer != null) {
            this.audioPlayer.pause();
        }
    }
    
    private void parseTagsInBackground() {
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Any Throwable from parsing or posting is swallowed, so a file whose tags
                    // can't be read just never produces a tag reader and the getters keep their
                    // defaults.
                    try {
                        final String filePath = MusicPlayer.this.filePath;
                        LogHelper.log(filePath);
                        final MusicTagReader tagReader = new MusicTagReader(filePath);
                        tagReader.parse();
                        // The listener is read when parsing ends, so if release has already
                        // cleared it the parsed reader is dropped.
                        if (MusicPlayer.this.listener != null) {
                            MusicPlayer.this.listener.postCommand(tagReader);
                        }
                    }
                    catch (Throwable t) {}
                }
            }).start();
        }
        catch (Throwable t) {}
    }
    
    public String getTitle() {
        if (this.tagReader != null) {
            // TIT2 is the ID3v2 title frame, read as UTF-8.
            return this.tagReader.getFrameText("TIT2", "UTF-8");
        }
        return "";
    }
    
    public void play() {
        if (this.audioPlayer != null) {
            this.audioPlayer.start();
        }
    }
    
    public void stopPlayback() {
        if (this.audioPlayer != null) {
            this.audioPlayer.stop();
        }
    }
    
    /**
     * Clears the listener on the player before releasing it so no callback reaches this object
     * during or after teardown; later guarded calls then return early.
     */
    public void release() {
        this.listener = null;
        if (this.audioPlayer != null) {
            this.audioPlayer.setPlayerListener(null);
            this.audioPlayer.release();
            this.audioPlayer = null;
        }
        this.tagReader = null;
    }
    
    public Bitmap getAlbumCover() {
        if (this.tagReader == null) {
            return null;
        }
        final byte[] coverData = this.tagReader.getCoverData();
        Bitmap bitmap = null;
        // Cover data under 20 bytes is not decoded; decode failures, Errors such as running out of
        // memory included, are logged and leave the result null, as does data BitmapFactory cannot
        // read.
        if (coverData != null && (coverData == null || coverData.length >= 20)) {
            try {
                bitmap = BitmapFactory.decodeByteArray(coverData, 0, coverData.length);
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
            catch (Error error) {
                error.printStackTrace();
            }
        }
        return bitmap;
    }
    
    /**
     * Decodes a scaled-down copy of the cover, writes it as JPEG at quality 90 to one fixed file
     * name in the temp directory and returns that path; every call overwrites the same file, and
     * any failure gives null.
     */
    public String getAlbumCoverPath() {
        if (this.tagReader == null) {
            return null;
        }
        final byte[] coverData = this.tagReader.getCoverData();
        if (coverData != null) {
            if (coverData == null || coverData.length >= 20) {
                try {
                    final BitmapFactory.Options options = new BitmapFactory.Options();
                    // Bounds-only pass: fills outWidth and outHeight without allocating pixels.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeByteArray(coverData, 0, coverData.length, options);
                    final float width = options.outWidth;
                    final float height = options.outHeight;
                    // Non-positive sizes mean the bytes could not be read as an image.
                    if (width <= 0.0f || height <= 0.0f) {
                        return null;
                    }
                    final float targetSize = FileUtils.dpToPxMiniqb(12.0f);
                    // Downsample by the larger side relative to the target size.
                    options.inSampleSize = (int)(((width / targetSize >= height / targetSize) ? options.outWidth : options.outHeight) / targetSize);
                    options.inJustDecodeBounds = false;
                    final Bitmap bitmap = BitmapFactory.decodeByteArray(coverData, 0, coverData.length, options);
                    final StringBuilder sb = new StringBuilder();
                    final String tempDir = FileUtils.getTempDir(this.context);
                    LogHelper.log(tempDir);
                    final String coverPath = sb.append(tempDir).append(java.io.File.separator).append("MusicAlbumCoverTemp.jpg").toString();
                    final OutputStream os = new FileOutputStream(coverPath);
                    try {
                        // If the second decode returned null, compress throws
                        // NullPointerException, which the catch below turns into a null result.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
                        return coverPath;
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                        return null;
                    }
                    finally {
                        // An exception from close replaces the pending return and reaches the
                        // outer catch, so the method then returns null.
                        os.close();
                    }
                }
                catch (Exception ex2) {
                    ex2.printStackTrace();
                }
                catch (Error error) {
                    error.printStackTrace();
                }
            }
        }
        return null;
    }
    
    public String getArtist() {
        if (this.tagReader != null) {
            // TPE1 is the ID3v2 lead-artist frame.
            return this.tagReader.getFrameText("TPE1", "UTF-8");
        }
        return "";
    }
    
    // Playback that runs when the activity pauses resumes with it.
    private boolean pausedByActivity = false;

    public void onActivityPause() {
        if (this.isPlaying()) {
            this.pausedByActivity = true;
            this.pause();
        }
    }
    
    public void onActivityResume() {
        if (this.pausedByActivity) {
            this.play();
        }
        // Cleared on every resume so a later resume without a pause taken while playing does not
        // start playback.
        this.pausedByActivity = false;
    }
    
    public int getPosition() {
        if (this.audioPlayer != null) {
            try {
                // Failures while reading the position are logged and reported as position 0.
                return this.audioPlayer.getCurrentPosition();
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return 0;
    }
    
    public int getDuration() {
        if (this.audioPlayer != null) {
            return this.audioPlayer.getDuration();
        }
        return 0;
    }
    
    public String getAlbum() {
        if (this.tagReader != null) {
            // TALB is the ID3v2 album frame.
            return this.tagReader.getFrameText("TALB", "UTF-8");
        }
        return "";
    }
    
    public boolean isPlaying() {
        if (this.audioPlayer != null) {
            return this.audioPlayer.isPlaying();
        }
        return false;
    }
}
