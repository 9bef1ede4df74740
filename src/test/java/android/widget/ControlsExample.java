/*
 * Drives a LuaActivity, started under Robolectric, through the controls. A Lua script builds a
 * FrameLayout that holds a vertical LinearLayout and hands it back through getList. The test then
 * adds an InputBar, a GeneralCardView, a TabLayout bound to a MyViewPager, an SvgView and a
 * FloatButton, works each one and prints what happened. Lua callbacks are reached through
 * act.runFunc, so state kept in the script, such as the click counter, lasts across calls. The
 * screen is drawn to a PNG, and a MyToast and an InputDialog end the run.
 */
package android.widget;

import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.mirono.LuaActivity;
import com.mirono.util.MyFile;
import com.mirono.util.StatusBarUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * The controls library's start: runs LuaActivity on a small main.lua (or -Dlua=file), puts the
 * controls into the layout that script makes, works each one and prints what happened.
 * -Dtext: what is typed into the InputBar; -Dsvg: an SVG file for SvgView; -Dpng: where the screen is drawn.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ControlsExample {
    /**
     * setOrientation(1) makes the list vertical. onSearch returns true for the bar's listener to
     * use. onFab returns the running count, so a first click prints 1 and a second prints 2.
     */
    static final String MAIN_LUA = "root = luajava.newInstance('android.widget.FrameLayout', activity)\n"
            + "list = luajava.newInstance('android.widget.LinearLayout', activity)\n"
            + "list:setOrientation(1)\n"
            + "root:addView(list)\n"
            + "activity:setContentView(root)\n"
            + "function getList() return list end\n"
            + "function onSearch(text) activity:toast('search: ' .. text) return true end\n"
            + "clicks = 0\n"
            + "function onFab() clicks = clicks + 1 return clicks end\n";

    /**
     * Runs the tasks now queued on the paused main looper, so posted layout passes and callbacks
     * finish before anything is read.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void run() throws Exception {
        // Each run writes main.lua into a fresh temp folder. When -Dlua names a file, that file's
        // bytes replace MAIN_LUA.
        File dir = Files.createTempDirectory("lua").toFile();
        String lua = System.getProperty("lua");
        MyFile.write(dir + "/main.lua", lua != null ? new String(Files.readAllBytes(new File(lua).toPath())) : MAIN_LUA);
        // The folder goes in as the intent's data URI. setup() takes the activity through create,
        // start and resume, so the script has set the content view before runFunc is called.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LuaActivity.class).setData(Uri.fromFile(dir));
        final LuaActivity act = Robolectric.buildActivity(LuaActivity.class, intent).setup().get();
        System.out.println("LuaActivity ran " + act.getLuaDir() + "/main.lua; screen width " + act.getWidth() + " px");
        // getList returns the Lua-made LinearLayout. Its parent is the FrameLayout root, which the
        // FloatButton joins later.
        LinearLayout list = (LinearLayout) act.runFunc("getList");
        FrameLayout root = (FrameLayout) list.getParent();

        InputBar bar = new InputBar(act);
        bar.setHint("search");
        bar.setLeftIcon(android.R.drawable.ic_menu_revert);
        bar.setRightIcon(android.R.drawable.ic_menu_search);
        // runFunc returns Object, so the cast depends on the script's onSearch returning a
        // boolean.
        bar.setOnInputBarListener(text -> (Boolean) act.runFunc("onSearch", text));
        bar.setOnActionClickListener((button, text) -> System.out.println("InputBar icon " + button + " clicked, text '" + text + "'"));
        list.addView(bar);
        // The text is set after both listeners are in place, so the Enter press below searches
        // this text. -Dtext replaces the default.
        bar.setText(System.getProperty("text", "hello lua"));
        // The bar's first child wraps a row whose children are the left icon, the edit field and
        // the right icon, in that order. Index 1 gets the key event and index 2 the click.
        ViewGroup row = (ViewGroup) ((ViewGroup) bar.getChildAt(0)).getChildAt(0);
        row.getChildAt(1).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        System.out.println("InputBar Enter -> Lua onSearch, toast: " + ShadowToast.getTextOfLatestToast());
        row.getChildAt(2).performClick();

        GeneralCardView card = new GeneralCardView(act);
        TextView cardText = new TextView(act);
        cardText.setText("A GeneralCardView");
        cardText.setPadding(24, 24, 24, 24);
        card.addView(cardText);
        list.addView(card);

        TextView one = new TextView(act), two = new TextView(act);
        one.setText("Page one");
        two.setText("Page two");
        MyViewPager pager = new MyViewPager(act);
        pager.setAdapter(new MyPagerAdapter(new View[]{one, two}, new String[]{"One", "Two"}));
        TabLayout tabs = new TabLayout(act);
        // The long is an ARGB colour, opaque black.
        tabs.setTabTextColor(0xFF000000L);
        tabs.setItems(new String[]{"One", "Two"});
        tabs.bindViewPager(pager);
        // -1 is MATCH_PARENT, so the tabs and the pager each span the list's width at 120 px high.
        list.addView(tabs, new LinearLayout.LayoutParams(-1, 120));
        list.addView(pager, new LinearLayout.LayoutParams(-1, 120));

        SvgView svg = new SvgView(act);
        list.addView(svg);
        String svgPath = System.getProperty("svg");
        // Without -Dsvg, a 96x48 picture is written into the temp folder, so the SvgView line
        // prints 96x48 when loading works.
        if (svgPath == null) {
            svgPath = dir + "/shape.svg";
            MyFile.write(svgPath, "<svg xmlns='http://www.w3.org/2000/svg' width='96' height='48'>"
                    + "<rect width='96' height='48' rx='8' fill='#3F51B5'/><circle cx='48' cy='24' r='16' fill='#FF4081'/></svg>");
        }
        // This must come before setSvgPath, so that any AsyncTask the call starts runs at once on
        // the calling thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        svg.setSvgPath(svgPath);

        FloatButton fab = new FloatButton(act);
        fab.setImageResource(android.R.drawable.ic_input_add);
        fab.setOnClickListener(v -> System.out.println("FloatButton clicked, Lua onFab -> " + act.runFunc("onFab")));
        root.addView(fab);
        // One idle lets layout and the controls' posted work settle before sizes, margins and
        // drawables are read.
        idle();

        System.out.println("GeneralCardView: " + card.getLayoutParams().width + " px wide, top margin "
                + ((ViewGroup.MarginLayoutParams) card.getLayoutParams()).topMargin);
        tabs.getItem(1).performClick();
        System.out.println("TabLayout tab 'Two' clicked -> ViewPager page " + pager.getCurrentItem());
        System.out.println("SvgView " + svgPath + " -> " + (svg.getDrawable() == null ? "no image"
                : svg.getDrawable().getIntrinsicWidth() + "x" + svg.getDrawable().getIntrinsicHeight()));
        // The click goes to the button's first child, the icon ImageView. ControlsTest c1 shows
        // that the listener set on fab fires from there.
        fab.getChildAt(0).performClick();
        System.out.println("FloatButton at " + fab.getLeft() + "," + fab.getTop() + " size " + fab.getWidth());
        StatusBarUtil.setStatusBarColor(act, "#303F9F");
        System.out.println("status bar colour " + Integer.toHexString(act.getWindow().getStatusBarColor()));

        // Native graphics mode gives real pixels. The decor view is drawn at its laid-out size
        // into an ARGB_8888 bitmap, and saveBitmap returns the path it wrote.
        String png = System.getProperty("png", new File("target/controls-example.png").getAbsolutePath());
        View decor = act.getDecorView();
        Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(shot));
        System.out.println("screen drawn to " + MyFile.saveBitmap(png, shot));

        new MyToast(act).setMessage("MyToast from the example").show();
        // The toast's view is a ViewGroup whose first child is the message TextView.
        System.out.println("MyToast shown: " + ((TextView) ((ViewGroup) ShadowToast.getLatestToast().getView()).getChildAt(0)).getText());
        InputDialog dialog = new InputDialog(act).setTitle("Rename").setHint("new name").setContentText("main.lua");
        // With "." the selection covers the name before the dot, 0 to 4 in "main.lua", as
        // ControlsTest c4 checks.
        dialog.setSelection(".");
        dialog.setPositiveButton("OK", (InputDialog.DialogListener) (text, edit) -> System.out.println("InputDialog OK -> '" + text + "'"));
        // show() returns the AlertDialog, so the positive button can be clicked at once. The last
        // idle runs what the click posts.
        dialog.show().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }
}
