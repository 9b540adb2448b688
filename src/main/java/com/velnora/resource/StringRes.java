/*
 * Holds string IDs for app_name, action_settings, hello_world and the xlistview header and footer
 * hint and time texts. As compile-time constants they are copied into code that uses them when it
 * is compiled.
 */
package com.velnora.resource;

public final class StringRes {
        public static final int action_settings = 0x7f060001;
        public static final int app_name = 0x7f060000;
        public static final int hello_world = 0x7f060002;
        public static final int xlistview_footer_hint_normal = 0x7f060006;
        public static final int xlistview_footer_hint_ready = 0x7f060007;
        public static final int xlistview_header_hint_loading = 0x7f060004;
        public static final int xlistview_header_hint_normal = 0x7f060008;
        public static final int xlistview_header_hint_ready = 0x7f060003;
        public static final int xlistview_header_last_time = 0x7f060005;
    }
