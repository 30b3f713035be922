/*
 * Supplies integer identifiers for string resources as static final fields of the nested StringIds
 * class; PNotification reads pn_notify to format its badge text. The fields are blank finals
 * assigned once in a static initializer, so they are not compile-time constants, and code that
 * reads them takes the values from this class at run time instead of copying them in when
 * compiled. Each value has to equal the id the packaged app gives the resource of the same name,
 * or lookups fail or return a different string.
 */
package com.lt.plugin.notification;

/**
 * The class is final and holds no instance state; its only member is StringIds.
 */
public final class ResourceIds {
    /**
     * Field names follow resource names, and the shown use is context.getString(id, args) in
     * PNotification.
     */
    public static final class StringIds {
        /**
         * PNotification passes this id to getString with the badge count as the single format
         * argument, so a placeholder in the resource, if any, receives an int.
         */
        public static final int pn_notify;
        public static final int abc_action_bar_home_description;
        public static final int abc_action_bar_up_description;
        public static final int abc_action_menu_overflow_description;
        public static final int abc_action_mode_done;
        public static final int abc_activity_chooser_view_see_all;
        public static final int abc_activitychooserview_choose_application;
        public static final int abc_capital_off;
        public static final int abc_capital_on;
        public static final int abc_font_family_body_1_material;
        public static final int abc_font_family_body_2_material;
        public static final int abc_font_family_button_material;
        public static final int abc_font_family_caption_material;
        public static final int abc_font_family_display_1_material;
        public static final int abc_font_family_display_2_material;
        public static final int abc_font_family_display_3_material;
        public static final int abc_font_family_display_4_material;
        public static final int abc_font_family_headline_material;
        public static final int abc_font_family_menu_material;
        public static final int abc_font_family_subhead_material;
        public static final int abc_font_family_title_material;
        public static final int abc_search_hint;
        public static final int abc_searchview_description_clear;
        public static final int abc_searchview_description_query;
        public static final int abc_searchview_description_search;
        public static final int abc_searchview_description_submit;
        public static final int abc_searchview_description_voice;
        public static final int abc_shareactionprovider_share_with;
        public static final int abc_shareactionprovider_share_with_application;
        public static final int abc_toolbar_collapse_description;
        public static final int app_name;
        public static final int plugin_cancel;
        public static final int plugin_go_setting;
        public static final int plugin_m_n;
        public static final int plugin_not_packaged;
        public static final int plugin_request_perm_setting;
        public static final int search_menu_title;
        public static final int status_bar_notification_info_overflow;

        static {
            // Every blank final must be assigned exactly once in this block or the class does not
            // compile, so a new field needs its own line here; an id with no matching resource
            // makes Context.getString throw Resources.NotFoundException.
            pn_notify = 2131755349;
            abc_action_bar_home_description = 2131755012;
            abc_action_bar_up_description = 2131755013;
            abc_action_menu_overflow_description = 2131755014;
            abc_action_mode_done = 2131755015;
            abc_activity_chooser_view_see_all = 2131755016;
            abc_activitychooserview_choose_application = 2131755017;
            abc_capital_off = 2131755018;
            abc_capital_on = 2131755019;
            abc_font_family_body_1_material = 2131755020;
            abc_font_family_body_2_material = 2131755021;
            abc_font_family_button_material = 2131755022;
            abc_font_family_caption_material = 2131755023;
            abc_font_family_display_1_material = 2131755024;
            abc_font_family_display_2_material = 2131755025;
            abc_font_family_display_3_material = 2131755026;
            abc_font_family_display_4_material = 2131755027;
            abc_font_family_headline_material = 2131755028;
            abc_font_family_menu_material = 2131755029;
            abc_font_family_subhead_material = 2131755030;
            abc_font_family_title_material = 2131755031;
            abc_search_hint = 2131755032;
            abc_searchview_description_clear = 2131755033;
            abc_searchview_description_query = 2131755034;
            abc_searchview_description_search = 2131755035;
            abc_searchview_description_submit = 2131755036;
            abc_searchview_description_voice = 2131755037;
            abc_shareactionprovider_share_with = 2131755038;
            abc_shareactionprovider_share_with_application = 2131755039;
            abc_toolbar_collapse_description = 2131755040;
            app_name = 2131755168;
            plugin_cancel = 2131755325;
            plugin_go_setting = 2131755335;
            plugin_m_n = 2131755336;
            plugin_not_packaged = 2131755337;
            plugin_request_perm_setting = 2131755342;
            search_menu_title = 2131755362;
            status_bar_notification_info_overflow = 2131755384;
        }
    }
}
