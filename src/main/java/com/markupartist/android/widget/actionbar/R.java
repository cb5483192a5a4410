package com.markupartist.android.widget.actionbar;

public final class R {
    public static final class attr {
        public static final int title2 = 2130771976;
    }
    public static final class color {
        public static final int actionbar_background_end = 2131296259;
        public static final int actionbar_background_item_pressed_end = 2131296261;
        public static final int actionbar_background_item_pressed_start = 2131296260;
        public static final int actionbar_background_start = 2131296258;
        public static final int actionbar_separator = 2131296256;
        public static final int actionbar_title = 2131296257;
    }
    public static final class dimen {
        public static final int actionbar_height = 2131034116;
        public static final int actionbar_item_height = 2131034117;
        public static final int actionbar_item_width = 2131034118;
    }
    public static final class drawable {
        public static final int actionbar_back_indicator = 2130837504;
        public static final int actionbar_background = 2130837505;
        public static final int actionbar_btn = 2130837506;
        public static final int actionbar_btn_normal = 2130837507;
        public static final int actionbar_btn_pressed = 2130837508;
        public static final int icon = 2130837542;
    }
    public static final class id {
        public static final int actionbar_actions = 2131099661;
        public static final int actionbar_home = 2131099656;
        public static final int actionbar_home_bg = 2131099658;
        public static final int actionbar_home_btn = 2131099659;
        public static final int actionbar_home_is_back = 2131099660;
        public static final int actionbar_home_logo = 2131099657;
        public static final int actionbar_item = 2131099664;
        public static final int actionbar_progress = 2131099662;
        public static final int actionbar_title = 2131099663;
        public static final int screen = 2131099655;
    }
    public static final class layout {
        public static final int actionbar = 2130903041;
        public static final int actionbar_item = 2130903042;
    }
    public static final class string {
        public static final int actionbar_activity_not_found = 2131165186;
        public static final int app_name = 2131165185;
    }
    public static final class style {
        public static final int ActionBar = 2131230725;
        public static final int ActionBarHomeItem = 2131230727;
        public static final int ActionBarHomeLogo = 2131230728;
        public static final int ActionBarItem = 2131230726;
        public static final int ActionBarProgressBar = 2131230729;
    }
    public static final class styleable {
        public static final int[] ActionBar = { 0x7f010008 };
        public static final int ActionBar_title2 = 0;
    }
}
