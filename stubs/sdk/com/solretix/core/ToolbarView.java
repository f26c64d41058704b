// Stand-in for classes of a 3-D Secure challenge SDK (com.solretix.core) that the repo's CancelClickListener.java
// uses but the first commit lacks: the challenge toolbar's click callback.
package com.solretix.core;

import android.view.View;

final class ToolbarView {
    private ToolbarView() {
    }

    interface ClickListener {
        void onClick(View view);
    }
}
