package com.draderel.vungleplugin;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class dimen {
        public static final int padding_large=0x7f0a0002;
        public static final int padding_medium=0x7f0a0001;
        public static final int padding_small=0x7f0a0000;
    }
    public static final class drawable {
        public static final int ic_action_search=0x7f020041;
        public static final int ic_launcher=0x7f020042;
        public static final int vunglepub_sdk_close=0x7f020049;
        public static final int vunglepub_sdk_mute=0x7f02004a;
        public static final int vunglepub_sdk_unmute=0x7f02004b;
    }
    public static final class id {
        public static final int btn=0x7f080008;
        public static final int btn2=0x7f080009;
        public static final int menu_settings=0x7f08002b;
        public static final int textView1=0x7f080007;
    }
    public static final class layout {
        public static final int activity_vungle_main=0x7f030001;
    }
    public static final class menu {
        public static final int activity_vungle_main=0x7f0b0001;
    }
    public static final class string {
        public static final int app_name=0x7f050000;
        public static final int hello_world=0x7f05001b;
        public static final int menu_settings=0x7f05001c;
        public static final int title_activity_vungle_main=0x7f05001d;
    }
    public static final class style {
        public static final int AppTheme=0x7f060001;
    }
}
