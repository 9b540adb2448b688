/*
 * Holds integer view IDs for action_settings and the parts of the xlistview header and footer. As
 * static final ints they are compile-time constants, copied into any code that uses them, so
 * changing a value means recompiling that code.
 */
package com.velnora.resource;

public final class IdRes {
        public static final int action_settings = 0x7f080106;
        public static final int xlistview_footer_content = 0x7f0800f9;
        public static final int xlistview_footer_hint_textview = 0x7f0800fb;
        public static final int xlistview_footer_progressbar = 0x7f0800fa;
        public static final int xlistview_header_arrow = 0x7f080100;
        public static final int xlistview_header_content = 0x7f0800fc;
        public static final int xlistview_header_hint_textview = 0x7f0800fe;
        public static final int xlistview_header_progressbar = 0x7f080101;
        public static final int xlistview_header_text = 0x7f0800fd;
        public static final int xlistview_header_time = 0x7f0800ff;
    }
