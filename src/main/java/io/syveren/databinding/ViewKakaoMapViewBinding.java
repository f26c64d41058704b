/*
 * Binds a layout whose ConstraintLayout root holds a map host container and a text row with a
 * label. bind starts by reusing the root as lyConstraint, then looks up lyMapView, lyText and
 * tvText in that order. The reported id is therefore the first of those three that is absent. The
 * inflate overloads inflate the layout, attach it when asked, and then call bind.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.syveren.R;

public final class ViewKakaoMapViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same view as rootView; bind assigns the cast root here.
   */
  @NonNull
  public final ConstraintLayout lyConstraint;

  @NonNull
  public final ConstraintLayout lyMapView;

  @NonNull
  public final LinearLayout lyText;

  @NonNull
  public final TextView tvText;

  private ViewKakaoMapViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout lyConstraint, @NonNull ConstraintLayout lyMapView,
      @NonNull LinearLayout lyText, @NonNull TextView tvText) {
    this.rootView = rootView;
    this.lyConstraint = lyConstraint;
    this.lyMapView = lyMapView;
    this.lyText = lyText;
    this.tvText = tvText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewKakaoMapViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewKakaoMapViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so the parent only contributes layout params; attaching
    // happens by hand below and needs a non-null parent.
    View root = inflater.inflate(R.layout.view_kakao_map_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewKakaoMapViewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Runs before any lookup, so a root that is not a ConstraintLayout throws ClassCastException
      // even when every child exists, and before a missing child could be reported.
      ConstraintLayout lyConstraint = (ConstraintLayout) rootView;

      id = R.id.lyMapView;
      ConstraintLayout lyMapView = ViewBindings.findChildViewById(rootView, id);
      if (lyMapView == null) {
        break missingId;
      }

      id = R.id.lyText;
      LinearLayout lyText = ViewBindings.findChildViewById(rootView, id);
      if (lyText == null) {
        break missingId;
      }

      id = R.id.tvText;
      TextView tvText = ViewBindings.findChildViewById(rootView, id);
      if (tvText == null) {
        break missingId;
      }

      return new ViewKakaoMapViewBinding((ConstraintLayout) rootView, lyConstraint, lyMapView,
          lyText, tvText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
