/*
 * Holds the layout IDs for activity_main and the xlistview header and footer.
 */
package com.velnora.resource;

public final class LayoutRes {
        public static final int activity_main = 0x7f030018;
        public static final int xlistview_footer = 0x7f03003a;
        public static final int xlistview_header = 0x7f03003b;
    }
