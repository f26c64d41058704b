/*
 * Binds the view_row_like_button layout, whose root LinearLayout carries a CheckBox and a TextView
 * that are found by id. inflate creates the tree and defers to bind. bind resolves cbLikeButton,
 * then takes the root as lyLikeButton, then finds tvCount, and throws a NullPointerException
 * naming whichever id it could not find first.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.syveren.R;

public final class ViewRowLikeButtonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox cbLikeButton;

  @NonNull
  public final LinearLayout lyLikeButton;

  @NonNull
  public final TextView tvCount;

  private ViewRowLikeButtonBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox cbLikeButton, @NonNull LinearLayout lyLikeButton,
      @NonNull TextView tvCount) {
    this.rootView = rootView;
    this.cbLikeButton = cbLikeButton;
    this.lyLikeButton = lyLikeButton;
    this.tvCount = tvCount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRowLikeButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRowLikeButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never told to attach, so the view is attached here only if requested. A null
    // parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.view_row_like_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRowLikeButtonBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.cbLikeButton;
      CheckBox cbLikeButton = ViewBindings.findChildViewById(rootView, id);
      if (cbLikeButton == null) {
        break missingId;
      }

      // There is no lookup for lyLikeButton, because it is the root cast to LinearLayout, the same
      // object getRoot returns.
      LinearLayout lyLikeButton = (LinearLayout) rootView;

      id = R.id.tvCount;
      TextView tvCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCount == null) {
        break missingId;
      }

      return new ViewRowLikeButtonBinding((LinearLayout) rootView, cbLikeButton, lyLikeButton,
          tvCount);
    }
    // id still holds the value set before the failed lookup, for example R.id.tvCount when only
    // the count text is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
