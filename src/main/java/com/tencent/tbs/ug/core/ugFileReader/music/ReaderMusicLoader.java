/*
 * Drives playback through a list of audio files and keeps a MusicControlView in step with it. A
 * subclass sets context, container, fileList and currentIndex, then calls initView and
 * resetAndPlay. resetAndPlay releases any old player and builds a MusicPlayer for
 * fileList[currentIndex]; the player's callbacks (onPrepared, onCompletion, onError, onOpenFailed)
 * return here to fill in the view and move through the list. Progress ticks from a 250 ms Timer
 * thread, tag readers and view resets are posted to a LoaderHandler on the main looper. Audio
 * focus, phone-state, headset-unplug and media-button events pause, resume or skip tracks, with
 * separate flags recording whether a call or the host caused a pause.
 */
package com.tencent.tbs.ug.core.ugFileReader.music;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.tbs.reader.ReaderService;
import com.tencent.tbs.reader.service.ITbsBroadcast;
import com.tencent.tbs.ug.core.ugFileReader.Utils.AppContextProvider;
import com.tencent.tbs.ug.core.ugFileReader.Utils.FSFileInfo;
import com.tencent.tbs.ug.core.ugFileReader.Utils.FileUtils;
import com.tencent.tbs.ug.core.ugFileReader.player.MusicPlayer.PlayerCallback;
import com.tencent.tbs.ug.plugin.PluginResources;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import mt.StringLog;

public class ReaderMusicLoader implements ITbsBroadcast.BroadcastObserver, PlayerCallback, MusicControlView.ControlListener {
   private static final String TAG = "ReaderMusicLoader";
   /**
    * Host view that the control view is added to; getContainer returns it.
    */
   protected FrameLayout container = null;
   protected Context context = null;
   protected MusicPlayer player = null;
   /**
    * Non-null only while progress ticks are scheduled; cancelTimer nulls it.
    */
   protected Timer progressTimer = null;
   private AudioManager audioManager = null;
   /**
    * Index into fileList of the current track; playNext and playPrevious wrap it modulo the list
    * size, and playCurrent clamps it to the last entry.
    */
   protected int currentIndex = 0;
   protected ArrayList<FSFileInfo> fileList = null;
   protected MusicControlView playerView = null;

   /**
    * Strips the last extension and then one leading dot, e.g. ".song.mp3" becomes ".song" and then
    * "song", and "a.b.mp3" becomes "a.b"; a name with no dot is returned unchanged.
    */
   private String titleFromPath(String path) {
      String sTitle = FileUtils.getFileName(path);
      StringLog.log(sTitle);
      String curTag = ".";
      int separtorIndex = sTitle.lastIndexOf(curTag);
      if(separtorIndex != -1) {
         sTitle = sTitle.substring(0, separtorIndex);
         if(sTitle != null && sTitle.startsWith(curTag)) {
            sTitle = sTitle.substring(1);
         }
      }

      return sTitle;
   }

   /**
    * Zero-pads only 0 to 9: 7 gives "07", 42 stays "42", 123 gives "123", and -3 stays "-3".
    */
   public String padTwoDigits(int value) {
      String str = "";
      if(value >= 0 && value < 10) {
         str = str + "0";
         String digits = Integer.toString(value);
         StringLog.log(digits);
         str = str + digits;
      } else {
         str = str + "" + value;
      }

      return str;
   }

   /**
    * Builds a new MusicPlayer for the entry at currentIndex, clamping an index past the end to the
    * last entry. A null or empty list, or a null entry or path, does nothing; a missing file shows
    * the file-error message and creates no player. This class starts playback in onPrepared, when
    * autoPlay is set.
    */
   private void playCurrent() {
      this.checkFileList();
      if(this.fileList != null && this.fileList.size() > 0) {
         if(this.currentIndex > this.fileList.size() - 1) {
            this.currentIndex = this.fileList.size() - 1;
         }

         FSFileInfo fileInfo = this.fileList.get(this.currentIndex);
         if(fileInfo != null && fileInfo.filePath != null) {
            File file = new File(fileInfo.filePath);
            if(!file.exists()) {
               String msg = AppContextProvider.getContext().getString(PluginResources.string.reader_file_error);
               this.showError(false, msg);
            } else {
               this.released = false;

               try {
                  this.currentPath = fileInfo.filePath;
                  this.player = new MusicPlayer(this.context, fileInfo.filePath, this);
                  this.player.applyRepeatMode();
                  // The result of the focus request is ignored; setup goes on either way.
                  this.requestFocus();
               } catch (Exception e) {
                  e.printStackTrace();
                  String errorMsg = AppContextProvider.getContext().getString(PluginResources.string.music_play_init_player_failed);
                  this.showError(true, errorMsg);
               }
            }
         }

      }
   }

   /**
    * Sets released first, so LoaderHandler drops queued messages, clears any pending metadata
    * refresh, gives up audio focus, then releases and nulls the player. resetAndPlay calls it
    * before each new track, and destroy calls it too.
    */
   private void releasePlayer() {
      this.needsUiRefresh = false;
      this.released = true;
      this.abandonFocus();
      this.audioManager.abandonAudioFocus(this.focusListener);
      if(this.player != null) {
         this.player.release();
         this.player = null;
      }

   }

   private void showError(boolean bExit, String errorMsg) {
      if(this.playerView != null) {
         this.playerView.showError(errorMsg);
      }
   }

   private void checkFileList() {
      if(this.fileList != null && this.fileList.size() > 0) {
         ;
      }

   }

   private void abandonFocus() {
      if(this.audioManager != null) {
         this.audioManager.abandonAudioFocus(this.focusListener);
      }

   }

   /**
    * Asks for lasting music-stream focus with focusListener; returns true only if focus is
    * granted, and false when initView has not set audioManager.
    */
   private boolean requestFocus() {
      if(this.audioManager == null) {
         return false;
      } else {
         final int result = this.audioManager.requestAudioFocus(this.focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
         return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
      }
   }

   /**
    * Used for focus loss and headset unplug. It stops the progress timer so no ticks run while
    * paused, and unlike pauseForCall and pauseForHost it sets no flag, so only a focus gain
    * resumes it automatically.
    */
   private void pausePlayback() {
      if(this.player != null && this.player.isPlaying()) {
         this.playerView.showPaused(true);
         this.player.pause();
         this.cancelTimer();
      }

   }

   /**
    * Sets pausedByPhone only when it actually paused, so resumeAfterCall restarts only playback
    * that this method stopped.
    */
   private void pauseForCall() {
      if(this.player != null && this.player.isPlaying()) {
         this.playerView.showPaused(true);
         this.player.pause();
         this.cancelTimer();
         this.pausedByPhone = true;
      }

   }

   /**
    * Resumes any existing player without checking why it was paused.
    */
   private void resumePlayback() {
      if(this.player != null) {
         this.playerView.showPaused(false);
         this.player.play();
         this.startTimer();
      }

   }

   private void resumeAfterCall() {
      if(this.player != null && this.pausedByPhone) {
         this.playerView.showPaused(false);
         this.player.play();
         this.startTimer();
      }

      // Cleared in every case, so an idle state after a call that never paused playback leaves no
      // stale resume request.
      this.pausedByPhone = false;
   }

   /**
    * A cancelled Timer cannot be rescheduled, so the reference is dropped and startTimer creates a
    * fresh one.
    */
   private void cancelTimer() {
      if(this.progressTimer != null) {
         this.progressTimer.purge();
         this.progressTimer.cancel();
         this.progressTimer = null;
      }

   }

   /**
    * Cancelling first keeps at most one timer running. The task first runs after 250 ms and then
    * every 250 ms, and each run posts message 1 so that updateProgress runs on the main looper.
    */
   private void startTimer() {
      this.cancelTimer();
      this.progressTimer = new Timer();

      try {
         this.progressTimer.schedule(new ProgressTimerTask(), 250L, 250L);
      } catch (Error error) {
         Log.e("ReaderMusicLoader", "startTimer: ", error);
         this.progressTimer = null;
         System.gc();
      }

   }

   /**
    * Works in whole seconds: a position of 83500 ms and a duration of 200000 ms give current 83,
    * total 200 and progress 83*100/200 = 41 percent. A zero or negative duration gives 0 instead
    * of dividing by zero.
    */
   final void updateProgress() {
      if(this.playerView != null && this.player != null) {
         int current = this.player.getPosition() / 1000;
         int total = this.player.getDuration() / 1000;
         this.playerView.setCurrentTime(this.formatTime(current));
         this.playerView.setTotalTime(this.formatTime(total));
         int progress = current * 100;
         if(total <= 0) {
            progress = 0;
         } else {
            progress /= total;
         }

         this.setProgress(progress);
      }

   }

   /**
    * The player calls this once the track is ready. It sets needsUiRefresh so that the next tag
    * reader posted through postCommand refreshes the metadata. With a view and player present, it
    * shows the file name, starts playback if autoPlay is on, and resets the time and progress. The
    * timer starts even when there is no view.
    */
   @Override
   public void onPrepared() {
      this.needsUiRefresh = true;
      if(this.playerView != null && this.player != null) {
         FSFileInfo fileInfo = this.fileList.get(this.currentIndex);
         if(fileInfo != null && fileInfo.filePath != null) {
            String title = this.titleFromPath(fileInfo.filePath);
            this.playerView.setFileName(title);
         }

         if(this.autoPlay) {
            this.player.play();
            this.playerView.showPaused(false);
         }

         this.setProgress(0);
         this.playerView.onPlayerReady();
         this.playerView.setCurrentTime(this.formatTime(0));
         this.playerView.setTotalTime(this.formatTime(this.player.getDuration() / 1000));
         this.playerView.setTitle(this.player.getTitle());
         this.playerView.setArtistAndAlbum(this.player.getArtist(), this.player.getAlbum());
         Bitmap bitmap = this.player.getAlbumCover();
         this.playerView.setAlbumCover(bitmap);
      }

      this.startTimer();
   }

   /**
    * The end of a track goes on as onTrackFinished says.
    */
   @Override
   public void onCompletion() {
      this.onTrackFinished();
   }

   @Override
   public void onPositionChanged(int position) {
   }

   /**
    * Only the first error of a track advances playback; resetAndPlay clears the flag for the next
    * track.
    */
   @Override
   public void onError(int what, int extra) {
      if(!this.errorOccurred) {
         this.errorOccurred = true;
         this.onTrackFinished();
      }

   }

   protected void setPositionAndLength(int position, int length) {
      if(this.playerView != null) {
         this.playerView.totalLength = length;
         this.playerView.setPosition(position);
      }

   }

   protected void setProgress(int progress) {
      if(this.playerView != null) {
         this.playerView.setProgress(progress);
      }

   }

   /**
    * releasePlayer releases and nulls this.player, so it must run before playCurrent assigns the
    * new one, or the new player would be released. onTrackLoaded is the subclass hook that runs
    * after each switch.
    */
   protected void resetAndPlay() {
      this.errorOccurred = false;
      this.cancelTimer();
      this.releasePlayer();
      this.playCurrent();
      this.onTrackLoaded();
   }

   /**
    * Hands the tag reader to the main looper as message 6. There it is attached to the player and,
    * after onPrepared, used to refresh title, artist, album and cover.
    */
   public void postCommand(MusicTagReader tagReader) {
      Message msg = new Message();
      msg.what = 6;
      msg.obj = tagReader;
      this.handler.sendMessage(msg);
   }

   /**
    * Returns true, consuming the key, while the debounce window is open, even for unrelated keys.
    * Play, pause, stop, play/pause and headset hook toggle playback; previous and next skip; any
    * other key returns false. A handled key opens a 500 ms debounce.
    */
   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
      if(!this.mediaButtonReady) {
         return true;
      } else {
         int keycode = keyCode;
         // 79 is the headset hook key; the real key code comes from the event
         if(keyCode == KeyEvent.KEYCODE_HEADSETHOOK && event != null) {
            keycode = event.getKeyCode();
            if(keycode != KeyEvent.KEYCODE_MEDIA_PLAY && keycode != KeyEvent.KEYCODE_MEDIA_PAUSE && keycode != KeyEvent.KEYCODE_MEDIA_STOP && keycode != KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE && keycode != KeyEvent.KEYCODE_HEADSETHOOK) {
               if(keycode == KeyEvent.KEYCODE_MEDIA_PREVIOUS) {
                  this.playPrevious();
               } else if(keycode == KeyEvent.KEYCODE_MEDIA_NEXT) {
                  this.playNext();
               } else {
                  return false;
               }
            } else {
               this.togglePlayPause();
            }
         } else if(keycode != KeyEvent.KEYCODE_MEDIA_PLAY && keycode != KeyEvent.KEYCODE_MEDIA_PAUSE && keycode != KeyEvent.KEYCODE_MEDIA_STOP && keycode != KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE && keycode != KeyEvent.KEYCODE_HEADSETHOOK) {
            if(keycode == KeyEvent.KEYCODE_MEDIA_PREVIOUS) {
               this.playPrevious();
            } else if(keycode == KeyEvent.KEYCODE_MEDIA_NEXT) {
               this.playNext();
            } else {
               return false;
            }
         } else {
            this.togglePlayPause();
         }

         this.debounceMediaButton();
         return true;
      }
   }

   /**
    * At the last index after an error, shows the file error and stops. Otherwise moves on to the
    * next track, wrapping from last to first, so a one-entry list replays the same file.
    */
   @Override
   public void onTrackFinished() {
      if(this.currentIndex + 1 == this.fileList.size()) {
         if(this.errorOccurred) {
            String msg = AppContextProvider.getContext().getString(PluginResources.string.reader_file_error);
            this.showError(true, msg);
            return;
         }
      }

      this.playNext();
   }

   @Override
   public void onBufferingUpdate(int percent) {
   }

   /**
    * The pair (-1, 0) goes through onError and advances like a playback error. Any other pair is
    * posted as message 4, which shows bufferConsumed as the error code on the main looper.
    */
   @Override
   public void onOpenFailed(int bufferConsumed, int headerSize) {
      if(bufferConsumed == -1 && headerSize == 0) {
         this.onError(bufferConsumed, headerSize);
         return;
      }

      Message msg = this.handler.obtainMessage(4);
      msg.arg1 = bufferConsumed;
      msg.arg2 = headerSize;
      this.handler.sendMessage(msg);
   }

   @Override
   public void playNext() {
      // With 3 files, index 2 wraps to 0.
      this.currentIndex = (this.currentIndex + 1) % this.fileList.size();
      this.resetAndPlay();
   }

   @Override
   public void seekToPercent(int progress) {
      if(this.player == null) {
         ;
      } else {
         if(progress > 100) {
            progress = 100;
         }

         int duration = this.player.getDuration();
         int time = progress;
         time *= duration;
         time /= 100;
         this.player.seekTo(time);
         if(this.playerView != null) {
            this.playerView.setCurrentTime(this.formatTime(time / 1000));
            this.playerView.setTotalTime(this.formatTime(duration / 1000));
         }

      }
   }

   @Override
   public void playPrevious() {
      // The size is added before the modulo so that index 0 wraps to the last entry instead of
      // going negative: with 3 files, (0 - 1 + 3) % 3 = 2.
      this.currentIndex = (this.currentIndex - 1 + this.fileList.size()) % this.fileList.size();
      this.resetAndPlay();
   }

   public void updateLoopState(int current, int loopMax) {
      if(this.playerView != null) {
         // Equal values choose portrait; only current greater than loopMax chooses landscape.
         if(current > loopMax) {
            this.playerView.showLandscape();
         } else {
            this.playerView.showPortrait();
         }
      }

   }

   /**
    * With a player, switches between playing and paused, changing focus, view state and the
    * progress timer together. Before a player exists it only flips autoPlay, so a tap during
    * loading decides whether onPrepared starts playback; the view shows paused when autoPlay was
    * true.
    */
   @Override
   public void togglePlayPause() {
      if(this.player != null) {
         if(this.player.isPlaying()) {
            this.abandonFocus();
            this.playerView.showPaused(true);
            this.player.pause();
            this.cancelTimer();
         } else {
            this.requestFocus();
            this.playerView.showPaused(false);
            this.player.play();
            this.startTimer();
         }
      } else {
         this.playerView.showPaused(this.autoPlay);
         this.autoPlay = !this.autoPlay;
      }

   }

   @Override
   public void onPause() {
      if(this.player != null) {
         this.player.onActivityPause();
      }

   }

   /**
    * Formats seconds as MM:SS below one hour and as HH:MM:SS up to 99 hours, with 0 or less giving
    * 00:00. For example, 75 gives 01:15 and 3725 gives 01:02:05, and 360000 seconds (100 hours) or
    * more is capped at 99:59:59.
    */
   public String formatTime(int totalSeconds) {
      String ret = "";
      if(totalSeconds <= 0) {
         return "00:00";
      } else {
         int seconds = totalSeconds;
         int minutes = totalSeconds / 60;
         if(minutes < 60) {
            seconds = totalSeconds % 60;
            ret = ret + this.padTwoDigits(minutes);
            ret = ret + ":" + this.padTwoDigits(seconds);
            return ret;
         } else {
            int hours = minutes / 60;
            if(hours > 99) {
               return "99:59:59";
            } else {
               minutes %= 60;
               seconds = totalSeconds - hours * 60 * 60 - minutes * 60;
               ret = "";
               ret = ret + this.padTwoDigits(hours);
               ret = ret + ":" + this.padTwoDigits(minutes);
               ret = ret + ":" + this.padTwoDigits(seconds);
               return ret;
            }
         }
      }
   }

   /**
    * Runs at the end of every resetAndPlay; empty here.
    */
   protected void onTrackLoaded() {
   }

   public String getArtist() {
      return this.player != null?this.player.getArtist():null;
   }

   /**
    * When the player has no title, falls back to the file name without its extension, then to the
    * unknown-song string. Needs a non-null player.
    */
   public String getTitle() {
      String title = this.player.getTitle();
      if(TextUtils.isEmpty(title)) {
         if(!TextUtils.isEmpty(this.currentPath)) {
            title = this.titleFromPath(this.currentPath);
         } else {
            title = AppContextProvider.getContext().getString(PluginResources.string.readersdk_music_play_unknown_song);
         }
      }

      return title;
   }

   public String getAlbum() {
      return this.player != null?this.player.getAlbum():null;
   }

   /**
    * Returns the player's album cover path, or null when there is no player.
    */
   public String getGenre() {
      return this.player != null?this.player.getAlbumCoverPath():null;
   }

   /**
    * Must run after context and container are set and before resetAndPlay. It gets the
    * AudioManager that the focus calls use and registers for broadcasts, which destroy undoes. It
    * also builds the control view in landscape or portrait by comparing screen width and height,
    * then adds it to the container.
    */
   protected void initView() {
      this.audioManager = (AudioManager)this.context.getSystemService(Context.AUDIO_SERVICE);
      ReaderService.get(ITbsBroadcast.class).addBroadcastObserver(this);
      this.playerView = new MusicControlView(this.context);
      int screenWidth = FileUtils.getScreenWidth(this.context);
      int screenHeight = FileUtils.getScreenHeight(this.context);
      if(screenWidth > screenHeight) {
         this.playerView.showLandscape();
      } else {
         this.playerView.showPortrait();
      }

      this.playerView.setListener(this);
      ViewGroup view = this.playerView.getView();
      if(view != null) {
         this.container.addView(view);
      }

   }

   /**
    * Transient or permanent loss pauses without setting a flag, and a gain resumes any existing
    * player. Other changes, such as a can-duck loss, are ignored.
    */
   AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {
      @Override
      public void onAudioFocusChange(int focusChange) {
         switch(focusChange) {
         case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
         case AudioManager.AUDIOFOCUS_LOSS:
            ReaderMusicLoader.this.pausePlayback();
            return;
         case AudioManager.AUDIOFOCUS_NONE:
         default:
            return;
         case AudioManager.AUDIOFOCUS_GAIN:
            ReaderMusicLoader.this.resumePlayback();
         }
      }
   };

   public boolean canHandleKey(int keyCode) {
      return false;
   }

   public Boolean isPlaying() {
      return this.player == null?false:this.player.isPlaying();
   }

   /**
    * Ringing or off-hook calls pauseForCall, and idle resumes only what that call paused; the call
    * state is read from TelephonyManager, not from the intent. A headset-plug state other than 1,
    * which includes a missing extra, pauses playback. A media button is handled once per 500 ms
    * window, mapped as in onKeyDown, and other keys are ignored.
    */
   public void onBroadcastReceived(Intent intent) {
      if(intent == null) {
         ;
      } else {
         String action = intent.getAction();
         if(action.equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
            TelephonyManager tm = (TelephonyManager)this.context.getSystemService(Context.TELEPHONY_SERVICE);
            switch(tm.getCallState()) {
            case TelephonyManager.CALL_STATE_IDLE:
               this.resumeAfterCall();
               break;
            case TelephonyManager.CALL_STATE_RINGING:
            case TelephonyManager.CALL_STATE_OFFHOOK:
               this.pauseForCall();
            }
         } else if(action.equals(Intent.ACTION_HEADSET_PLUG)) {
            int state = intent.getIntExtra("state", 0);
            if(state != 1) {
               this.pausePlayback();
            }
         } else if(action.equals(Intent.ACTION_MEDIA_BUTTON)) {
            if(!this.mediaButtonReady) {
               return;
            }

            this.mediaButtonReady = false;
            Message msg = new Message();
            msg.what = 7;
            this.handler.sendMessageDelayed(msg, 500L);
            KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            if(event != null) {
               int keycode = event.getKeyCode();
               if(keycode != KeyEvent.KEYCODE_MEDIA_PLAY && keycode != KeyEvent.KEYCODE_MEDIA_PAUSE && keycode != KeyEvent.KEYCODE_MEDIA_STOP && keycode != KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE && keycode != KeyEvent.KEYCODE_HEADSETHOOK) {
                  if(keycode == KeyEvent.KEYCODE_MEDIA_PREVIOUS) {
                     this.playPrevious();
                  } else if(keycode == KeyEvent.KEYCODE_MEDIA_NEXT) {
                     this.playNext();
                  }
               } else {
                  this.togglePlayPause();
               }
            }
         }

      }
   }

   public void onResume() {
      if(this.player != null) {
         this.player.onActivityResume();
      }

   }

   /**
    * Sets pausedByHost only when it actually stopped playback, so resumeForHost never starts a
    * track the user had paused.
    */
   protected void pauseForHost() {
      if(this.player != null && this.player.isPlaying()) {
         this.pausedByHost = true;
         this.playerView.showPaused(true);
         this.player.pause();
         this.cancelTimer();
      }

   }

   protected void resumeForHost() {
      if(this.player != null && this.pausedByHost) {
         this.playerView.showPaused(false);
         this.player.play();
         this.startTimer();
      }

      this.pausedByHost = false;
   }

   @Override
   public void onControlAction() {
   }

   /**
    * Stops the timer and drops all queued handler messages, including pending progress and
    * debounce messages. It then releases the player and focus, detaches the view listener and
    * unregisters from broadcasts. Expects initView to have run.
    */
   public void destroy() {
      this.cancelTimer();
      this.handler.removeMessages(1);
      this.handler.removeCallbacksAndMessages(null);
      this.releasePlayer();
      this.playerView.setListener(null);
      ReaderService.get(ITbsBroadcast.class).removeBroadcastObserver(this);
   }

   /**
    * Posts message 5 so that the view reset runs on the main looper.
    */
   public void requestViewReset() {
      Message msg = this.handler.obtainMessage(5);
      this.handler.sendMessage(msg);
   }

   /**
    * Set by onPrepared; cleared once LoaderHandler applies metadata from a tag reader, or when the
    * player is released.
    */
   boolean needsUiRefresh = false;
   /**
    * False during the 500 ms debounce after a media button; message 7 sets it back.
    */
   boolean mediaButtonReady = true;
   boolean released = false;
   /**
    * Bound to the main looper, so message-driven view updates run on the UI thread.
    */
   private Handler handler = new LoaderHandler(this, Looper.getMainLooper());
   private final int stateIdle = 1;
   private final int statePlaying = 2;
   private final int statePaused = 3;
   private final int stateBuffering = 4;
   private final int stateError = 5;
   private final int stateCompleted = 6;
   private final int stateReleased = 7;
   /**
    * Decides whether onPrepared starts playback; togglePlayPause flips it while no player exists.
    */
   private boolean autoPlay = true;
   private boolean pausedByHost = false;
   private boolean pausedByPhone = false;
   private String currentPath = null;
   private boolean errorOccurred = false;

   // Ignores further media buttons until message 7 re-enables them
   void debounceMediaButton() {
      this.mediaButtonReady = false;
      Message msg = new Message();
      msg.what = 7;
      this.handler.sendMessageDelayed(msg, 500L);
   }

   public View getContainer() {
      return this.container;
   }

   /**
    * Runs on the Timer's thread, so it only posts message 1 and leaves the view work to the
    * handler.
    */
   private class ProgressTimerTask extends TimerTask {
      final ReaderMusicLoader owner;

      private ProgressTimerTask() {
         super();
         this.owner = ReaderMusicLoader.this;
      }

      @Override
      public void run() {
         Message msg = new Message();
         msg.what = 1;
         this.owner.handler.sendMessage(msg);
      }
   }
}
