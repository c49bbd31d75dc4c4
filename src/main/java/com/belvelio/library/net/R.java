package com.belvelio.library.net;

public final class R {
    public static final class color {
        public static final int white = 2131624044;
    }
    public static final class dimen {
        public static final int padding_left_right = 2131232852;
        public static final int padding_top_bottom = 2131232853;
    }
    public static final class mipmap {
        public static final int toast_background = 2130903851;
    }
    public static final class layout {
        public static final int toast_business_layout = 2130968792;
        public static final int toast_layout = 2130968793;
    }
    public static final class string {
        public static final int app_name = 2131296362;
    }
    public static final class id {
        public static final int toast_title = 2131690354;
    }
}
