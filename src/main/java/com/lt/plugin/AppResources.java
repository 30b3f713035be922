/*
 * Holds fixed integer ids of string resources for plugin code to pass to getString and the message
 * helpers. PluginActivity uses plugin_request_perm_setting, plugin_go_setting and plugin_cancel
 * for the permission settings prompt, and PluginRegistry.dispatch shows plugin_m_n. Each value
 * must equal the id of the same string in the built app. Otherwise getString returns a different
 * text or throws Resources.NotFoundException.
 */
package com.lt.plugin;

public final class AppResources {

  /**
   * Nested so callers write AppResources.Strings.name, as PluginActivity and PluginRegistry do.
   */
  public static final class Strings {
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
     * These five are blank finals set in the static block, so they are not compile-time constants.
     * Classes that read them load the value from here at run time. Fields initialised on their
     * declaration, such as app_name, are instead copied into each reading class when that class is
     * compiled.
     */
    public static final int plugin_cancel;
    public static final int plugin_go_setting;
    public static final int plugin_m_n;
    public static final int plugin_not_packaged;
    public static final int plugin_request_perm_setting;
    public static final int search_menu_title = 2131755362;
    public static final int status_bar_notification_info_overflow = 2131755384;

    static {
      plugin_cancel = 2131755325;
      plugin_go_setting = 2131755335;
      plugin_m_n = 2131755336;
      plugin_not_packaged = 2131755337;
      plugin_request_perm_setting = 2131755342;
    }
  }
}
