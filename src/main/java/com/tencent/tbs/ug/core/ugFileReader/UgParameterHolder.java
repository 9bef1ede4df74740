/*
 * UgParameterHolder reads a JSON array of menu items and turns it into flags, ids and resource ids
 * that other classes query through its getters. parseMenuItems, called through loadMenu,
 * recognises items by numeric id or by exact text label. A matching item sets the related fields,
 * and a later match overwrites an earlier one. setOverride, once called, takes priority over the
 * parsed "open on PC" value and id. The array must be stored with setMenuItems before loadMenu,
 * and the flags stay false or -1 until parsing sets them.
 */
package com.tencent.tbs.ug.core.ugFileReader;

import android.content.Context;

import com.tencent.tbs.reader.ReaderService;
import com.tencent.tbs.reader.service.ITbsBaseTool;
import com.tencent.tbs.reader.tool.ILogging;
import com.tencent.tbs.ug.plugin.PluginResources;

import org.json.JSONArray;
import org.json.JSONObject;

public class UgParameterHolder {
    private static final String logTag = "ParameterHolder";

    /**
     * These labels are matched against each item's exact "text", so any change in wording stops
     * the match.
     */
    public final String primaryLabel = "在电脑上打开";
    private boolean hasOpenOnPc = false;
    private boolean openOnPcValue = false;
    public final String secondaryLabel = "更多打开方式";
    private boolean hasMoreOpen = false;
    /**
     * -1 means no such item was parsed.
     */
    private int moreOpenId = -1;
    private boolean hasOverride = false;
    private int defaultId = -1;
    private int overrideId = -1;
    public final String tertiaryLabel = "添加到负一屏";
    private boolean hasMultiTask = false;
    private int multiTaskItemId = -1;
    public String multiTaskId = "";
    public String hasCurrentMultiTask = "";
    public String from = "";
    private boolean hasFirstItem = false;
    private boolean hasSecondItem = false;
    private boolean hasSplitScreenItem = false;
    private boolean hasExitSplitScreenItem = false;
    private String splitScreenText = "";

    //UI style
    private int textResId;
    private int darkTextResId;
    private int itemId;

    JSONArray menuItems = null;
    Context context = null;

    int sourceType = -1;

    public UgParameterHolder(Context context) {
        this.context = context;
    }

    public void loadMenu() {
        parseMenuItems();
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public void setMenuItems(JSONArray menuItems) {
        this.menuItems = menuItems;
    }

    /**
     * Once called, this override replaces the parsed value for isOpenOnPc and the id for
     * getOverrideId, and nothing in this class undoes it.
     */
    public void setOverride(boolean openOnPcValue, int alternateItemId) {
        hasOverride = true;
        this.openOnPcValue = openOnPcValue;
        overrideId = alternateItemId;
    }

    public boolean isHasFirstItem() {
        return hasFirstItem;
    }

    public boolean isHasSecondItem() {
        return hasSecondItem;
    }

    public boolean isSplitScreenItem() {
        return hasSplitScreenItem;
    }

    public boolean isExitSplitScreenItem() {
        return hasExitSplitScreenItem;
    }

    public String getSplitScreenText() {
        return splitScreenText;
    }

    public int getTextResId() {
        return textResId;
    }

    public int getDarkTextResId() {
        return darkTextResId;
    }

    public int getItemId() {
        return itemId;
    }

    public boolean isOpenOnPc() {
        if (hasOverride) {
            return openOnPcValue;
        }
        return hasOpenOnPc;
    }

    public boolean isMoreOpen() {
        return hasMoreOpen;
    }

    public int getMoreOpenId() {
        return moreOpenId;
    }

    /**
     * For example, if the primary-label item has id 5 and setOverride(true, 9) was called, this
     * returns 9. Without the override it returns 5, or -1 if no such item was parsed.
     */
    public int getOverrideId() {
        if (hasOverride) {
            return overrideId;
        }
        return defaultId;
    }

    public boolean isMultiTask() {
        return hasMultiTask;
    }

    public int getMultiTaskItemId() {
        return multiTaskItemId;
    }

    /**
     * A null array leaves all defaults in place. An item missing "id", "iconResId" or "text", or
     * one that is not a JSONObject, throws. The catch below logs it and moves on to the next item.
     */
    protected void parseMenuItems() {

        if (menuItems == null) {
            return;
        }
        ILogging logging = ReaderService.get(ITbsBaseTool.class).getLogging();
        for (int i = 0; i < menuItems.length(); ++i) {
            try {
                final JSONObject item = (JSONObject) menuItems.get(i);

                int id = item.getInt("id");
                int iconResId = item.getInt("iconResId");
                String title = item.getString("text");

                boolean isShow = true;
                // A missing or null "isShow" counts as true. Hidden items set no fields.
                if (item.isNull("isShow") == false) {
                    isShow = item.getBoolean("isShow");
                }

                // Branches are checked in order, and the first match wins. Ids 1 and 2 come before
                // the labels, so an item with id 1 and the primary label counts only as the first
                // item. Ids 1 and 2 clear each other, and so do 11 and 12, so the last one in the
                // array decides.
                if (isShow) {
                    if (id == 1) {
                        hasFirstItem = true;
                        hasSecondItem = false;
                    } else if (id == 2) {
                        hasSecondItem = true;
                        hasFirstItem = false;
                    } else if (primaryLabel.equals(title)) {
                        hasOpenOnPc = true;
                        defaultId = id;
                    } else if (id == 8) {
                        multiTaskId = item.optString("multiTaskId", "");
                        from = item.optString("from", "");
                        // When the item lacks "hasCurrentMultiTask", it defaults to "0". The other
                        // two fields default to empty.
                        hasCurrentMultiTask = item.optString("hasCurrentMultiTask", "0");
                        hasMultiTask = true;
                        multiTaskItemId = id;
                    } else if (secondaryLabel.equals(title)) {
                        hasMoreOpen = true;
                        moreOpenId = id;
                    } else if (id == 11) {
                        hasSplitScreenItem = true;
                        hasExitSplitScreenItem = false;
                        splitScreenText = title;
                        textResId = PluginResources.drawable.x5_file_into_split_screen;
                        darkTextResId = PluginResources.drawable.x5_file_into_split_screen_dark;
                        itemId = id;
                    } else if (id == 12) {
                        hasSplitScreenItem = false;
                        hasExitSplitScreenItem = true;
                        splitScreenText = title;
                        textResId = PluginResources.drawable.x5_file_exit_split_screen;
                        darkTextResId = PluginResources.drawable.x5_file_exit_split_screen_dark;
                        itemId = id;
                    }

                    int index = -1;
                    // This runs after the flags are set, so a non-integer "idx" throws and logs,
                    // but the fields set above stay set.
                    if (!item.isNull("idx")) {
                        index = item.getInt("idx");
                    }

                    // checks that the icon resource can be loaded
                    try {
                        // An icon that fails to load is only logged, and the item's fields stay
                        // set.
                        context.getResources().getDrawable(iconResId);
                    } catch (Exception e) {
                        logging.d(logTag, "menu item " + i + "parse failed!");
                    }
                }
            } catch (Exception e) {
                logging.d(logTag, "menu item " + i + "parse failed!");
            }
        }
    }

    public JSONArray getMenuItemsArray() {
        return menuItems;
    }

    /**
     * Clearing context means a later parseMenuItems call would throw at the icon check for each
     * shown item. Each such throw is caught and logged, and the fields are still set.
     */
    public void release() {
        context = null;
    }
}
