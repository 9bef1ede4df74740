/*
 * Builds the reader's bottom menu sheet from the control's current UgParameterHolder. onCreate
 * inflates the plug-in layout and adds one icon-over-text item for each entry the holder enables.
 * Every item click goes to onItemClick, which reports the id and opens the system app chooser for
 * the file when the id is the more-open entry. It then dismisses the sheet. The holder is fetched
 * again at click time, so the menu held by the control when the user taps decides what a click
 * does.
 */
package com.tencent.tbs.ug.core.ugFileReader;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.tbs.ug.core.UgUtils;
import com.tencent.tbs.ug.core.ugFileReader.MidPage.MidPageUtils;
import com.tencent.tbs.ug.core.ugFileReader.Utils.DrawableManager;
import com.tencent.tbs.ug.core.ugFileReader.Utils.FileUtils;
import com.tencent.tbs.ug.core.ugFileReader.commonUI.NormalDialog;
import com.tencent.tbs.ug.plugin.PluginResources;

import java.io.File;

/**
 * The right-top menu: one item for each entry the host's menu items give (open on PC, more ways
 * to open, multi-task, split screen), with its icon (the dark one at night). A click is reported
 * with the item's id and closes the menu; "more ways to open" offers the apps that open the file.
 */
public class ReaderMenuDialog extends NormalDialog {
    private static final String TAG = "ReaderMenuDialog";

    /**
     * Kept whole; only its "extra" Bundle is read, and only when a click may open the app chooser.
     */
    private final Bundle args;
    private final UgReaderControl control;
    LinearLayout itemContainer;

    /**
     * @param args "extra": Bundle with the file's "filepath" and "fileext"
     */
    public ReaderMenuDialog(Context context, Bundle args, UgReaderControl control) {
        super(context);
        this.args = args;
        this.control = control;
    }

    /**
     * Read by NormalDialog.onCreate together with getGravity, so the sheet spans the screen width
     * and sits at the bottom.
     */
    @Override
    public int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with the plug-in context because the layout and ids come from the plug-in's
        // resources; itemContainer must be set here before any addItem call.
        View content = View.inflate(UgUtils.getPluginContext(), PluginResources.layout.filereader_scroll_dialog, null);
        itemContainer = content.findViewById(PluginResources.id.file_righttop_horizontalScrollViewItemContainer1);
        content.findViewById(PluginResources.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        UgParameterHolder holder = control.getUgParameterHolder();
        // Read once here for all icons; addItem reads the night status again for each item's text
        // colour.
        boolean night = UgUtils.getModeNightStatus(getContext());
        if (holder.isOpenOnPc()) {
            addItem(holder.getOverrideId(), holder.primaryLabel,
                    night ? PluginResources.drawable.x5_file_open_in_pc_dark : PluginResources.drawable.x5_file_open_in_pc);
        }
        if (holder.isMoreOpen()) {
            addItem(holder.getMoreOpenId(), holder.secondaryLabel,
                    night ? PluginResources.drawable.x5_file_more_open_dark : PluginResources.drawable.x5_file_more_open);
        }
        if (holder.isMultiTask()) {
            addItem(holder.getMultiTaskItemId(), holder.tertiaryLabel,
                    night ? PluginResources.drawable.x5_file_fu_yi_ping_dark : PluginResources.drawable.x5_file_fu_yi_ping);
        }
        // One entry covers both entering and leaving split screen; the holder supplies its id,
        // text and both icons.
        if (holder.isSplitScreenItem() || holder.isExitSplitScreenItem()) {
            addItem(holder.getItemId(), holder.getSplitScreenText(), night ? holder.getDarkTextResId() : holder.getTextResId());
        }
        setContentView(content);
    }

    private void addItem(final int id, String text, int iconId) {
        TextView item = new TextView(getContext());
        item.setText(text);
        // Night mode picks a lighter text colour to go with the dark icons.
        item.setTextColor(UgUtils.getModeNightStatus(getContext()) ? 0xffcecfd0 : 0xff242424);
        item.setGravity(Gravity.CENTER);
        // The icon goes above the text, at its intrinsic size.
        item.setCompoundDrawablesWithIntrinsicBounds(null, DrawableManager.getInstance().getDrawable(iconId), null, null);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(id);
            }
        });
        // 8 dp on every side, converted to pixels for this screen's density.
        int padding = FileUtils.dpToPx(8);
        item.setPadding(padding, padding, padding, padding);
        itemContainer.addView(item);
    }

    void onItemClick(int id) {
        MidPageUtils.upload("topright_menu_click", String.valueOf(id));
        UgParameterHolder holder = control.getUgParameterHolder();
        // args or its "extra" may be absent; then the chooser is skipped and the click only
        // reports and dismisses.
        Bundle extra = args == null ? null : args.getBundle("extra");
        if (holder.isMoreOpen() && id == holder.getMoreOpenId() && extra != null) {
            Intent view = new Intent(Intent.ACTION_VIEW);
            FileUtils.setIntentData(getContext(), view, new File(FileUtils.parsePath(extra.getString("filepath"))),
                    FileUtils.getMimeType(extra.getString("fileext"), "*/*"));
            // The chooser's title is the more-open item's own label.
            getContext().startActivity(Intent.createChooser(view, holder.secondaryLabel));
        }
        // Dismissed after every click, including the one that opens the chooser.
        dismiss();
    }
}
