/*
 * Drives the music reader end to end under Robolectric. mp3 files are written into a temporary
 * folder and opened either through the mid-page controller or through a ReaderMusicLocalLoader,
 * then checked by the text views they fill and by the state of the newest shadow media player.
 * setUp starts recording every MediaPlayer created, and state() reads the last one recorded.
 * Playback only advances when a helper idles the main looper, so each assertion on playback
 * follows play, click or broadcast. The last test checks FileTypeChecker without any player.
 */
package com.tencent.tbs.ug.core.ugFileReader.music;

import static com.tencent.tbs.ug.PluginExample.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.mpatric.mp3agic.ID3v24Tag;
import com.tencent.tbs.ug.PluginExample;
import com.tencent.tbs.ug.UgCoreTest;
import com.tencent.tbs.ug.core.ugFileReader.MidPage.UgMidPageController;
import com.tencent.tbs.ug.core.ugFileReader.Utils.FSFileInfo;
import com.tencent.tbs.ug.core.ugFileReader.Utils.FileUtils;
import com.tencent.tbs.ug.core.ugFileReader.Utils.MiniQBServiceWrapper;
import com.tencent.tbs.ug.core.ugFileReader.music.ReaderConstants.FileTypeChecker;
import com.tencent.tbs.ug.plugin.PluginResources;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The music player's jobs M1-M5: mp3 files made here, played by Robolectric's media player. */
@RunWith(RobolectricTestRunner.class)
public class MusicTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private Activity activity;
	private final List<MediaPlayer> players = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		PluginExample.handIn();
		UgCoreTest.renew(UgMidPageController.class.getName(), "instance", UgMidPageController.class);
		UgCoreTest.renew(MiniQBServiceWrapper.class.getName(), "instance", MiniQBServiceWrapper.class);
		// Every MediaPlayer created from here on is recorded, so tests can read the newest one's
		// shadow state and count how many were made.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** 200 silent mpeg frames (5.2 s) after an ID3v2 tag of title, artist, album (none without them); the device plays it. */
	private String mp3(String name, String... tags) throws Exception {
		File file = folder.newFile(name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			// Tags must be given as title, artist and album together; passing one or two values
			// makes tags[1] or tags[2] throw.
			if (tags.length > 0) {
				ID3v24Tag tag = new ID3v24Tag();
				tag.setTitle(tags[0]);
				tag.setArtist(tags[1]);
				tag.setAlbum(tags[2]);
				// The cover path is relative, so the test must run from the module root; m1 later
				// expects this picture to be 48 pixels wide on screen.
				tag.setAlbumImage(Files.readAllBytes(Paths.get("src/main/plugin/res/drawable/music_player_next.png")), "image/png");
				out.write(tag.toBytes());
			}
			// Each frame is 417 bytes, with only the first three bytes set and the rest zero, so
			// 200 frames add 83,400 bytes after the tag.
			byte[] frame = new byte[417];
			frame[0] = (byte) 0xFF;
			frame[1] = (byte) 0xFB;
			frame[2] = (byte) 0x90;
			for (int i = 0; i < 200; i++) {
				out.write(frame);
			}
		}
		PluginExample.decodable(activity, file);
		return file.getPath();
	}

	/**
	 * Only filePath is set on each FSFileInfo, and the paths need not exist, which m4 relies on.
	 */
	private static ArrayList<FSFileInfo> list(String... paths) {
		ArrayList<FSFileInfo> list = new ArrayList<>();
		for (String path : paths) {
			FSFileInfo info = new FSFileInfo();
			info.filePath = path;
			list.add(info);
		}
		return list;
	}

	private static boolean titled(View root, String title) throws Exception {
		// Polls through PluginExample.await until the title view shows the text, so the result is
		// await's verdict rather than a single read.
		return PluginExample.await(() -> title.equals(text(root, PluginResources.id.music_player_title)));
	}

	private State state() {
		// Reads the most recently created player and throws IndexOutOfBoundsException if no player
		// has been made yet.
		return shadowOf(players.get(players.size() - 1)).getState();
	}

	/** The clock goes on, then a tick of the progress timer is handled. */
	private static void play(Duration time) throws Exception {
		// idleFor moves the main looper's clock forward and runs the tasks that fall due; the
		// final idle() runs whatever was posted during the 300 ms real-time wait.
		shadowOf(Looper.getMainLooper()).idleFor(time);
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void broadcast(Intent intent) {
		// Receivers run only when the main looper is idled, so the assertion after each broadcast
		// sees their effect.
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // media buttons rest 500 ms
	}

	private static void click(View root, int id) {
		// idle() runs whatever the click handler posted to the main looper, so the caller can
		// assert right away.
		root.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void m1PlaysAnMp3InTheReaderWithItsTagsAndMovingTime() throws Exception {
		Map<String, Object> args = new HashMap<>();
		args.put("context", activity);
		args.put("url", mp3("song.mp3", "Morning", "Players", "First"));
		// The url is a local path flagged by the params map, and 0 is expected back before the
		// reader view is taken from the controller's dialog.
		args.put("params", Collections.singletonMap("local", "true"));
		assertEquals(0, UgMidPageController.getInstance().invokeMethod("startMiniQB3", args));
		View view = UgMidPageController.getInstance().fileReaderDialog.readerView.fileReader;
		assertTrue(titled(view, "Morning"));
		assertEquals("Players - First", text(view, PluginResources.id.music_singer_name));
		// The 5.2 s of frames is shown as 00:05.
		assertEquals("00:05", text(view, PluginResources.id.music_player_totaltime));
		ViewGroup root = (ViewGroup) view.findViewById(PluginResources.id.music_player_title).getParent().getParent();
		assertEquals(48, ((ImageView) root.getChildAt(0)).getDrawable().getIntrinsicWidth()); // the tag's picture
		assertEquals(State.STARTED, state());
		play(Duration.ofSeconds(2));
		assertTrue(PluginExample.await(() -> "00:02".equals(text(view, PluginResources.id.music_player_pasttime)))); // a loaded machine's timer ticks late
		assertEquals(40, ((SeekBar) ((ViewGroup) view.findViewById(PluginResources.id.music_progress_bar_container)).getChildAt(0)).getProgress());
		// Closing the reader must release the player, which shows as the END state.
		UgMidPageController.getInstance().invokeMethod("closeFileReader", new HashMap<String, Object>());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(State.END, state());

		// Without tags the title falls back to the file name without its extension, and the singer
		// line falls back to a fixed text.
		ReaderMusicLocalLoader loader = new ReaderMusicLocalLoader(activity, mp3("plain.mp3"));
		assertTrue(titled(loader.getContainer(), "plain"));
		assertEquals("未知歌手", text(loader.getContainer(), PluginResources.id.music_singer_name));
		loader.destroy();
		loader = new ReaderMusicLocalLoader(activity, mp3("tagged.mp3", "T", "Artist", "Album"));
		assertTrue(titled(loader.getContainer(), "T"));
		assertEquals("Artist Album", loader.getArtist() + " " + loader.getAlbum());
		// For a tagged file, getGenre returns a file path in the temp dir rather than a genre
		// string.
		assertEquals(new File(FileUtils.getTempDir(activity), "MusicAlbumCoverTemp.jpg").getPath(), loader.getGenre());
		loader.destroy();
	}

	@Test
	public void m2ControlsPlayPauseSkipSeekAndGoOnAtTheEnd() throws Exception {
		// The last argument picks the starting track: index 1 of a, b, c, so B plays first.
		ReaderMusicLocalLoader loader = new ReaderMusicLocalLoader(activity, list(mp3("a.mp3", "A", "x", "y"), mp3("b.mp3", "B", "x", "y"), mp3("c.mp3", "C", "x", "y")), 1);
		View view = loader.getContainer();
		assertTrue(titled(view, "B"));
		click(view, PluginResources.id.music_player_play_btn);
		assertEquals(State.PAUSED, state());
		click(view, PluginResources.id.music_player_play_btn);
		assertEquals(State.STARTED, state());
		// Skipping wraps both ways: next from C, the last track, goes to A, and previous from A
		// goes back to C.
		click(view, PluginResources.id.music_player_next_btn);
		assertTrue(titled(view, "C"));
		click(view, PluginResources.id.music_player_next_btn);
		assertTrue(titled(view, "A"));
		click(view, PluginResources.id.music_player_pre_btn);
		assertTrue(titled(view, "C"));

		SeekBar bar = (SeekBar) ((ViewGroup) view.findViewById(PluginResources.id.music_progress_bar_container)).getChildAt(0);
		// setProgress never calls the start and stop tracking callbacks itself, so they are
		// invoked around it to imitate a drag.
		shadowOf(bar).getOnSeekBarChangeListener().onStartTrackingTouch(bar);
		bar.setProgress(50);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		shadowOf(Looper.getMainLooper()).idle();
		// Progress 50 lands at 2606 ms, shown as 00:02; from there 3 s of play runs past the 5.2 s
		// end of C.
		assertEquals(2606, players.get(players.size() - 1).getCurrentPosition());
		assertEquals("00:02", text(view, PluginResources.id.music_player_pasttime));
		play(Duration.ofSeconds(3)); // the last track ends: the list starts again
		assertTrue(titled(view, "A"));
		assertEquals(State.STARTED, state());

		// Only the orientation of the player view is checked: (2, 1) must lay it out horizontally
		// and (1, 1) vertically.
		loader.updateLoopState(2, 1);
		assertEquals(LinearLayout.HORIZONTAL, ((LinearLayout) loader.playerView.getView()).getOrientation());
		loader.updateLoopState(1, 1);
		assertEquals(LinearLayout.VERTICAL, ((LinearLayout) loader.playerView.getView()).getOrientation());
		loader.destroy();
	}

	@Test
	public void m3PausesAndResumesForFocusCallsHeadsetButtonsAndHostAndLetsGoOnDestroy() throws Exception {
		ReaderMusicLocalLoader loader = new ReaderMusicLocalLoader(activity, list(mp3("a.mp3", "A", "x", "y"), mp3("b.mp3", "B", "x", "y")), 0);
		assertTrue(titled(loader.getContainer(), "A"));
		// The focus listener is taken from the last focus request made to the shadow AudioManager
		// and is then called directly.
		AudioManager.OnAudioFocusChangeListener focus = shadowOf((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE)).getLastAudioFocusRequest().listener;
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
		assertEquals(State.PAUSED, state());
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
		assertEquals(State.STARTED, state());

		TelephonyManager phone = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		// The PHONE_STATE intents carry no extras, so the ringing or idle state has to come from
		// the shadow TelephonyManager set before each broadcast.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
		broadcast(new Intent("android.intent.action.PHONE_STATE"));
		assertEquals(State.PAUSED, state());
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		broadcast(new Intent("android.intent.action.PHONE_STATE"));
		assertEquals(State.STARTED, state());
		// A headset unplug, with state 0, pauses playback; the play/pause media button then
		// restarts the paused player.
		broadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
		assertEquals(State.PAUSED, state());
		broadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)));
		assertEquals(State.STARTED, state());
		broadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT)));
		assertTrue(titled(loader.getContainer(), "B"));

		// The activity lifecycle calls and the host calls must each pause and restart the player
		// in the same way.
		loader.onPause();
		assertEquals(State.PAUSED, state());
		loader.onResume();
		assertEquals(State.STARTED, state());
		loader.pauseForHost();
		assertEquals(State.PAUSED, state());
		loader.resumeForHost();
		assertEquals(State.STARTED, state());

		loader.destroy();
		assertEquals(State.END, state());
		assertNull(loader.player);
		// After destroy, a media next button must create no new player, so the count taken here
		// must not grow.
		int made = players.size();
		broadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT)));
		assertEquals(made, players.size());
	}

	@Test
	public void m4ShowsWhatCantBeOpened() throws Exception {
		// A path that does not exist shows the failure text as the title at once, without any
		// looper idle.
		ReaderMusicLocalLoader loader = new ReaderMusicLocalLoader(activity, folder.getRoot() + "/gone.mp3");
		assertEquals("文件打开失败", text(loader.getContainer(), PluginResources.id.music_player_title));
		loader.destroy();
		File bad = folder.newFile("bad.mp3"); // the device can't open it
		// bad.mp3 has zero length, because newFile creates an empty file.
		loader = new ReaderMusicLocalLoader(activity, list(bad.getPath(), mp3("good.mp3", "Good", "x", "y")), 0);
		assertTrue(titled(loader.getContainer(), "Good")); // not the last: the next one plays
		loader.destroy();
		// good.mp3 still exists from the previous step, but the start index 1 points at bad, the
		// last entry, so its failure is shown instead of another track playing.
		loader = new ReaderMusicLocalLoader(activity, list(folder.getRoot() + "/good.mp3", bad.getPath()), 1);
		assertEquals("文件打开失败", text(loader.getContainer(), PluginResources.id.music_player_title));
		loader.destroy();
		// For an empty .ogg file, the failure text with its code appears only after the looper is
		// idled.
		loader = new ReaderMusicLocalLoader(activity, folder.newFile("c.ogg").getPath());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("文件打开失败 (3013)", text(loader.getContainer(), PluginResources.id.music_player_title));
		loader.destroy();
	}

	@Test
	public void m5TellsFileTypesAndMimeExtensions() {
		// Extensions match in any case, and a second argument can decide on its own: flac makes x
		// audio, while mp4 keeps a.mp3 from counting as audio.
		assertTrue(FileTypeChecker.isAudioFile("/a/b.MP3") && FileTypeChecker.isAudioMedia("x", "flac") && !FileTypeChecker.isAudioMedia("a.mp3", "mp4"));
		assertTrue(FileTypeChecker.isVideoMime("a.bin", "application/vnd.apple.mpegurl") && FileTypeChecker.isVideoMime("a.MKV", null));
		// An empty name fails isVideoMime even with a video mime, and a txt third argument makes
		// isVideoOrMedia false for an mp4.
		assertFalse(FileTypeChecker.isVideoMime("", "video/mp4") || FileTypeChecker.isVideoOrMedia("a.mp4", "video/mp4", "txt"));
		// docx counts as text, and mime checks ignore case, as APPLICATION/PDF shows.
		assertTrue(FileTypeChecker.isTextFile("a.log", null) && FileTypeChecker.isTextFile("x", "docx") && FileTypeChecker.isDocumentMime("APPLICATION/PDF"));
		assertFalse(FileTypeChecker.isDocumentMime("application/zip") || FileTypeChecker.isTextFile("a.mp3", null));
		// isApkFile accepts the .apk.1 form in the name or, in any case, as the type, yet rejects
		// a.apk when no type is given.
		assertTrue(FileTypeChecker.isApkFile("a.apk.1", "zip") && FileTypeChecker.isApkFile("x", "APK.1") && !FileTypeChecker.isApkFile("a.apk", null));
		assertTrue(FileTypeChecker.isWebImage("x.webp", null) && FileTypeChecker.isWebImage("", "image/GIF") && !FileTypeChecker.isWebImage("x.tif", "image/tiff"));
		// A txt type overrules the .zip name, while a RAR type makes a.txt an archive.
		assertTrue(FileTypeChecker.isArchiveFile("a.tar.gz", null) && FileTypeChecker.isArchiveFile("a.txt", "RAR") && !FileTypeChecker.isArchiveFile("a.zip", "txt"));
		// image/png has no mapping and gives the empty string, which is why the joined result ends
		// in a space; a null would have shown as the text null.
		assertEquals("pdf ppt ", FileTypeChecker.mimeToExtension("application/PDF") + " " + FileTypeChecker.mimeToExtension("application/vnd.ms-powerpoint")
				+ " " + FileTypeChecker.mimeToExtension("image/png"));
	}
}
