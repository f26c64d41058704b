package com.iamport.sdk;

public final class R {

    private R() {
    }

    public static final class color {

        public static final int background = 2131099710;

        public static final int background800 = 2131099711;

        public static final int background900 = 2131099712;

        public static final int black = 2131099718;

        public static final int black_70 = 2131099726;

        public static final int bug = 2131099744;

        public static final int colorAccent = 2131100009;

        public static final int colorPrimary = 2131100021;

        public static final int colorPrimaryDark = 2131100022;

        public static final int dark = 2131100074;

        public static final int dragon = 2131100141;

        public static final int electric = 2131100145;

        public static final int fairy = 2131100155;

        public static final int fighting = 2131100158;

        public static final int fire = 2131100159;

        public static final int flying = 2131100160;

        public static final int ghost = 2131100189;

        public static final int grass = 2131100431;

        public static final int gray_21 = 2131100432;

        public static final int ground = 2131100435;

        public static final int ice = 2131100439;

        public static final int md_amber_700 = 2131101097;

        public static final int md_blue_100 = 2131101098;

        public static final int md_blue_200 = 2131101099;

        public static final int md_green_100 = 2131101100;

        public static final int md_green_200 = 2131101101;

        public static final int md_orange_100 = 2131101102;

        public static final int md_orange_200 = 2131101103;

        public static final int md_yellow_100 = 2131101104;

        public static final int md_yellow_200 = 2131101105;

        public static final int poison = 2131101308;

        public static final int psychic = 2131101320;

        public static final int rock = 2131101668;

        public static final int skyBlue = 2131101677;

        public static final int steel = 2131101689;

        public static final int water = 2131101763;

        public static final int white = 2131101764;

        public static final int white_12 = 2131101766;

        public static final int white_56 = 2131101767;

        public static final int white_70 = 2131101768;

        public static final int white_87 = 2131101769;

        public static final int white_93 = 2131101770;

        public static final int yellow = 2131101773;

        private color() {
        }
    }

    public static final class drawable {
        public static final int ic_find = 2131231758;
        public static final int ic_delete = 2131231753;

        private drawable() {
        }
    }

    public static final class id {

        public static final int animationView = 2131427521;

        public static final int loading = 2131429508;

        public static final int webview = 2131431206;

        public static final int webview_activity = 2131431208;

        private id() {
        }
    }

    public static final class layout {

        public static final int loading = 2131624554;

        public static final int webview_activity = 2131624980;

        private layout() {
        }
    }

    public static final class raw {

        public static final int animation = 2131951616;

        private raw() {
        }
    }

    public static final class string {

        public static final int app_name = 2132017208;

        public static final int buy = 2132017231;

        private string() {
        }
    }

    public static final class style {

        public static final int AppTheme = 2132082699;

        public static final int Theme_AppCompat_Transparent_NoActionBar = 2132083655;

        public static final int Theme_AppCompat_Transparent_NoActionBar2 = 2132083656;

        private style() {
        }
    }
}
