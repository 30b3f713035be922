/*
 * Groups fixed int constants named after strings, nested in the Strings class under the final
 * Resource class. No method here reads them, and they hold no text themselves.
 */
package com.aliyun.resource;

public final class Resource {
    /**
     * These are static final int fields set from literals, so they are compile-time constants and
     * Java copies their values into every class that reads them. Changing a value here only
     * reaches those classes once they are recompiled.
     */
    public final static class Strings {
        /**
         * Declaration order follows neither the names nor the numeric values, so a new entry can
         * go anywhere in the list. Every value shares the high part 0x7f1000 and differs in the
         * low byte.
         */
        public static final int alivc_err_decode_failed = 0x7f100049;
        
        /**
         * app_name sits among the alivc_ entries without their prefix.
         */
        public static final int app_name = 0x7f1000a0;
        public static final int alivc_err_video_format_unsupported = 0x7f100073;
        public static final int alivc_err_no_memory = 0x7f100063;
        public static final int alivc_err_no_network = 0x7f100064;
        public static final int alivc_err_data_error = 0x7f100048;
        public static final int alivc_err_no_storage_permission = 0x7f100065;
        public static final int alivc_err_play_failed = 0x7f100068;
        public static final int alivc_err_function_denied = 0x7f10005a;
        public static final int alivc_err_invalid_inutfile = 0x7f10005c;
        public static final int alivc_err_playauth_parse_failed = 0x7f100069;
        /**
         * This name uses the aliv_ spelling, and code referring to it must use that exact name.
         */
        public static final int aliv_err_download_invalid_save_path = 0x7f100038;
        public static final int alivc_err_no_inputfile = 0x7f100062;
        public static final int alivc_err_download_get_key = 0x7f10004d;
        public static final int alivc_err_auth_expried = 0x7f100047;
        public static final int alivc_err_download_server_invalid_param = 0x7f100059;
        public static final int alivc_err_illegalstatus = 0x7f10005b;
        public static final int alivc_err_read_metadata_failed = 0x7f10006b;
        public static final int alivc_err_download_no_match = 0x7f100053;
        public static final int alivc_err_invalid_param = 0x7f10005d;
        public static final int alivc_download_mode_changed = 0x7f100045;
        public static final int alivc_err_download_no_encrypt_file = 0x7f100052;
        public static final int alivc_err_download_no_permission = 0x7f100055;
        public static final int alivc_err_media_abort = 0x7f100060;
        public static final int alivc_err_download_network_timeout = 0x7f100051;
        /**
         * alivc_success, like alivc_download_mode_changed and app_name, has no err in its name.
         */
        public static final int alivc_success = 0x7f10009b;
        public static final int alivc_err_request_error = 0x7f10006d;
        public static final int alivc_err_download_already_added = 0x7f10004a;
        public static final int alivc_err_download_config_not_set = 0x7f10004b;
        public static final int alivc_err_server_invalid_param = 0x7f100070;
        public static final int alivc_err_request_data_error = 0x7f10006c;
        public static final int alivc_err_no_support_codec = 0x7f100066;
        public static final int alivc_err_download_item_not_add = 0x7f100050;
        public static final int alivc_err_download_no_network = 0x7f100054;
        public static final int alivc_err_vencrypted_video_unsuported = 0x7f100072;
        public static final int alivc_err_request_saas_server_error = 0x7f10006f;
        public static final int alivc_err_read_data_failed = 0x7f10006a;
        public static final int alivc_err_media_unsopproted = 0x7f100061;
        public static final int alivc_err_download_request_mts_serveer_error = 0x7f100057;
        public static final int alivc_err_no_view = 0x7f100067;
        public static final int alivc_err_download_config_param_not_right = 0x7f10004c;
        public static final int alivc_err_download_no_space = 0x7f100056;
        public static final int alivc_err_request_mts_server_error = 0x7f10006e;
        public static final int alivc_err_download_request_saas_server_error = 0x7f100058;
        public static final int alivc_err_unkown = 0x7f100071;
        public static final int alivc_err_download_invalid_inputfile = 0x7f10004e;
        public static final int alivc_err_loading_timeout = 0x7f10005f;
        public static final int alivc_err_loading_failed = 0x7f10005e;
        /**
         * All 49 values differ from one another, so each value maps back to exactly one name; a
         * new entry should keep that true.
         */
        public static final int alivc_err_download_invalid_url = 0x7f10004f;
        
    }
}
