package com.tnkfactory.framework;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int app_name = 2132017208;

        private string() {
        }
    }

    public static final class color {
        public static final int colorAccent = 2131100009;
        public static final int colorPrimary = 2131100021;
        public static final int colorPrimaryDark = 2131100022;

        private color() {
        }
    }
}
