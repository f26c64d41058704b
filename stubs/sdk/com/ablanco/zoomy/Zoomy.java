// Stand-in for Zoomy (com.ablanco.zoomy:zoomy): a pinch on the target view scales it in place and it springs
// back when the fingers lift; a tap goes to the tap listener.
package com.ablanco.zoomy;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

public final class Zoomy {
    private Zoomy() {
    }

    public interface TapListener {
        void onTap(View v);
    }

    public static class Builder {
        private final Context context;
        private View target;
        private boolean immersiveMode = true;
        private TapListener tapListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder target(View target) {
            this.target = target;
            return this;
        }

        /** Kept for the API; the stand-in zooms in place and never changes the system bars. */
        public Builder enableImmersiveMode(boolean enable) {
            this.immersiveMode = enable;
            return this;
        }

        public Builder tapListener(TapListener listener) {
            this.tapListener = listener;
            return this;
        }

        @SuppressLint("ClickableViewAccessibility")
        public void register() {
            final View view = target;
            if (view == null) {
                throw new IllegalStateException("Target view must not be null");
            }
            final TapListener tap = tapListener;
            // The stub sets the view's click listener, so with no tap listener any click listener
            // already on the view is cleared. The library only installs a touch listener and
            // leaves click listeners alone.
            view.setOnClickListener(tap == null ? null : tap::onTap);
            final ScaleGestureDetector detector = new ScaleGestureDetector(context,
                    new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                        @Override
                        public boolean onScale(ScaleGestureDetector d) {
                            float scale = Math.max(1f, Math.min(view.getScaleX() * d.getScaleFactor(), 5f));
                            view.setScaleX(scale);
                            view.setScaleY(scale);
                            return true;
                        }
                    });
            view.setOnTouchListener((v, event) -> {
                if (event.getPointerCount() < 2 && v.getScaleX() == 1f) {
                    return false;
                }
                detector.onTouchEvent(event);
                v.setPressed(false);
                if (v.getParent() != null) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                }
                int action = event.getActionMasked();
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    v.animate().scaleX(1f).scaleY(1f).start();
                }
                return true;
            });
        }
    }
}
