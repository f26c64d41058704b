package com.privinia.offerwall;

public final class R {
    public static final class id {
        public static final int webView = 2131431201;
        public static final int pr_loading = 2131430155;
        private id() {
        }
    }

    public static final class layout {
        public static final int activity_rd_web = 2131624050;
        private layout() {
        }
    }

    public static final class string {
        public static final int com_privinia_alert_error_format = 2132017646;
        public static final int com_privinia_alert_package_is_not_installed = 2132017647;
        public static final int com_privinia_alert_run_package = 2132017648;
        public static final int com_privinia_close = 2132017649;
        public static final int com_privinia_loading = 2132017650;
        public static final int com_privinia_move = 2132017651;
        public static final int com_privinia_name = 2132017652;
        public static final int com_privinia_ok = 2132017653;
        private string() {
        }
    }

    private R() {
    }
}
