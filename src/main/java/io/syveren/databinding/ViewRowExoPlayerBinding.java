/*
 * Binds the view_row_exo_player layout: a LinearLayout root, also exposed as lyConstraint, that
 * holds a media3 PlayerView named videoView. inflate builds the view tree and delegates to bind.
 * bind aliases the root and requires videoView, throwing a NullPointerException with its resource
 * name when it is absent.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.syveren.R;

public final class ViewRowExoPlayerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView; bind assigns the cast root to both.
   */
  @NonNull
  public final LinearLayout lyConstraint;

  @NonNull
  public final PlayerView videoView;

  private ViewRowExoPlayerBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout lyConstraint, @NonNull PlayerView videoView) {
    this.rootView = rootView;
    this.lyConstraint = lyConstraint;
    this.videoView = videoView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRowExoPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRowExoPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_row_exo_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRowExoPlayerBinding bind(@NonNull View rootView) {
    // The root carries the lyConstraint id, so it is cast rather than looked up. A root that is
    // not a LinearLayout fails here with ClassCastException.
    LinearLayout lyConstraint = (LinearLayout) rootView;

    // Searched only under the root. The found view must be a PlayerView, or the assignment throws
    // ClassCastException.
    PlayerView videoView = ViewBindings.findChildViewById(rootView, R.id.videoView);
    if (videoView == null) {
      String missingId = rootView.getResources().getResourceName(R.id.videoView);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new ViewRowExoPlayerBinding((LinearLayout) rootView, lyConstraint, videoView);
  }
}
