package com.tosspayments.paymentsdk;

public final class R {
    private R() {
    }

    public static final class layout {
        public static final int activity_tosspayment = 2131624055;
        public static final int view_payment_widget = 2131624896;
        public static final int view_tosspayment = 2131624978;

        private layout() {
        }
    }

    public static final class id {
        public static final int payment_view = 2131430032;
        public static final int payment_webview_container = 2131430033;
        public static final int webview_payment = 2131431209;

        private id() {
        }
    }
}
