/*
 * Holds fixed int identifiers in three nested holder classes: strings, layouts and views. Nothing
 * is computed and nothing is instantiated, so callers read the static fields directly. Most fields
 * get their value in their declaration, but a few are blank finals assigned in a static
 * initializer, which changes how other classes see them. Within each nested class the values rise
 * strictly in the order the fields are listed. The three classes occupy separate ranges that do
 * not overlap, so no number appears twice in the whole file.
 */
package com.lt.plugin.displays;

/**
 * Serves only as a namespace: it declares no fields or methods of its own, and none of the nested
 * fields needs an instance.
 */
public final class PluginDisplayIds {
    /**
     * Identifiers for text entries, one value per field name. The values are not contiguous; for
     * example 2131755040 is followed by 2131755168. A value therefore cannot be reached by adding
     * to a neighbour's, so always refer to a field by name.
     */
    public static final class StringIds {
        /**
         * A field with an initializer like this one is a constant expression. A class that uses it
         * gets the number copied in when that class is compiled, so changing a value here does not
         * reach already compiled users until they are recompiled.
         */
        public static final int abc_action_bar_home_description = 2131755012;
        public static final int abc_action_bar_up_description = 2131755013;
        public static final int abc_action_menu_overflow_description = 2131755014;
        public static final int abc_action_mode_done = 2131755015;
        public static final int abc_activity_chooser_view_see_all = 2131755016;
        public static final int abc_activitychooserview_choose_application = 2131755017;
        public static final int abc_capital_off = 2131755018;
        public static final int abc_capital_on = 2131755019;
        public static final int abc_font_family_body_1_material = 2131755020;
        public static final int abc_font_family_body_2_material = 2131755021;
        public static final int abc_font_family_button_material = 2131755022;
        public static final int abc_font_family_caption_material = 2131755023;
        public static final int abc_font_family_display_1_material = 2131755024;
        public static final int abc_font_family_display_2_material = 2131755025;
        public static final int abc_font_family_display_3_material = 2131755026;
        public static final int abc_font_family_display_4_material = 2131755027;
        public static final int abc_font_family_headline_material = 2131755028;
        public static final int abc_font_family_menu_material = 2131755029;
        public static final int abc_font_family_subhead_material = 2131755030;
        public static final int abc_font_family_title_material = 2131755031;
        public static final int abc_search_hint = 2131755032;
        public static final int abc_searchview_description_clear = 2131755033;
        public static final int abc_searchview_description_query = 2131755034;
        public static final int abc_searchview_description_search = 2131755035;
        public static final int abc_searchview_description_submit = 2131755036;
        public static final int abc_searchview_description_voice = 2131755037;
        public static final int abc_shareactionprovider_share_with = 2131755038;
        public static final int abc_shareactionprovider_share_with_application = 2131755039;
        public static final int abc_toolbar_collapse_description = 2131755040;
        public static final int app_name = 2131755168;
        /**
         * Declared without a value and assigned in the static block below. The same holds for
         * plugin_displays_no_alert, plugin_displays_permission and plugin_displays_setting.
         */
        public static final int plugin_cancel;
        public static final int plugin_displays_cancel = 2131755327;
        public static final int plugin_displays_no_alert;
        public static final int plugin_displays_permission;
        public static final int plugin_displays_setting;
        public static final int plugin_go_setting = 2131755335;
        public static final int plugin_m_n = 2131755336;
        public static final int plugin_not_packaged = 2131755337;
        public static final int plugin_request_perm_setting = 2131755342;
        public static final int search_menu_title = 2131755362;
        public static final int status_bar_notification_info_overflow = 2131755384;

        static {
            // Java requires each blank static final above to be assigned exactly once here, or the
            // class does not compile. Because these four get their values in an initializer rather
            // than in their declarations, they are not constant expressions. Other classes read
            // them at run time, after this class is initialized, instead of copying the number in,
            // and they cannot serve as case labels in a switch.
            plugin_cancel = 2131755325;
            plugin_displays_no_alert = 2131755328;
            plugin_displays_permission = 2131755329;
            plugin_displays_setting = 2131755330;
        }
    }

    /**
     * Identifiers for layouts, following the same pattern as the strings. The values rise with
     * gaps, and one blank final, plugin_display_web, is filled in by the static block below.
     */
    public static final class LayoutIds {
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
        /**
         * A blank final whose value comes from the static initializer, so it is read at run time
         * and cannot be used as a switch case label.
         */
        public static final int plugin_display_web;
        public static final int select_dialog_item_material = 2131427463;
        public static final int select_dialog_multichoice_material = 2131427464;
        public static final int select_dialog_singlechoice_material = 2131427465;
        public static final int support_simple_spinner_dropdown_item = 2131427466;

        static {
            // The only assignment of plugin_display_web. Removing it leaves the blank final
            // unassigned, and the class will not compile.
            plugin_display_web = 2131427461;
        }
    }

    /**
     * The third and largest group of identifiers. All its values lie below both the layout range
     * and the string range.
     */
    public static final class ViewIds {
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
        public static final int add = 2131296302;
        public static final int alertTitle = 2131296308;
        public static final int always = 2131296333;
        public static final int async = 2131296334;
        public static final int beginning = 2131296338;
        public static final int blocking = 2131296340;
        public static final int bottom = 2131296341;
        public static final int buttonPanel = 2131296352;
        public static final int cancel_action = 2131296356;
        public static final int checkbox = 2131296366;
        public static final int chronometer = 2131296368;
        public static final int collapseActionView = 2131296373;
        public static final int contentPanel = 2131296376;
        public static final int custom = 2131296380;
        public static final int customPanel = 2131296381;
        public static final int decor_content_parent = 2131296383;
        public static final int default_activity_button = 2131296384;
        public static final int disableHome = 2131296392;
        public static final int edit_query = 2131296398;
        public static final int end = 2131296404;
        public static final int end_padder = 2131296405;
        public static final int expand_activities_button = 2131296410;
        public static final int expanded_menu = 2131296411;
        public static final int forever = 2131296420;
        public static final int home = 2131296481;
        public static final int homeAsUp = 2131296482;
        public static final int icon = 2131296484;
        public static final int icon_group = 2131296485;
        public static final int ifRoom = 2131296486;
        public static final int image = 2131296487;
        public static final int info = 2131296491;
        public static final int italic = 2131296493;
        public static final int left = 2131296511;
        public static final int line1 = 2131296512;
        public static final int line3 = 2131296513;
        public static final int listMode = 2131296516;
        public static final int list_item = 2131296517;
        public static final int media_actions = 2131296544;
        public static final int message = 2131296546;
        public static final int middle = 2131296547;
        public static final int multiply = 2131296550;
        public static final int never = 2131296566;
        public static final int none = 2131296568;
        public static final int normal = 2131296569;
        public static final int notification_background = 2131296570;
        public static final int notification_main_column = 2131296571;
        public static final int notification_main_column_container = 2131296572;
        public static final int parentPanel = 2131296581;
        public static final int progress_circular = 2131296589;
        public static final int progress_horizontal = 2131296591;
        public static final int radio = 2131296595;
        public static final int right = 2131296608;
        public static final int right_icon = 2131296609;
        public static final int right_side = 2131296610;
        public static final int screen = 2131296622;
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
        public static final int showCustom = 2131296645;
        public static final int showHome = 2131296646;
        public static final int showTitle = 2131296647;
        public static final int spacer = 2131296654;
        public static final int split_action_bar = 2131296658;
        public static final int src_atop = 2131296661;
        public static final int src_in = 2131296662;
        public static final int src_over = 2131296663;
        public static final int start = 2131296665;
        public static final int status_bar_latest_event_content = 2131296667;
        public static final int submenuarrow = 2131296670;
        public static final int submit_area = 2131296671;
        public static final int tabMode = 2131296675;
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
        public static final int uniform = 2131296729;
        public static final int up = 2131296730;
        public static final int useLogo = 2131296731;
        /**
         * Like the other blank finals in this file, it is assigned only in the static block below.
         */
        public static final int web;
        public static final int withText = 2131296744;
        public static final int wrap_content = 2131296746;

        static {
            // Gives web its value during class initialization. Code elsewhere that compares
            // against web therefore reads this field at run time and has to use if-else rather
            // than a switch case on it.
            web = 2131296743;
        }
    }
}
