/*
 * Checks the controls library one behaviour per test, C1 to C13. Each test runs against the
 * LuaActivity that setUp starts on its own temporary folder. Most tests build a control with the
 * activity as context, put it in the content view and idle the main looper so layout and posted
 * work run. They then assert on layout params, colours, callbacks or stored data. The file,
 * preference, key and status-bar utilities are called with the same activity, and the kept
 * controller lets c13 end the activity's lifecycle.
 */
package android.widget;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.mirono.LuaActivity;
import com.mirono.LuaGcable;
import com.mirono.constants.Path;
import com.mirono.util.MyFile;
import com.mirono.util.RSASecurity;
import com.mirono.util.SharedPreUtil;
import com.mirono.util.StatusBarUtil;
import com.mirono.util.TieUtils;
import com.obverel.PBA.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** One test a job (C1-C13 of the controls library), each in a started LuaActivity. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ControlsTest {
    /**
     * Each line serves a c13 check. The TextView becomes the content, add returns a sum, greet
     * shows a toast through activity:toast, and fail raises a Lua error whose text "broken" should
     * reach a toast.
     */
    static final String MAIN_LUA = "tv = luajava.newInstance('android.widget.TextView', activity)\n"
            + "tv:setText('from lua')\n"
            + "activity:setContentView(tv)\n"
            + "function add(a, b) return a + b end\n"
            + "function greet(name) activity:toast('hi ' .. name) end\n"
            + "function fail() error('broken') end\n";

    /**
     * TemporaryFolder hands each test new folders and deletes them after it, so one test's
     * main.lua never meets another's.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Kept beside act so that c13 can pause, stop and destroy this same activity.
     */
    private ActivityController<LuaActivity> controller;
    private LuaActivity act;

    /** Starts LuaActivity on a Lua folder holding main.lua with the given text. */
    static ActivityController<LuaActivity> start(File luaDir, String mainLua) throws IOException {
        // main.lua must be written before the activity is built, because setup() runs create,
        // start and resume and the script runs during that pass. c13 also calls this with a broken
        // script.
        MyFile.write(luaDir + "/main.lua", mainLua);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LuaActivity.class).setData(Uri.fromFile(luaDir));
        return Robolectric.buildActivity(LuaActivity.class, intent).setup();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void setUp() throws IOException {
        // Every test starts from the default script in a new folder.
        controller = start(tmp.newFolder(), MAIN_LUA);
        act = controller.get();
    }

    @Test
    public void c1FloatButton() {
        FrameLayout root = new FrameLayout(act);
        act.setContentView(root);
        FloatButton button = new FloatButton(act);
        button.setImageResource(android.R.drawable.ic_input_add);
        // The lambda can only capture effectively final locals, so a one-element array lets it
        // change the count.
        final int[] clicks = {0};
        button.setOnClickListener(v -> clicks[0]++);
        root.addView(button);
        idle();
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) button.getLayoutParams();
        // dip2px turns 56 dp and 16 dp into pixels for the current density, for example 112 and 32
        // px at density 2. The laid-out button must sit at bottom right with exactly those sizes
        // and margins.
        int size = TieUtils.dip2px(act, 56), margin = TieUtils.dip2px(act, 16);
        assertEquals(Gravity.BOTTOM | Gravity.RIGHT, lp.gravity);
        assertArrayEquals(new int[]{size, size, margin, margin}, new int[]{lp.width, lp.height, lp.rightMargin, lp.bottomMargin});
        assertEquals(act.getColor(R.color.default_theme_accent), button.getCardBackgroundColor().getDefaultColor());
        ImageView icon = (ImageView) button.getChildAt(0);
        // The icon is tinted white with SRC_ATOP, so any drawable shows as a white shape. The
        // assert compares a fresh filter with the same colour and mode.
        assertEquals(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP), icon.getColorFilter());
        assertTrue(icon.getDrawable() != null);
        // The click goes to the icon, not the card, and still counts once, so the listener given
        // to the button fires from its child.
        icon.performClick();
        assertEquals(1, clicks[0]);
    }

    @Test
    public void c2GeneralCardView() {
        LinearLayout root = new LinearLayout(act);
        act.setContentView(root);
        GeneralCardView top = new GeneralCardView(act), both = new GeneralCardView(act);
        // Only the second card turns its bottom margin on, so the default and the enabled case are
        // checked side by side.
        both.setBottomMarginEnabled(true);
        root.addView(top);
        root.addView(both);
        idle();
        int w = act.getWidth();
        LinearLayout.LayoutParams a = (LinearLayout.LayoutParams) top.getLayoutParams();
        LinearLayout.LayoutParams b = (LinearLayout.LayoutParams) both.getLayoutParams();
        // Card sizes follow act.getWidth(): 95% wide and 2.5% margins, truncated by the int casts.
        // On a 480 px screen that is 456 px wide with 12 px margins.
        assertEquals((int) (w * 0.95), a.width);
        assertEquals(Gravity.CENTER, a.gravity);
        // The default card has a top margin and none below. The enabled card has both.
        assertArrayEquals(new int[]{(int) (w * 0.025), 0, (int) (w * 0.025), (int) (w * 0.025)},
                new int[]{a.topMargin, a.bottomMargin, b.topMargin, b.bottomMargin});
    }

    @Test
    public void c3InputBar() {
        InputBar bar = new InputBar(act);
        act.setContentView(bar);
        bar.setHint("find");
        bar.setLeftIcon(android.R.drawable.ic_menu_revert);
        bar.setRightIcon(android.R.drawable.ic_menu_search);
        // Child 0 of the row is the left icon, child 1 the EditText and child 2 the right icon.
        ViewGroup row = (ViewGroup) ((ViewGroup) bar.getChildAt(0)).getChildAt(0);
        EditText edit = (EditText) row.getChildAt(1);
        final List<String> got = new ArrayList<>();
        bar.setOnInputBarListener(text -> got.add("entered " + text));
        bar.setOnActionClickListener((button, text) -> got.add(button + " " + text));
        // Both listeners are set before setText and the key events, so the list records each
        // callback in the order it fires.
        bar.setText("lua");
        // Both the DOWN and the UP of Enter are sent, yet the expected list holds one "entered"
        // entry, so the listener must fire only once per press.
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        row.getChildAt(0).performClick();
        row.getChildAt(2).performClick();
        // The icon callbacks receive the button constant and the current text. The expected order
        // is Enter, then the left icon, then the right icon.
        assertEquals(Arrays.asList("entered lua", InputBar.LEFT_BUTTON + " lua", InputBar.RIGHT_BUTTON + " lua"), got);
        assertEquals("find", edit.getHint().toString());
        assertTrue(((ImageView) row.getChildAt(2)).getDrawable() != null);
        // The cast requires the bar's background to be a ColorDrawable. Its colour must be the
        // theme's primary colour.
        assertEquals(act.getColor(R.color.default_theme_primary), ((ColorDrawable) bar.getBackground()).getColor());
    }

    @Test
    public void c4InputDialog() {
        InputDialog builder = new InputDialog(act).setTitle("Rename").setHint("new name").setContentText("main.lua");
        // "." selects up to the dot, 0 to 4 in "main.lua". For "Makefile", which has no dot, all 8
        // characters are selected.
        builder.setSelection(".");
        final String[] got = {null};
        // The cast picks the DialogListener overload, whose lambda receives the field's text and
        // the EditText.
        builder.setPositiveButton("OK", (InputDialog.DialogListener) (text, editTxt) -> got[0] = text);
        AlertDialog dialog = builder.show();
        // Idling after show() lets the dialog's window and any posted selection settle before they
        // are read.
        idle();
        EditText edit = dialog.findViewById(R.id.inputEdtTxt);
        assertArrayEquals(new int[]{0, 4}, new int[]{edit.getSelectionStart(), edit.getSelectionEnd()});
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.inputHintTvw).getVisibility());
        assertEquals(R.style.dialog_anim, dialog.getWindow().getAttributes().windowAnimations);
        // Text typed after show is what the listener receives. The positive click must also
        // dismiss the dialog.
        edit.setText("init.lua");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("init.lua", got[0]);
        assertFalse(dialog.isShowing());

        InputDialog plain = new InputDialog(act).setContentText("Makefile");
        plain.setSelection(".");
        EditText whole = plain.show().findViewById(R.id.inputEdtTxt);
        assertArrayEquals(new int[]{0, 8}, new int[]{whole.getSelectionStart(), whole.getSelectionEnd()});
    }

    @Test
    public void c5MyToast() {
        new MyToast(act).setMessage("saved").setDuration(Toast.LENGTH_LONG).show();
        // ShadowToast keeps the last shown toast, so MyToast's duration and the TextView first in
        // its custom view can be read.
        Toast toast = ShadowToast.getLatestToast();
        assertEquals(Toast.LENGTH_LONG, toast.getDuration());
        assertEquals("saved", ((TextView) ((ViewGroup) toast.getView()).getChildAt(0)).getText().toString());
    }

    /** Drags across the pager from right to left. */
    static void swipe(View pager) {
        // The drag starts 5 px inside the right edge and makes ten moves 10 ms apart, each a tenth
        // of that distance, then lifts at x 0. On a 480 px pager, right is 475 and the moves step
        // by 47.5 px down to 0.
        long t = SystemClock.uptimeMillis();
        float y = pager.getHeight() / 2f, right = pager.getWidth() - 5;
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, right, y, 0));
        for (int i = 1; i <= 10; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, right - i * right / 10, y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 0, y, 0));
        // Idling lets the pager's settling scroll finish, so getCurrentItem shows the result of
        // the swipe.
        idle();
    }

    @Test
    public void c6PagerAdapterAndViewPager() {
        View[] pages = {new TextView(act), new TextView(act), new TextView(act)};
        MyViewPager pager = new MyViewPager(act);
        act.setContentView(pager);
        MyPagerAdapter adapter = new MyPagerAdapter(pages, new String[]{"A", "B", "C"});
        pager.setAdapter(adapter);
        idle();
        // Page titles come from the string array, matched to pages by index.
        assertEquals("B", adapter.getPageTitle(1));
        swipe(pager);
        assertEquals(1, pager.getCurrentItem());
        // With sliding off, a swipe leaves the page where it is, but setCurrentItem still moves to
        // page 2.
        pager.setSlide(false);
        swipe(pager);
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(2);
        idle();
        assertEquals(2, pager.getCurrentItem());
        // An identity check: the page's own view object must now be a child of the pager.
        assertTrue(pages[2].getParent() == pager);
    }

    @Test
    public void c7TabLayout() {
        MyViewPager pager = new MyViewPager(act);
        // This constructor takes a list of views and no titles. The tab labels come from setItems
        // instead.
        pager.setAdapter(new MyPagerAdapter(Arrays.<View>asList(new TextView(act), new TextView(act))));
        TabLayout tabs = new TabLayout(act);
        // 0xFFFF0000L is opaque red as an ARGB long, so the tab text colour must equal Color.RED.
        tabs.setTabTextColor(0xFFFF0000L);
        tabs.setItems(new String[]{"One", "Two"});
        tabs.bindViewPager(pager);
        LinearLayout root = new LinearLayout(act);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(tabs);
        root.addView(pager);
        act.setContentView(root);
        idle();
        // A tab click must set the bound pager's current item to the tab's index.
        tabs.getItem(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Two", tabs.getItem(1).getText().toString());
        assertEquals(Color.RED, tabs.getItem(1).getCurrentTextColor());
        assertArrayEquals(new float[]{1f, 0.5f}, new float[]{tabs.getItem(0).getAlpha(), tabs.getItem(1).getAlpha()}, 0);
    }

    @Test
    public void c8SvgView() throws IOException {
        // AsyncTasks run at once on the calling thread from here on, so whatever setSvgPath starts
        // is finished after one idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        File svg = new File(tmp.getRoot(), "box.svg");
        MyFile.write(svg.getPath(), "<svg xmlns='http://www.w3.org/2000/svg' width='40' height='20'>"
                + "<rect width='40' height='20' fill='red'/></svg>");
        SvgView view = new SvgView(act);
        act.setContentView(view);
        view.setSvgPath(svg.getPath());
        idle();
        // The drawable's intrinsic size must match the SVG's width and height attributes, 40 by
        // 20.
        assertEquals(40, view.getDrawable().getIntrinsicWidth());
        assertEquals(20, view.getDrawable().getIntrinsicHeight());
        // Pointing at a missing file must clear the drawable rather than keep the earlier picture.
        view.setSvgPath(svg.getPath() + ".none");
        idle();
        assertNull(view.getDrawable());
    }

    @Test
    public void c9MyFile() throws IOException {
        // After these getters run, their directories must exist. getProjectDir appends the given
        // name to PROJECT_DIR.
        String app = MyFile.getAppStorageDir();
        String project = MyFile.getProjectDir("demo");
        assertEquals(Path.PROJECT_DIR + "demo", project);
        assertTrue(new File(app).isDirectory() && new File(project).isDirectory() && new File(MyFile.getIconSaveDir()).isDirectory());
        MyFile.write(project + "/main.lua", "print(1)");
        assertEquals("print(1)", MyFile.read(project + "/main.lua"));
        // Reading a file that is not there returns null rather than throwing.
        assertNull(MyFile.read(project + "/none.lua"));
        Bitmap bitmap = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        // A 4x3 red bitmap is saved as PNG and decoded again. Pixel (3,2) is the bottom-right
        // corner, so a red value there shows the whole image came back.
        String png = MyFile.saveBitmap(MyFile.getTmpDir("red.png"), bitmap);
        byte[] bytes = Files.readAllBytes(new File(png).toPath());
        Bitmap back = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        assertEquals(Color.RED, back.getPixel(3, 2));
        assertEquals(4, back.getWidth());
    }

    @Test
    public void c10RSASecurity() throws Exception {
        // APP_STORAGE must be absent at the start, so the first encrypt is what creates both key
        // files.
        assertFalse(new File(Path.APP_STORAGE).exists());
        byte[] secret = RSASecurity.encrypt("lua key");
        assertTrue(new File(Path.APP_STORAGE + "PublicKey").isFile() && new File(Path.APP_STORAGE + "PrivateKey").isFile());
        assertFalse(Arrays.equals("lua key".getBytes(), secret));
        assertEquals("lua key", new String(RSASecurity.decrypt(secret)));
        // The first ciphertext still decrypts after a second encrypt, so the stored key pair is
        // reused and not replaced.
        RSASecurity.encrypt("another");
        assertEquals("lua key", new String(RSASecurity.decrypt(secret)));
    }

    @Test
    public void c11SharedPreUtil() {
        // The three helpers share the file "prefs", each with its own default key: text, on and
        // set. The overloads that take a key write other keys in the same file.
        SharedPreUtil text = new SharedPreUtil(act, "prefs", "text");
        text.setString("a");
        // appendString adds to the stored value, so "a" and then "b" reads back as "ab".
        text.appendString("b");
        text.setString("other", "x");
        text.setBoolean("flag", true);
        assertEquals("ab", text.getString());
        assertEquals("x", text.getString("other"));
        assertTrue(text.getBoolean("flag"));
        SharedPreUtil flag = new SharedPreUtil(act, "prefs", "on");
        // A boolean that was never set reads false.
        assertFalse(flag.getBoolean());
        flag.setBoolean(true);
        assertTrue(flag.getBoolean());
        SharedPreUtil set = new SharedPreUtil(act, "prefs", "set");
        // appendHashSet merges with the stored set. A new helper on the same file and key reads
        // back both items, which proves they were written to storage.
        set.appendHashSet(new HashSet<>(Arrays.asList("1")));
        set.appendHashSet(new HashSet<>(Arrays.asList("2")));
        assertEquals(new HashSet<>(Arrays.asList("1", "2")), new SharedPreUtil(act, "prefs", "set").getHashSet());
    }

    @Test
    public void c12StatusBarUtil() {
        View decor = act.getWindow().getDecorView();
        // The hex string must give the colour Color.parseColor gives. lightMode must set
        // LIGHT_STATUS_BAR on the decor view, and darkMode must clear it.
        StatusBarUtil.setStatusBarColor(act, "#336699");
        assertEquals(Color.parseColor("#336699"), act.getWindow().getStatusBarColor());
        StatusBarUtil util = new StatusBarUtil(act);
        util.lightMode();
        assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);
        util.darkMode();
        assertEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        // transparencyBar must leave a transparent status bar, and hide must add FLAG_FULLSCREEN
        // to the window.
        StatusBarUtil.transparencyBar(act);
        assertEquals(Color.TRANSPARENT, act.getWindow().getStatusBarColor());
        util.hide();
        assertTrue((act.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
    }

    @Test
    public void c13LuaActivity() throws IOException {
        // The content frame's first child must be the TextView the script created.
        assertEquals("from lua", ((TextView) ((ViewGroup) act.findViewById(android.R.id.content)).getChildAt(0)).getText().toString());
        // runFunc passes Java arguments into the Lua function and returns its result, which must
        // equal Integer 5 for 2 and 3.
        assertEquals(5, act.runFunc("add", 2, 3));
        act.runFunc("greet", "lua");
        assertEquals("hi lua", ShadowToast.getTextOfLatestToast());
        // A function that does not exist and one that raises an error both return null. The
        // error's message must show in a toast.
        assertNull(act.runFunc("missing"));
        assertNull(act.runFunc("fail"));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("broken"));
        // A second activity built on a script with a syntax error must toast a message that names
        // main.lua. Its controller is not kept.
        start(tmp.newFolder(), "x = = 1");
        assertTrue(ShadowToast.getTextOfLatestToast().contains("main.lua"));
        act.toast("plain");
        assertEquals("plain", ShadowToast.getTextOfLatestToast());
        // getWidth must be the display width in pixels, and getDecorView must be the window's
        // decor view.
        assertEquals(act.getResources().getDisplayMetrics().widthPixels, act.getWidth());
        assertTrue(act.getDecorView() == act.getWindow().getDecorView());
        final int[] gc = {0};
        // Each registered object must be called once when the activity is destroyed, so two
        // registrations give a count of 2.
        act.regGc(() -> gc[0]++);
        act.regGc(() -> gc[0]++);
        controller.pause().stop().destroy();
        assertEquals(2, gc[0]);
    }
}
