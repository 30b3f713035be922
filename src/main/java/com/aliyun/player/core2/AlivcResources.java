/*
 * Holds int constants reached as AlivcResources.StringResources.name, grouped by name into quality
 * definition labels, quality-change failures, player and download errors, one success entry and
 * the download_error entries. Nothing in this file reads them. Code elsewhere passes them around
 * as plain ints, as with the three OnChangeQualityListener error codes, so a value can only be
 * matched back to its name by comparing it against these fields. Adding a name means adding one
 * line with a value not yet used anywhere in StringResources.
 */
package com.aliyun.player.core2;

/**
 * Declares no members of its own; the outer class only gives the nested StringResources its
 * qualified name.
 */
public final class AlivcResources {
    /**
     * Every field is a compile-time constant, so Java inlines its value into each class that reads
     * it. After changing a number, recompile every user, including the OnChangeQualityListener codes.
     */
    public static final class StringResources {

        /**
         * All values in this class differ, so any int here maps back to exactly one name. Keep a
         * new value distinct, or two names become indistinguishable wherever only the number is
         * passed, as with OnChangeQualityListener codes. The numbers are not in name order, so look
         * entries up by name, never by position or range.
         */
        public static final int alivc_hd_definition =                       2131755127;
        /**
         * For instance alivc_fd_definition is 2131755126, one below alivc_hd_definition at
         * 2131755127, although it is declared after it. Sorting the definition names by value
         * therefore does not give their declaration order.
         */
        public static final int alivc_fd_definition =                       2131755126;
        public static final int alivc_hq_definition =                       2131755128;
        public static final int alivc_k2_definition =                       2131755129;
        public static final int alivc_k4_definition =                       2131755130;
        public static final int alivc_ld_definition =                       2131755131;
        /**
         * The five alivc_mts_ definitions take consecutive values 2131755135 to 2131755139 in the
         * order declared. alivc_od_definition, alivc_sd_definition and alivc_sq_definition lie
         * further up, at 2131755146, 2131755153 and 2131755161.
         */
        public static final int alivc_mts_fhd_definition =                  2131755135;
        public static final int alivc_mts_hd_definition =                   2131755136;
        public static final int alivc_mts_ld_definition =                   2131755137;
        public static final int alivc_mts_sd_definition =                   2131755138;
        public static final int alivc_mts_xld_definition =                  2131755139;
        public static final int alivc_od_definition =                       2131755146;
        public static final int alivc_sd_definition =                       2131755153;
        public static final int alivc_sq_definition =                       2131755161;
        /**
         * These three are copied into OnChangeQualityListener as ERROR_CANNOT_CHANGE_QUALITY,
         * ERROR_NO_MEDIAPLAYER and ERROR_QUALITY_SAME.
         */
        public static final int alivc_cannot_change_quality =               2131755067;
        /**
         * alivc_no_mediaplayer at 2131755145 sits between alivc_mts_xld_definition at 2131755139
         * and alivc_od_definition at 2131755146, so a value range cannot select one group.
         */
        public static final int alivc_no_mediaplayer =                      2131755145;
        public static final int alivc_quality_same =                        2131755149;

        /**
         * The error names from here to alivc_download_mode_changed take values from 2131755077 to
         * 2131755123, plus aliv_err_download_invalid_save_path at 2131755064. None of them equals
         * a definition or quality-change value above.
         */
        public static final int alivc_err_media_unsopproted =               2131755105;
        public static final int alivc_err_function_denied =                 2131755098;
        public static final int alivc_err_play_failed =                     2131755112;
        public static final int alivc_err_invalid_inutfile =                2131755100;
        public static final int alivc_err_vencrypted_video_unsuported  =    2131755122;
        public static final int alivc_err_data_error =                      2131755080;
        public static final int alivc_err_video_format_unsupported =        2131755123;
        public static final int alivc_err_invalid_param =                   2131755101;
        public static final int alivc_err_no_view =                         2131755111;
        public static final int alivc_err_request_error =                   2131755117;
        public static final int alivc_err_no_network =                      2131755108;
        public static final int alivc_err_server_invalid_param =            2131755120;
        public static final int alivc_err_auth_expried =                    2131755079;
        public static final int alivc_err_read_data_failed =                2131755114;
        public static final int alivc_err_read_metadata_failed =            2131755115;
        public static final int alivc_err_no_support_codec =                2131755110;
        public static final int alivc_err_no_memory =                       2131755107;
        public static final int alivc_err_request_data_error =              2131755116;
        public static final int alivc_err_media_abort =                     2131755104;
        public static final int alivc_err_no_inputfile =                    2131755106;
        public static final int alivc_err_illegalstatus =                   2131755099;
        public static final int alivc_err_request_saas_server_error =       2131755119;
        public static final int alivc_err_request_mts_server_error =        2131755118;
        public static final int alivc_err_unkown =                          2131755121;
        public static final int alivc_err_loading_timeout =                 2131755103;
        public static final int alivc_err_loading_failed =                  2131755102;
        public static final int alivc_err_no_storage_permission =           2131755109;
        /**
         * The alivc_err_download_ entries use 2131755082 to 2131755097.
         * aliv_err_download_invalid_save_path has a different prefix and lies outside that span,
         * so a prefix search for alivc_err_download misses it.
         */
        public static final int alivc_err_download_already_added =          2131755082;
        public static final int alivc_err_download_network_timeout =        2131755089;
        public static final int alivc_err_download_invalid_url =            2131755087;
        public static final int alivc_err_download_server_invalid_param =   2131755097;
        public static final int alivc_err_download_invalid_inputfile =      2131755086;
        public static final int alivc_err_download_no_permission =          2131755093;
        public static final int alivc_err_download_item_not_add =           2131755088;
        public static final int alivc_err_download_get_key =                2131755085;
        public static final int alivc_err_download_request_saas_server_error=2131755096;
        public static final int alivc_err_download_request_mts_serveer_error =  2131755095;
        public static final int alivc_err_download_no_encrypt_file =        2131755090;
        public static final int alivc_err_download_config_not_set =         2131755083;
        public static final int alivc_err_download_config_param_not_right =     2131755084;
        public static final int alivc_err_download_no_match =               2131755091;
        public static final int aliv_err_download_invalid_save_path =       2131755064;
        public static final int alivc_err_download_no_space =               2131755094;
        public static final int alivc_err_download_no_network =             2131755092;
        public static final int alivc_err_decode_failed =                   2131755081;
        public static final int alivc_err_playauth_parse_failed =           2131755113;
        /**
         * alivc_download_mode_changed has no err_ in its name, yet its value 2131755077 lies
         * inside the error span, so a value range cannot tell it apart from the errors.
         */
        public static final int alivc_download_mode_changed =               2131755077;

        /**
         * alivc_success at 2131755163 is the largest value among the alivc_ names; every
         * download_error_ value below is larger still.
         */
        public static final int alivc_success =                             2131755163;
        /**
         * The ten download_error_ entries fill 2131755199 through 2131755208 with no gap. Ordered
         * by value they run curl_download, curl_init, curl_opt, dest_open_fail, disk_full,
         * invalid_secret_image, source_open_fail, stopped, unkown, url_size, which differs from
         * the order declared here.
         */
        public static final  int download_error_source_open_fail =          2131755205;
        public static final  int download_error_dest_open_fail =            2131755202;
        public static final  int download_error_disk_full =                 2131755203;
        public static final  int download_error_stopped =                   2131755206;
        public static final  int download_error_unkown =                    2131755207;
        public static final  int download_error_url_size =                  2131755208;
        public static final  int download_error_curl_opt =                  2131755201;
        public static final  int download_error_curl_download =             2131755199;
        public static final  int download_error_curl_init =                 2131755200;
        public static final  int download_error_invalid_secret_image =      2131755204;
    }
}
