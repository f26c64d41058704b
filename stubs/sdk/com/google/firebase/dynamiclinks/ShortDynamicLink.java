// Stand-in for Firebase Dynamic Links (com.google.firebase:firebase-dynamic-links): a short link and its preview link.
// component1/component2 are also members here, so `val (shortLink, previewLink) = result` works with or without the
// ktx imports (several callers destructure without importing them).
package com.google.firebase.dynamiclinks;

import android.net.Uri;

public interface ShortDynamicLink {
    Uri getShortLink();

    Uri getPreviewLink();

    default Uri component1() {
        return getShortLink();
    }

    default Uri component2() {
        return getPreviewLink();
    }

    @interface Suffix {
        int SHORT = 2;
    }
}
