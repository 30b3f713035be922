/*
 * Holds the video plugin's resource identifiers as int constants in two static nested classes, one
 * for view ids and one for layout ids, so callers write a name such as ResourceIds.ViewIds.player
 * instead of a bare number. Most fields are integer literals, and a few are copied from the R
 * class of com.lt.playRecVideo. No state changes and no call order applies. Literal fields are
 * compile-time constants, so Java copies their values into each class that reads them, and an
 * edited value here reaches a caller only after that caller is recompiled.
 */
package com.lt.plugin.video;

/** 插件资源 Id 表
 *  部分 Id 直接引用 com.lt.playRecVideo 下的 R 类，其余为固定的资源 Id 值
 */
public final class ResourceIds {

    /**
     * Groups identifiers of individual views. As a static nested class it needs no ResourceIds
     * instance, so a field is reached as ResourceIds.ViewIds.name. Every literal here lies between
     * 2131296281 and 2131296747. That range does not overlap the literals in LayoutIds, so no
     * literal view id equals a literal layout id, and code that compares ids from both classes
     * cannot mistake one kind for the other.
     */
    public static final class ViewIds {
        /**
         * The literal fields from add down to volume_text form one ascending run of values. The
         * class as a whole is not sorted, though: the run that begins at action0 restarts at a
         * lower value. Position in this list therefore says nothing about a field's value, and a
         * new field can be added anywhere as long as it uses a value not already present.
         */
        public static final int add = 2131296302;
        public static final int akId = 2131296303;
        public static final int akSecret = 2131296304;
        public static final int alivc_current_download = 2131296309;
        public static final int alivc_download_start = 2131296310;
        public static final int alivc_info_large_bar = 2131296311;
        public static final int alivc_info_large_duration = 2131296312;
        public static final int alivc_info_large_position = 2131296313;
        public static final int alivc_info_large_rate_btn = 2131296314;
        public static final int alivc_info_large_seekbar = 2131296315;
        public static final int alivc_info_small_bar = 2131296316;
        public static final int alivc_info_small_duration = 2131296317;
        public static final int alivc_info_small_position = 2131296318;
        public static final int alivc_info_small_seekbar = 2131296319;
        /**
         * LayoutIds also declares a field named alivc_layout_empty_view, with a different value:
         * 2131296320 here and 2131427382 there. Which one a caller gets depends only on whether it
         * writes ViewIds or LayoutIds. Swapping the qualifier still compiles and silently yields
         * an id of the wrong kind.
         */
        public static final int alivc_layout_empty_view = 2131296320;
        public static final int alivc_player_state = 2131296321;
        public static final int alivc_rg_speed = 2131296322;
        public static final int alivc_screen_lock = 2131296323;
        public static final int alivc_screen_mode = 2131296324;
        public static final int alivc_screen_recoder = 2131296325;
        public static final int alivc_screen_shot = 2131296326;
        /**
         * Unlike the literals around it, this value comes from the R class of com.lt.playRecVideo,
         * so it tracks whatever that class holds at build time. If the R field is a compile-time
         * constant, Java inlines it here. Otherwise it is read when ViewIds is first initialized,
         * and that R class must then be present at run time, or initializing ViewIds fails.
         */
        public static final int alivc_title_back = com.lt.playRecVideo.R.id.alivc_title_back;
        /**
         * This field is bound to the R class like the one above, not to a literal. A change to the
         * matching R entry therefore flows through here, but it would not flow through if this
         * line were rewritten as a fixed number.
         */
        public static final int alivc_title_download = com.lt.playRecVideo.R.id.alivc_title_download;
        public static final int alivc_title_more = 2131296329;
        public static final int alivc_title_title = 2131296330;
        public static final int alivc_video_info_item_layout = 2131296331;
        public static final int btn_start_player = 2131296351;
        public static final int cb_select = 2131296358;
        public static final int check_list_view = 2131296363;
        public static final int check_list_view_layout = 2131296364;
        public static final int checkbox_all_select = 2131296367;
        public static final int controlbar = 2131296378;
        public static final int download_list_view = 2131296394;
        public static final int download_view = 2131296395;
        public static final int et_play_url = 2131296408;
        public static final int gesture_image = 2131296421;
        public static final int gesture_text = 2131296422;
        public static final int iv_back = 2131296495;
        public static final int iv_close_edit = 2131296496;
        public static final int iv_dialog_icon = 2131296497;
        public static final int iv_download_delete = 2131296498;
        public static final int iv_download_dialog_close = 2131296499;
        public static final int iv_download_video = 2131296500;
        public static final int iv_logs = 2131296501;
        public static final int iv_qrcode = 2131296502;
        public static final int iv_tab_line = 2131296503;
        public static final int iv_urlplay = 2131296504;
        public static final int iv_video_cover = 2131296505;
        public static final int iv_video_list = 2131296506;
        public static final int iv_video_state = 2131296507;
        public static final int iv_vidplay = 2131296508;
        public static final int ll_clear_logs = 2131296518;
        public static final int ll_dialog_parent = 2131296519;
        public static final int ll_download_info = 2131296520;
        public static final int ll_download_item_root_view = 2131296521;
        public static final int ll_section_root_view = 2131296522;
        public static final int ll_video_list = 2131296523;
        public static final int loading_layout = 2131296525;
        public static final int loading_pbar = 2131296526;
        public static final int net_speed = 2131296565;
        /**
         * player is the third of six ViewIds fields that take their value from the R class. The
         * others are alivc_title_back, alivc_title_download, tv_barrage, tv_cast_screen and
         * tv_download, and every remaining view field is a literal.
         */
        public static final int player = com.lt.playRecVideo.R.id.player;
        public static final int player_settings_content = 2131296587;
        public static final int quality_view = 2131296594;
        public static final int rb_speed_normal = 2131296596;
        public static final int rb_speed_onehalf = 2131296597;
        public static final int rb_speed_onequartern = 2131296598;
        public static final int rb_speed_twice = 2131296599;
        public static final int retry_btn = 2131296606;
        public static final int rg_quality_list = 2131296607;
        public static final int rl_download_manager_content = 2131296611;
        public static final int rl_download_manager_edit = 2131296612;
        public static final int rl_download_manager_edit_default = 2131296613;
        public static final int rl_download_manager_edit_layout = 2131296614;
        public static final int rl_download_video_cover_stats = 2131296615;
        public static final int rl_logs_content = 2131296616;
        public static final int rl_video_download_info_stats = 2131296617;
        public static final int scuToken = 2131296628;
        public static final int seek_light = 2131296639;
        public static final int seek_voice = 2131296640;
        public static final int speed_group = 2131296655;
        public static final int speed_tip = 2131296656;
        public static final int speed_view = 2131296657;
        public static final int sts_view = 2131296669;
        public static final int sv_logs = 2131296672;
        public static final int tab_layout = 2131296676;
        public static final int tv_action_title = 2131296702;
        public static final int tv_add_download_view_size = 2131296703;
        public static final int tv_add_download_view_title = 2131296704;
        /**
         * tv_barrage, tv_cast_screen and tv_download read the R class, while neighbours such as
         * tv_close_bottom_check keep fixed literals. A field meant to follow the R class has to be
         * written in this form, since a literal copy would keep its old value after the R class
         * changes.
         */
        public static final int tv_barrage = com.lt.playRecVideo.R.id.tv_barrage;
        public static final int tv_cast_screen = com.lt.playRecVideo.R.id.tv_cast_screen;
        public static final int tv_close_bottom_check = 2131296707;
        public static final int tv_delete_all = 2131296708;
        public static final int tv_download = com.lt.playRecVideo.R.id.tv_download;
        public static final int tv_download_video_current_speed = 2131296710;
        public static final int tv_download_video_stats = 2131296711;
        public static final int tv_edit = 2131296712;
        public static final int tv_logs = 2131296713;
        public static final int tv_message = 2131296714;
        public static final int tv_section_item_title = 2131296715;
        public static final int tv_start_player = 2131296716;
        public static final int tv_tab_download_video = 2131296717;
        public static final int tv_tab_logs = 2131296718;
        public static final int tv_tab_video_list = 2131296719;
        public static final int tv_title = 2131296720;
        public static final int tv_urlplay = 2131296721;
        public static final int tv_video_duration = 2131296722;
        public static final int tv_video_title = 2131296723;
        public static final int tv_video_total_size = 2131296724;
        public static final int tv_vidplay = 2131296725;
        public static final int video_list = 2131296734;
        public static final int video_view = 2131296736;
        public static final int volume_text = 2131296741;
        /**
         * From here the values restart below the run above and ascend again through wrap_content.
         * These fields still share the one ViewIds namespace with the first run. A name declared
         * here must not also appear there, because Java rejects two fields with the same name in
         * one class.
         */
        public static final int action0 = 2131296281;
        public static final int action_bar = 2131296282;
        public static final int action_bar_activity_content = 2131296283;
        public static final int action_bar_container = 2131296284;
        public static final int action_bar_root = 2131296285;
        public static final int action_bar_spinner = 2131296286;
        public static final int action_bar_subtitle = 2131296287;
        public static final int action_bar_title = 2131296288;
        public static final int action_container = 2131296289;
        public static final int action_context_bar = 2131296290;
        public static final int action_divider = 2131296291;
        public static final int action_image = 2131296292;
        public static final int action_menu_divider = 2131296293;
        public static final int action_menu_presenter = 2131296294;
        public static final int action_mode_bar = 2131296295;
        public static final int action_mode_bar_stub = 2131296296;
        public static final int action_mode_close_button = 2131296297;
        public static final int action_text = 2131296299;
        public static final int actions = 2131296300;
        public static final int activity_chooser_view_content = 2131296301;
        public static final int alertTitle = 2131296308;
        public static final int async = 2131296334;
        public static final int blocking = 2131296340;
        public static final int bottom = 2131296341;
        public static final int bottom_dialog_list_item = 2131296342;
        public static final int bottom_dialog_list_item_type = 2131296343;
        public static final int bottom_dialog_list_item_value = 2131296344;
        public static final int bright_text = 2131296346;
        public static final int buttonPanel = 2131296352;
        public static final int cancel_action = 2131296356;
        public static final int checkbox = 2131296366;
        public static final int chronometer = 2131296368;
        public static final int code = 2131296372;
        public static final int collapseActionView = 2131296373;
        public static final int contentPanel = 2131296376;
        public static final int continue_play = 2131296377;
        public static final int custom = 2131296380;
        public static final int customPanel = 2131296381;
        public static final int custom_id_min = 2131296382;
        public static final int decor_content_parent = 2131296383;
        public static final int default_activity_button = 2131296384;
        public static final int disableHome = 2131296392;
        public static final int edit_query = 2131296398;
        public static final int empty_view_detail = 2131296401;
        public static final int empty_view_img = 2131296402;

        public static final int empty_view_title = 2131296403;
        public static final int end = 2131296404;
        public static final int end_padder = 2131296405;
        public static final int expand_activities_button = 2131296410;
        public static final int expanded_menu = 2131296411;
        public static final int home = 2131296481;
        public static final int homeAsUp = 2131296482;
        public static final int icon = 2131296484;
        public static final int icon_group = 2131296485;
        public static final int image = 2131296487;
        public static final int image_ugc = 2131296489;
        public static final int info = 2131296491;
        public static final int italic = 2131296493;
        public static final int item_touch_helper_previous_elevation = 2131296494;
        public static final int left = 2131296511;
        public static final int line1 = 2131296512;
        public static final int line3 = 2131296513;
        public static final int list_item = 2131296517;
        public static final int media_actions = 2131296544;
        public static final int message = 2131296546;
        public static final int msg = 2131296549;
        public static final int multiply = 2131296550;
        public static final int none = 2131296568;
        public static final int notification_background = 2131296570;
        public static final int notification_main_column = 2131296571;
        public static final int notification_main_column_container = 2131296572;
        public static final int parentPanel = 2131296581;
        public static final int progress_circular = 2131296589;
        public static final int progress_horizontal = 2131296591;
        public static final int progress_text = 2131296592;
        public static final int radio = 2131296595;
        public static final int right = 2131296608;
        public static final int right_icon = 2131296609;
        public static final int scrollIndicatorDown = 2131296624;
        public static final int scrollIndicatorUp = 2131296625;
        public static final int scrollView = 2131296626;
        public static final int search_badge = 2131296629;
        public static final int search_bar = 2131296630;
        public static final int search_button = 2131296631;
        public static final int search_close_btn = 2131296632;
        public static final int search_edit_frame = 2131296633;
        public static final int search_go_btn = 2131296634;
        public static final int search_mag_icon = 2131296635;
        public static final int search_plate = 2131296636;
        public static final int search_src_text = 2131296637;
        public static final int search_voice_btn = 2131296638;
        public static final int select_dialog_listview = 2131296641;
        public static final int shortcut = 2131296644;
        public static final int spacer = 2131296654;
        public static final int split_action_bar = 2131296658;
        public static final int src_atop = 2131296661;
        public static final int src_in = 2131296662;
        public static final int src_over = 2131296663;
        public static final int status_bar_latest_event_content = 2131296667;
        public static final int submenuarrow = 2131296670;
        public static final int submit_area = 2131296671;
        public static final int tag_transition_group = 2131296677;
        public static final int text = 2131296678;
        public static final int text2 = 2131296679;
        public static final int textSpacerNoButtons = 2131296680;
        public static final int textSpacerNoTitle = 2131296681;
        public static final int time = 2131296686;
        public static final int title = 2131296688;
        public static final int titleDividerNoCustom = 2131296689;
        public static final int title_template = 2131296690;
        public static final int top = 2131296693;
        public static final int topPanel = 2131296694;
        public static final int up = 2131296730;
        public static final int useLogo = 2131296731;
        public static final int vid = 2131296732;
        public static final int withText = 2131296744;
        public static final int wrap_content = 2131296746;
        /**
         * The fields from screen to yes are out of numeric order. screen comes before smaller
         * values such as progress_download_video, forever and beginning, and only the entries from
         * always onward ascend again. No shown code depends on the order, but a check for a reused
         * value has to search the whole class, not just a field's neighbours.
         */
        public static final int screen = 2131296622;
        public static final int progress_download_video = 2131296590;
        public static final int forever = 2131296420;
        public static final int beginning = 2131296338;
        public static final int middle = 2131296547;
        public static final int never = 2131296566;
        public static final int always = 2131296333;
        public static final int download = 2131296393;
        public static final int ifRoom = 2131296486;
        public static final int layout_top = 2131296510;
        public static final int listMode = 2131296516;
        public static final int no = 2131296567;
        public static final int normal = 2131296569;
        public static final int one_half = 2131296573;
        public static final int one_quartern = 2131296574;
        public static final int replay = 2131296603;
        public static final int retry = 2131296605;
        public static final int right_side = 2131296610;
        public static final int showCustom = 2131296645;
        public static final int showHome = 2131296646;
        public static final int showTitle = 2131296647;
        public static final int start = 2131296665;
        public static final int stop_play = 2131296668;
        public static final int tabMode = 2131296675;
        public static final int titlebar = 2131296691;
        public static final int two = 2131296726;
        public static final int uniform = 2131296729;
        /**
         * yes, at 2131296747, is the largest literal in ViewIds. This is the upper end of the
         * range that keeps view literals apart from the layout literals, which start at
         * 2131427329.
         */
        public static final int yes = 2131296747;
    }
    /**
     * Groups layout identifiers in a separate namespace from ViewIds, so a layout and a view can
     * share a name without clashing. Its literals lie between 2131427329 and 2131427471 and appear
     * in ascending order. activity_video_ali is the only field in this class taken from the R
     * class rather than written as a number.
     */
    public static final class LayoutIds {
        /**
         * The abc_ fields run from 2131427329 at abc_action_bar_title_item to 2131427355 at
         * abc_tooltip, rising by exactly one per line. That makes 27 fields covering 27
         * consecutive values with no gap and no repeat. An entry inserted into this run would need
         * a value outside that span.
         */
        public static final int abc_action_bar_title_item = 2131427329;
        public static final int abc_action_bar_up_container = 2131427330;
        public static final int abc_action_menu_item_layout = 2131427331;
        public static final int abc_action_menu_layout = 2131427332;
        public static final int abc_action_mode_bar = 2131427333;
        public static final int abc_action_mode_close_item_material = 2131427334;
        public static final int abc_activity_chooser_view = 2131427335;
        public static final int abc_activity_chooser_view_list_item = 2131427336;
        public static final int abc_alert_dialog_button_bar_material = 2131427337;
        public static final int abc_alert_dialog_material = 2131427338;
        public static final int abc_alert_dialog_title_material = 2131427339;
        public static final int abc_dialog_title_material = 2131427340;
        public static final int abc_expanded_menu_layout = 2131427341;
        public static final int abc_list_menu_item_checkbox = 2131427342;
        public static final int abc_list_menu_item_icon = 2131427343;
        public static final int abc_list_menu_item_layout = 2131427344;
        public static final int abc_list_menu_item_radio = 2131427345;
        public static final int abc_popup_menu_header_item_layout = 2131427346;
        public static final int abc_popup_menu_item_layout = 2131427347;
        public static final int abc_screen_content_include = 2131427348;
        public static final int abc_screen_simple = 2131427349;
        public static final int abc_screen_simple_overlay_action_mode = 2131427350;
        public static final int abc_screen_toolbar = 2131427351;
        public static final int abc_search_dropdown_item_icons_2line = 2131427352;
        public static final int abc_search_view = 2131427353;
        public static final int abc_select_dialog_material = 2131427354;
        public static final int abc_tooltip = 2131427355;
        public static final int action_top_bar = 2131427356;
        public static final int activity_player_setting_layout = 2131427360;
        public static final int activity_player_settings_tab_item = 2131427361;
        /**
         * activity_video_ali follows the same rules as the R-bound view fields. It is inlined if
         * the R field is a compile-time constant, and otherwise read when LayoutIds is first
         * initialized, which needs the com.lt.playRecVideo R class at run time. Every other layout
         * field is a literal, so this is the only LayoutIds value that can change without editing
         * this file.
         */
        public static final int activity_video_ali = com.lt.playRecVideo.R.layout.activity_video_ali;
        public static final int alivc_check_list_item = 2131427367;
        public static final int alivc_check_list_view_layout = 2131427368;
        public static final int alivc_dialog_delete = 2131427369;
        public static final int alivc_dialog_download_video = 2131427370;
        public static final int alivc_dialog_error = 2131427371;
        public static final int alivc_dialog_gesture = 2131427372;
        public static final int alivc_dialog_loading = 2131427373;
        public static final int alivc_dialog_more = 2131427374;
        public static final int alivc_dialog_netchange = 2131427375;
        public static final int alivc_dialog_quality_list = 2131427376;
        public static final int alivc_dialog_replay = 2131427377;
        public static final int alivc_download_item = 2131427378;
        public static final int alivc_download_section_item = 2131427379;
        public static final int alivc_download_view_layout = 2131427380;
        public static final int alivc_kick_dialog = 2131427381;
        public static final int alivc_layout_empty_view = 2131427382;
        public static final int alivc_play_list_item = 2131427383;
        public static final int alivc_player_layout_skin = 2131427384;
        public static final int alivc_player_view_vid_sts = 2131427385;
        public static final int alivc_view_control = 2131427386;
        public static final int alivc_view_guide = 2131427387;
        public static final int alivc_view_quality = 2131427388;
        public static final int alivc_view_speed = 2131427389;
        public static final int fragment_player_urlplay_layout = 2131427412;
        public static final int fragment_player_vidplay_layout = 2131427413;
        /**
         * The notification_ literals are not contiguous. For example, 2131427449 and 2131427451 do
         * not appear between the template entries. Only the values listed here can be reached
         * through this class, and a value missing from the list has no name in LayoutIds.
         */
        public static final int notification_action = 2131427444;
        public static final int notification_action_tombstone = 2131427445;
        public static final int notification_media_action = 2131427446;
        public static final int notification_media_cancel_action = 2131427447;
        public static final int notification_template_big_media = 2131427448;
        public static final int notification_template_big_media_narrow = 2131427450;
        public static final int notification_template_custom_big = 2131427452;
        public static final int notification_template_icon_group = 2131427453;
        public static final int notification_template_media = 2131427455;
        public static final int notification_template_part_chronometer = 2131427457;
        public static final int notification_template_part_time = 2131427458;
        public static final int ratetype_item = 2131427462;
        public static final int select_dialog_item_material = 2131427463;
        public static final int select_dialog_multichoice_material = 2131427464;
        public static final int select_dialog_singlechoice_material = 2131427465;
        public static final int support_simple_spinner_dropdown_item = 2131427466;
        public static final int view_add_download = 2131427469;
        public static final int view_add_download_horizontal = 2131427470;
        /**
         * view_item_quality, at 2131427471, is the highest layout literal. Adding a new entry
         * after it would keep the ascending order the rest of LayoutIds follows, although nothing
         * shown here relies on that order.
         */
        public static final int view_item_quality = 2131427471;

    }
}
