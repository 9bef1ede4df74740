package com.tencent.tbs.ug.core.ugFileReader;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.tbs.reader.DocumentRenderer;
import com.tencent.tbs.ug.core.ugFileReader.Utils.FileUtils;
import com.tencent.tbs.ug.core.ugFileReader.Utils.ResourceUtils;
import com.tencent.tbs.ug.core.ugFileReader.music.ReaderConstants;
import com.tencent.tbs.ug.core.ugFileReader.music.ReaderMusicLocalLoader;
import com.tencent.tbs.ug.plugin.PluginResources;

/**
 * The reader's document area. Audio files go to the music player, documents to the core's
 * renderer; a file that can't be read shows the reader's error text instead.
 */
public class FileReaderView extends FrameLayout {
    private static final String TAG = "FileReaderView";

    private String fileExt = "";

    public FileReaderView(Context context, ReaderCallback callback) {
        super(context);
    }

    /**
     * @param guessed whether the extension was guessed rather than given; the renderer opens by
     *            the extension either way
     */
    public void setFileExt(String ext, boolean guessed) {
        fileExt = ext == null ? "" : ext;
    }

    /**
     * Opens the file (a path, or a {"path", "ext"} JSON) in a view of the given height; false
     * when it can't be read.
     */
    public boolean openFile(String path, int height) {
        String filePath = FileUtils.parsePath(path);
        // Audio files go to the music player; its view shows what can't be played.
        if (ReaderConstants.FileTypeChecker.isAudioMedia(filePath, fileExt)) {
            addView(new ReaderMusicLocalLoader(getContext(), filePath).getContainer(), new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return true;
        }
        DocumentRenderer renderer = new DocumentRenderer(getContext());
        addView(renderer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (renderer.open(filePath, fileExt)) {
            return true;
        }
        renderer.setText(ResourceUtils.getResources().getString(PluginResources.string.reader_file_error));
        return false;
    }
}
