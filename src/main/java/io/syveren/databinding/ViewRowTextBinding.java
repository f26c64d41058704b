/*
 * Binds the text row layout: a LinearLayout root, exposed both by getRoot and as lyText, and the
 * TextView tvText inside it. inflate reads R.layout.view_row_text and passes the view to bind,
 * which throws naming tvText if that id is missing.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.syveren.R;

public final class ViewRowTextBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The root view itself, set by cast in bind, so it and getRoot return one object.
   */
  @NonNull
  public final LinearLayout lyText;

  @NonNull
  public final TextView tvText;

  private ViewRowTextBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout lyText,
      @NonNull TextView tvText) {
    this.rootView = rootView;
    this.lyText = lyText;
    this.tvText = tvText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRowTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRowTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only; when attachToParent is true, addView attaches the row
    // and parent must not be null.
    View root = inflater.inflate(R.layout.view_row_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRowTextBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up so a missing one can be named in the error.
    int id;
    missingId: {
      // A root that is not a LinearLayout throws ClassCastException here, before the tvText
      // lookup.
      LinearLayout lyText = (LinearLayout) rootView;

      id = R.id.tvText;
      TextView tvText = ViewBindings.findChildViewById(rootView, id);
      if (tvText == null) {
        break missingId;
      }

      return new ViewRowTextBinding((LinearLayout) rootView, lyText, tvText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
