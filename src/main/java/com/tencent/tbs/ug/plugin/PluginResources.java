/*
 * Holds int identifiers for animations, colors, dimensions, drawables, layouts, mipmaps, strings,
 * styles and one further group, with one nested final class per group. Every field is a static
 * final int constant, so the Java compiler copies its value into any class that reads it; editing
 * a value here does not reach already-compiled callers until they are rebuilt. Within each group
 * the values rise by one in the order the names appear, and each group draws from its own value
 * block, so no two fields in the file share a value.
 */
package com.tencent.tbs.ug.plugin;

/**
 * The outer class is final and only nests holder classes; it declares no instance state of its
 * own.
 */
public final class PluginResources {
  /**
   * Animation identifiers take the block that starts at 0x7f010000; its two fields hold the first
   * two values, in name order.
   */
  public static final class anim {
    public static final int x5_hw_picker_anim_down_out = 0x7f010000;

    public static final int x5_hw_picker_anim_up_in = 0x7f010001;
  }

  /**
   * Color identifiers use the 0x7f02xxxx block, running from 0x7f020000 to 0x7f020007 with no
   * gaps, so the low half of each value is the field's position in this list.
   */
  public static final class color {
    public static final int music_player_author_color = 0x7f020000;

    public static final int music_player_loadingbar_bg_color = 0x7f020001;

    public static final int music_player_loadingbar_cache_color = 0x7f020002;

    public static final int music_player_loadingbar_progress_color = 0x7f020003;

    /**
     * theme_common_color_black precedes theme_common_color_c11 because names compare character by
     * character and 'b' sorts before 'c'; the same rule puts every theme_ entry after the
     * music_player_ ones.
     */
    public static final int theme_common_color_black = 0x7f020004;

    public static final int theme_common_color_c11 = 0x7f020005;

    public static final int theme_reader_popup_item_line_normal = 0x7f020006;

    public static final int theme_reader_top_bar_line_normal_wechat = 0x7f020007;
  }

  /**
   * Dimension identifiers sit in the 0x7f03xxxx block, from 0x7f030000 to 0x7f03000a; the low
   * halves are hexadecimal, so 0x0a is the eleventh entry.
   */
  public static final class dimen {
    public static final int common_function_window_titlebar_height = 0x7f030000;

    /**
     * dp_16 comes before dp_4 because names are ordered as text, not as numbers: at the fourth
     * character '1' sorts before '4'. Nothing here sets what size either entry resolves to.
     */
    public static final int dp_16 = 0x7f030001;

    public static final int dp_4 = 0x7f030002;

    public static final int func_btn_click_width_title_wechat = 0x7f030003;

    public static final int reader_content_select_view_height = 0x7f030004;

    public static final int reader_content_select_view_margin = 0x7f030005;

    public static final int reader_content_select_view_padding = 0x7f030006;

    public static final int reader_content_select_view_width = 0x7f030007;

    public static final int reader_selectview_text_padding = 0x7f030008;

    /**
     * textsize_T4 and textsize_T4_V2 get consecutive values because a name sorts immediately
     * before any longer name it is a prefix of.
     */
    public static final int textsize_T4 = 0x7f030009;

    public static final int textsize_T4_V2 = 0x7f03000a;
  }

  /**
   * Drawable identifiers form the largest block, 0x7f040000 to 0x7f040061, with each value one
   * above the previous field's.
   */
  public static final class drawable {
    public static final int apk = 0x7f040000;

    public static final int application_icon = 0x7f040001;

    public static final int arrow = 0x7f040002;

    public static final int back_icon = 0x7f040003;

    public static final int background_with_arrow = 0x7f040004;

    public static final int background_with_arrow_up = 0x7f040005;

    /**
     * cancle also exists in the id group with a different value (0x7f050007), so a bare name is
     * ambiguous; each reference needs its group class, as in drawable.cancle versus id.cancle.
     */
    public static final int cancle = 0x7f040006;

    public static final int clean = 0x7f040007;

    /**
     * copy likewise repeats in the id group as 0x7f05000d; the two fields are independent
     * constants that share only the name.
     */
    public static final int copy = 0x7f040008;

    public static final int download_midpage = 0x7f040009;

    public static final int excel_icon_bg = 0x7f04000a;

    public static final int file_right_up_1 = 0x7f04000b;

    public static final int file_right_up_2 = 0x7f04000c;

    public static final int format = 0x7f04000d;

    public static final int format_midpage = 0x7f04000e;

    public static final int manage_midpage = 0x7f04000f;

    public static final int music_play_seek_thumb = 0x7f040010;

    public static final int music_player_image = 0x7f040011;

    /**
     * The music_player_ play, next and stop entries each have a _pressed partner at the next
     * value, because the suffixed name sorts straight after its base.
     */
    public static final int music_player_next = 0x7f040012;

    public static final int music_player_next_pressed = 0x7f040013;

    public static final int music_player_play = 0x7f040014;

    public static final int music_player_play_pressed = 0x7f040015;

    public static final int music_player_stop = 0x7f040016;

    public static final int music_player_stop_pressed = 0x7f040017;

    public static final int new_side_background = 0x7f040018;

    public static final int new_side_icon = 0x7f040019;

    public static final int pdf_icon_bg = 0x7f04001a;

    public static final int progress_drawable = 0x7f04001b;

    public static final int qb = 0x7f04001c;

    public static final int reader_topbar_back_wechat = 0x7f04001d;

    public static final int reader_topbar_more_wechat = 0x7f04001e;

    public static final int readercontent_select_bg_bottom_arrow = 0x7f04001f;

    public static final int readercontent_select_bg_top_arrow = 0x7f040020;

    public static final int readercontent_select_bg_wechat = 0x7f040021;

    public static final int readercontent_select_left = 0x7f040022;

    public static final int readercontent_select_right = 0x7f040023;

    public static final int rectangle = 0x7f040024;

    public static final int safe = 0x7f040025;

    public static final int safe_midpage = 0x7f040026;

    public static final int save = 0x7f040027;

    public static final int save_midpage = 0x7f040028;

    public static final int shape_background = 0x7f040029;

    public static final int shape_corner = 0x7f04002a;

    public static final int shape_corner_dialog = 0x7f04002b;

    public static final int word_icon_bg = 0x7f04002c;

    /**
     * From here most x5_file_ names come in pairs whose second member adds _dark. The two members
     * of a pair are adjacent and differ by one, e.g. x5_file_fav is 0x7f040033 and
     * x5_file_fav_dark is 0x7f040034.
     */
    public static final int x5_file_all_wx_file = 0x7f04002d;

    public static final int x5_file_all_wx_file_dark = 0x7f04002e;

    public static final int x5_file_cancel_float_window = 0x7f04002f;

    public static final int x5_file_cancel_float_window_dark = 0x7f040030;

    public static final int x5_file_exit_split_screen = 0x7f040031;

    public static final int x5_file_exit_split_screen_dark = 0x7f040032;

    public static final int x5_file_fav = 0x7f040033;

    public static final int x5_file_fav_dark = 0x7f040034;

    public static final int x5_file_find = 0x7f040035;

    public static final int x5_file_find_dark = 0x7f040036;

    public static final int x5_file_float_window = 0x7f040037;

    public static final int x5_file_float_window_dark = 0x7f040038;

    public static final int x5_file_fu_yi_ping = 0x7f040039;

    public static final int x5_file_fu_yi_ping_dark = 0x7f04003a;

    public static final int x5_file_into_split_screen = 0x7f04003b;

    public static final int x5_file_into_split_screen_dark = 0x7f04003c;

    public static final int x5_file_more_open = 0x7f04003d;

    public static final int x5_file_more_open_dark = 0x7f04003e;

    /**
     * x5_file_newback has no _dark partner, so the pairing is a naming pattern and not a rule that
     * any code here enforces.
     */
    public static final int x5_file_newback = 0x7f04003f;

    public static final int x5_file_open_in_pc = 0x7f040040;

    public static final int x5_file_open_in_pc_dark = 0x7f040041;

    public static final int x5_file_others_open = 0x7f040042;

    public static final int x5_file_others_open_dark = 0x7f040043;

    public static final int x5_file_qq = 0x7f040044;

    public static final int x5_file_qq_dark = 0x7f040045;

    public static final int x5_file_righttop_tu1 = 0x7f040046;

    public static final int x5_file_righttop_tu1_dark = 0x7f040047;

    public static final int x5_file_righttop_tu2 = 0x7f040048;

    public static final int x5_file_righttop_tu2_dark = 0x7f040049;

    public static final int x5_file_saveas = 0x7f04004a;

    public static final int x5_file_saveas_dark = 0x7f04004b;

    public static final int x5_file_send_friend = 0x7f04004c;

    public static final int x5_file_send_friend_dark = 0x7f04004d;

    public static final int x5_file_send_others = 0x7f04004e;

    public static final int x5_file_send_others_dark = 0x7f04004f;

    public static final int x5_file_wework = 0x7f040050;

    public static final int x5_file_wework_dark = 0x7f040051;

    public static final int x5_hw_picker_checked_mark = 0x7f040052;

    public static final int x5_hw_picker_confirm_btn = 0x7f040053;

    public static final int x5_hw_picker_confirm_btn_alpha = 0x7f040054;

    public static final int x5_hw_picker_more = 0x7f040055;

    public static final int x5_hw_picker_qb_logo_selector = 0x7f040056;

    public static final int x5_hw_picker_unchecked_mark = 0x7f040057;

    public static final int x5_midpage_filereader_exit_normal = 0x7f040058;

    public static final int x5_midpage_filereader_exit_press = 0x7f040059;

    public static final int x5_midpage_filereader_more_normal = 0x7f04005a;

    public static final int x5_midpage_update_qb_back_normal = 0x7f04005b;

    public static final int x5_midpage_update_qb_back_pressed = 0x7f04005c;

    public static final int x5_newhw_picker_checked_mark = 0x7f04005d;

    public static final int x5_newhw_picker_unchecked_mark = 0x7f04005e;

    public static final int x5_tbs_activity_picker_check = 0x7f04005f;

    public static final int x5_zip = 0x7f040060;

    /**
     * x5_zip2 closes the drawable block. Under the one-step numbering, a new drawable whose name
     * sorts earlier would shift every later value up by one, and callers compiled against the old
     * inlined values would then point at different entries.
     */
    public static final int x5_zip2 = 0x7f040061;
  }

  public static final class id {
    /**
     * AnimateView01 comes first because uppercase letters have lower character codes than
     * lowercase ones, which places it ahead of app_info.
     */
    public static final int AnimateView01 = 0x7f050000;

    public static final int app_info = 0x7f050001;

    public static final int app_logo = 0x7f050002;

    public static final int bottom = 0x7f050003;

    public static final int bottom_linearlayout = 0x7f050004;

    public static final int btn_confirm = 0x7f050005;

    public static final int cancelDownload = 0x7f050006;

    public static final int cancle = 0x7f050007;

    public static final int cancle_download = 0x7f050008;

    public static final int center1 = 0x7f050009;

    public static final int center2 = 0x7f05000a;

    public static final int checked_mark = 0x7f05000b;

    public static final int content = 0x7f05000c;

    public static final int copy = 0x7f05000d;

    public static final int date = 0x7f05000e;

    public static final int desc = 0x7f05000f;

    public static final int desc1 = 0x7f050010;

    public static final int develop = 0x7f050011;

    public static final int developer = 0x7f050012;

    public static final int dialogTitle = 0x7f050013;

    public static final int download = 0x7f050014;

    public static final int download2 = 0x7f050015;

    public static final int download_button = 0x7f050016;

    public static final int edit = 0x7f050017;

    /**
     * fileName, fileSize and then the file_righttop_ entries follow the same character-code order:
     * 'N' sorts before 'S', and both sort before the underscore.
     */
    public static final int fileName = 0x7f050018;

    public static final int fileSize = 0x7f050019;

    public static final int file_righttop_horizontalScrollViewItemContainer1 = 0x7f05001a;

    public static final int file_righttop_horizontalScrollViewItemContainer2 = 0x7f05001b;

    public static final int fl_btn_progress = 0x7f05001c;

    public static final int fl_download = 0x7f05001d;

    public static final int fl_open = 0x7f05001e;

    public static final int fl_progress = 0x7f05001f;

    public static final int formatIcon = 0x7f050020;

    public static final int formatIconText = 0x7f050021;

    public static final int gif = 0x7f050022;

    public static final int horizontalScrollView = 0x7f050023;

    public static final int horizontalScrollView2 = 0x7f050024;

    public static final int icon = 0x7f050025;

    public static final int icon_not_apk = 0x7f050026;

    public static final int id_tv = 0x7f050027;

    public static final int info = 0x7f050028;

    public static final int iv_app_icon = 0x7f050029;

    public static final int iv_back = 0x7f05002a;

    public static final int iv_check = 0x7f05002b;

    public static final int iv_icon = 0x7f05002c;

    public static final int left_img = 0x7f05002d;

    public static final int left_txt = 0x7f05002e;

    public static final int limit = 0x7f05002f;

    public static final int line = 0x7f050030;

    public static final int ll_other_app = 0x7f050031;

    public static final int logo2 = 0x7f050032;

    public static final int lv_apps = 0x7f050033;

    public static final int lv_browser_list = 0x7f050034;

    public static final int maincontent = 0x7f050035;

    public static final int mid_img = 0x7f050036;

    public static final int mid_txt = 0x7f050037;

    public static final int mid_view = 0x7f050038;

    public static final int multi_line = 0x7f050039;

    public static final int music_download_progress_bar_container = 0x7f05003a;

    public static final int music_player_next_btn = 0x7f05003b;

    public static final int music_player_pasttime = 0x7f05003c;

    public static final int music_player_play_btn = 0x7f05003d;

    public static final int music_player_pre_btn = 0x7f05003e;

    public static final int music_player_title = 0x7f05003f;

    public static final int music_player_totaltime = 0x7f050040;

    public static final int music_progress_bar_container = 0x7f050041;

    public static final int music_singer_name = 0x7f050042;

    public static final int one_line = 0x7f050043;

    public static final int open_open_appinfo = 0x7f050044;

    public static final int openother = 0x7f050045;

    public static final int other = 0x7f050046;

    public static final int other_title = 0x7f050047;

    public static final int prgress_percent = 0x7f050048;

    public static final int pripolicy = 0x7f050049;

    public static final int privacy = 0x7f05004a;

    public static final int processBar = 0x7f05004b;

    public static final int qb = 0x7f05004c;

    public static final int qbTitle = 0x7f05004d;

    public static final int qb_logo = 0x7f05004e;

    public static final int qb_title_ll = 0x7f05004f;

    public static final int right = 0x7f050050;

    public static final int right_img = 0x7f050051;

    public static final int right_txt = 0x7f050052;

    public static final int safeIcon = 0x7f050053;

    public static final int safeIconText = 0x7f050054;

    public static final int saveIcon = 0x7f050055;

    public static final int saveIconText = 0x7f050056;

    public static final int selected_qb = 0x7f050057;

    public static final int size = 0x7f050058;

    public static final int style1 = 0x7f050059;

    public static final int style1_text = 0x7f05005a;

    public static final int style2_3 = 0x7f05005b;

    public static final int style3 = 0x7f05005c;

    public static final int subcontent1 = 0x7f05005d;

    /**
     * The tbsug_ entries are adjacent because they share a prefix; the matching string entries use
     * the ug_plugin_info_ prefix instead, so the two groups do not line up by name.
     */
    public static final int tbsug_build_number = 0x7f05005e;

    public static final int tbsug_revise = 0x7f05005f;

    public static final int tbsug_ua = 0x7f050060;

    public static final int tbsug_version = 0x7f050061;

    public static final int text = 0x7f050062;

    public static final int textView = 0x7f050063;

    public static final int tips = 0x7f050064;

    public static final int tips_1 = 0x7f050065;

    public static final int tips_2 = 0x7f050066;

    public static final int title = 0x7f050067;

    public static final int topbar = 0x7f050068;

    public static final int tv10 = 0x7f050069;

    public static final int tv_always = 0x7f05006a;

    public static final int tv_app_name = 0x7f05006b;

    public static final int tv_app_tips = 0x7f05006c;

    public static final int tv_auto = 0x7f05006d;

    public static final int tv_browser_always = 0x7f05006e;

    public static final int tv_browser_once = 0x7f05006f;

    public static final int tv_cancel = 0x7f050070;

    public static final int tv_once = 0x7f050071;

    public static final int tv_other_app = 0x7f050072;

    public static final int tv_progress = 0x7f050073;

    public static final int tv_state = 0x7f050074;

    public static final int tv_tip = 0x7f050075;

    public static final int tv_tips1 = 0x7f050076;

    public static final int tv_tips2 = 0x7f050077;

    public static final int tv_tips3 = 0x7f050078;

    public static final int tv_tips4 = 0x7f050079;

    public static final int type = 0x7f05007a;

    public static final int updatetime = 0x7f05007b;

    public static final int v_progress_bar = 0x7f05007c;

    public static final int version = 0x7f05007d;

    /**
     * zip_logo takes the last value of this block, 0x7f05007e; its low half is the highest in the
     * file.
     */
    public static final int zip_logo = 0x7f05007e;
  }

  /**
   * Layout identifiers occupy 0x7f06xxxx, from 0x7f060000 to 0x7f060016; info appears both here
   * and in the id group, with different values.
   */
  public static final class layout {
    public static final int activity_main = 0x7f060000;

    public static final int browser_list_view = 0x7f060001;

    public static final int browser_list_view_item = 0x7f060002;

    /**
     * download_certain3 and download_certain4 are separate constants; the trailing digits only
     * decide their order against each other and against download_intercept2 and
     * download_intercept4.
     */
    public static final int download_certain3 = 0x7f060003;

    public static final int download_certain4 = 0x7f060004;

    public static final int download_intercept2 = 0x7f060005;

    public static final int download_intercept4 = 0x7f060006;

    public static final int filereader_scroll_dialog = 0x7f060007;

    public static final int info = 0x7f060008;

    public static final int midpage_view = 0x7f060009;

    public static final int music_player_view = 0x7f06000a;

    public static final int otherwaysopen = 0x7f06000b;

    public static final int side_dialog_view = 0x7f06000c;

    public static final int style_b = 0x7f06000d;

    public static final int title_progressbar = 0x7f06000e;

    public static final int x5_big_icon_layout = 0x7f06000f;

    public static final int x5_hw_menu_picker_layout = 0x7f060010;

    public static final int x5_hw_picker_app_item = 0x7f060011;

    public static final int x5_hw_picker_layout = 0x7f060012;

    public static final int x5_normal_picker_app_item = 0x7f060013;

    public static final int x5_normal_picker_layout = 0x7f060014;

    public static final int zip_view1 = 0x7f060015;

    public static final int zip_view2 = 0x7f060016;
  }

  /**
   * Mipmap identifiers use 0x7f07xxxx; ic_action_name sorts before ic_launcher because 'a'
   * precedes 'l'.
   */
  public static final class mipmap {
    public static final int ic_action_name = 0x7f070000;

    public static final int ic_launcher = 0x7f070001;
  }

  /**
   * String identifiers use 0x7f08xxxx, from 0x7f080000 to 0x7f080025. Each field is only an int
   * handle and holds no text itself.
   */
  public static final class string {
    public static final int app_name = 0x7f080000;

    /**
     * The file_rightup_menu_item_ entries share a prefix and so occupy one contiguous run of
     * values, ordered by the text after the prefix.
     */
    public static final int file_rightup_menu_item_all_wx_file = 0x7f080001;

    public static final int file_rightup_menu_item_cancel_float_window = 0x7f080002;

    public static final int file_rightup_menu_item_collection = 0x7f080003;

    public static final int file_rightup_menu_item_float_window = 0x7f080004;

    public static final int file_rightup_menu_item_more_open = 0x7f080005;

    public static final int file_rightup_menu_item_open_by_others = 0x7f080006;

    public static final int file_rightup_menu_item_open_in_pc = 0x7f080007;

    public static final int file_rightup_menu_item_save_as = 0x7f080008;

    public static final int file_rightup_menu_item_search_in_qb = 0x7f080009;

    public static final int file_rightup_menu_item_send_qq = 0x7f08000a;

    public static final int file_rightup_menu_item_send_to_others = 0x7f08000b;

    public static final int file_rightup_menu_item_send_wework = 0x7f08000c;

    public static final int file_rightup_menu_item_send_wx_friend = 0x7f08000d;

    public static final int music_play_cpu_support_error = 0x7f08000e;

    public static final int music_play_init_player_failed = 0x7f08000f;

    public static final int music_play_invalidate_time = 0x7f080010;

    public static final int music_play_music_load_error = 0x7f080011;

    public static final int music_play_plugin_load = 0x7f080012;

    public static final int music_play_plugin_load_error = 0x7f080013;

    public static final int music_play_reload = 0x7f080014;

    public static final int reader_copy = 0x7f080015;

    public static final int reader_copy_to_paste = 0x7f080016;

    public static final int reader_edit = 0x7f080017;

    public static final int reader_file_error = 0x7f080018;

    public static final int reader_loading = 0x7f080019;

    public static final int reader_logo_text_qb = 0x7f08001a;

    public static final int reader_plugin_progress_tip = 0x7f08001b;

    public static final int reader_search = 0x7f08001c;

    /**
     * readersdk_ entries follow reader_search because at the seventh character '_' has a lower
     * code than 's'.
     */
    public static final int readersdk_music_play_unknown_artist = 0x7f08001d;

    public static final int readersdk_music_play_unknown_song = 0x7f08001e;

    public static final int ug_plugin_apk_tips = 0x7f08001f;

    public static final int ug_plugin_info_build_number = 0x7f080020;

    public static final int ug_plugin_info_revise = 0x7f080021;

    public static final int ug_plugin_info_ua = 0x7f080022;

    public static final int ug_plugin_info_version = 0x7f080023;

    public static final int x5_edit = 0x7f080024;

    public static final int x5_tbs_wechat_activity_picker_open_with_title = 0x7f080025;
  }

  /**
   * Style identifiers use 0x7f09xxxx and end at 0x7f090002; AppTheme sorts first by the uppercase
   * rule, and the two x5_hw_picker_ styles follow.
   */
  public static final class style {
    public static final int AppTheme = 0x7f090000;

    public static final int x5_hw_picker_anim = 0x7f090001;

    public static final int x5_hw_picker_dialogTheme = 0x7f090002;
  }
}
