/*
 * Applies UI updates that ReaderMusicLoader posts to it, on the looper it is given; the loader
 * passes the main looper. Message codes 1 to 7 map to a progress refresh, status, position, error
 * code, view reset, tag-reader hand-off with metadata refresh, and re-enabling media buttons.
 * Integer payloads arrive in arg1 and the tag reader in obj. Once the loader's released flag is
 * set, every message is dropped, so updates queued before a release never reach the old player or
 * view.
 */
package com.tencent.tbs.ug.core.ugFileReader.music;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class LoaderHandler extends Handler {
   final ReaderMusicLoader loader;

   LoaderHandler(ReaderMusicLoader loader, Looper looper) {
      super(looper);
      this.loader = loader;
   }

   @Override
   public void handleMessage(Message msg) {
      super.handleMessage(msg);
      // releasePlayer sets this flag and playCurrent clears it when it starts building a new
      // player, so messages queued in between are dropped.
      if(this.loader.released) {
         ;
      } else {
         switch(msg.what) {
         case 1:
            this.loader.updateProgress();
            break;
         case 2:
            int arg = msg.arg1;
            if(this.loader.playerView != null) {
               this.loader.playerView.showStatus(arg);
            }
            break;
         case 3:
            arg = msg.arg1;
            if(this.loader.playerView != null) {
               this.loader.playerView.setPosition(arg);
            }
            break;
         case 4:
            arg = msg.arg1;
            if(this.loader.playerView != null) {
               this.loader.playerView.showErrorCode(arg);
            }
            break;
         case 5:
            if(this.loader.playerView != null) {
               this.loader.playerView.resetView();
            }
            break;
         case 6:
            // The tag reader is attached to the player even when no metadata refresh is pending.
            MusicTagReader tagReader = (MusicTagReader)msg.obj;
            if(this.loader.player != null) {
               this.loader.player.setTagReader(tagReader);
            }

            // Metadata is refreshed once per prepared track; the flag is cleared even if the view or
            // player is gone.
            if(this.loader.needsUiRefresh) {
               if(this.loader.playerView != null && this.loader.player != null) {
                  this.loader.playerView.setTitle(this.loader.player.getTitle());
                  this.loader.playerView.setArtistAndAlbum(this.loader.player.getArtist(), this.loader.player.getAlbum());
                  Bitmap bitmap = this.loader.player.getAlbumCover();
                  this.loader.playerView.setAlbumCover(bitmap);
               }

               this.loader.needsUiRefresh = false;
            }
            break;
         // Code 7 arrives 500 ms after a media button is handled and ends the debounce window.
         case 7:
            this.loader.mediaButtonReady = true;
         }

      }
   }
}
