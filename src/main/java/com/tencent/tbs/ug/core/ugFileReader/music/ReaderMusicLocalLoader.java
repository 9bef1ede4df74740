/*
 * Concrete loader for local files. Each constructor sets the track list and starting index, then
 * builds the container and control view, starts loading the chosen track, and ties cleanup to the
 * container leaving the window.
 */
package com.tencent.tbs.ug.core.ugFileReader.music;

import android.content.Context;
import android.view.View;

import com.tencent.tbs.ug.core.ugFileReader.Utils.FSFileInfo;

import java.util.ArrayList;

public class ReaderMusicLocalLoader extends ReaderMusicLoader {
   private static final String TAG = "ReaderMusicLocalLoader";

   /**
    * Wraps a single path in a one-entry list, so next and previous replay the same file.
    */
   public ReaderMusicLocalLoader(Context context, String filePath) {
      FSFileInfo fs = new FSFileInfo();
      fs.filePath = filePath;
      this.fileList = new ArrayList();
      this.fileList.add(fs);
      this.currentIndex = 0;
      this.initLayout(context);
   }

   /**
    * Uses the caller's list as given; an index past the end is clamped to the last entry when the
    * track loads.
    */
   public ReaderMusicLocalLoader(Context context, ArrayList<FSFileInfo> list, int index) {
      this.fileList = list;
      this.currentIndex = index;
      this.initLayout(context);
   }

   private void initLayout(Context context) {
      this.context = context;
      this.container = new PlayerContainerView(context);
      this.initView();
      // Loading starts inside the constructor, before the caller has placed the container
      // anywhere.
      this.resetAndPlay();
      this.container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
         @Override
         public void onViewDetachedFromWindow(View v) {
            ReaderMusicLocalLoader.this.destroy();
         }

         @Override
         public void onViewAttachedToWindow(View v) {
         }
      });
   }

   @Override
   protected void onTrackLoaded() {
   }

   @Override
   public void destroy() {
      super.destroy();
      this.context = null;
   }

   @Override
   public boolean canHandleKey(int keyCode) {
      return false;
   }
}
