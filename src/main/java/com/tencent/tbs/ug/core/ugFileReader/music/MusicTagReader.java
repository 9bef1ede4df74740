package com.tencent.tbs.ug.core.ugFileReader.music;

import com.mpatric.mp3agic.EncodedText;
import com.mpatric.mp3agic.ID3v2;
import com.mpatric.mp3agic.ID3v2Frame;
import com.mpatric.mp3agic.ID3v2FrameSet;
import com.mpatric.mp3agic.ID3v2TextFrameData;
import com.mpatric.mp3agic.Mp3File;

import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;

/**
 * Reads an mp3 file's ID3v2 tag (through mp3agic): the text of a frame such as TIT2, and the
 * cover picture. Until parse() finds a tag, frames are empty and there is no cover.
 */
public class MusicTagReader {
    private static final String TAG = "MusicTagReader";
    private final String path;
    private ID3v2 tag = null;

    public MusicTagReader(String path) {
        this.path = path;
    }

    /**
     * Throws when the file can't be read or holds no mpeg frames.
     */
    public void parse() throws Exception {
        Mp3File file = new Mp3File(path);
        tag = file.hasId3v2Tag() ? file.getId3v2Tag() : null;
    }

    /**
     * The first frame of that id as text, "" when there is none. A frame marked ISO-8859-1 is
     * read in the given charset when its bytes are valid there (tags often hold other text so).
     */
    public String getFrameText(String frameId, String charset) {
        ID3v2FrameSet frames = tag == null ? null : tag.getFrameSets().get(frameId);
        if (frames == null || frames.getFrames().isEmpty()) {
            return "";
        }
        try {
            ID3v2Frame frame = frames.getFrames().get(0);
            EncodedText text = new ID3v2TextFrameData(frame.hasUnsynchronisation(), frame.getData()).getText();
            if (text.getTextEncoding() == EncodedText.TEXT_ENCODING_ISO_8859_1) {
                try {
                    return Charset.forName(charset).newDecoder().decode(ByteBuffer.wrap(text.toBytes(false, false))).toString();
                } catch (CharacterCodingException e) {
                    // not that charset: ISO-8859-1 as marked
                }
            }
            return text.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public byte[] getCoverData() {
        return tag == null ? null : tag.getAlbumImage();
    }
}
