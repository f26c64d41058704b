/*
 * Binds the view_chat_user_list layout, a LinearLayout root, to one ImageView and three TextViews
 * held as non-null fields. Both inflate paths end in bind, which finds each child by id and
 * refuses to build a partial binding. A missing child raises a NullPointerException naming its
 * resource, and a root of another type raises ClassCastException.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.syveren.R;

public final class ViewChatUserListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivChatProfile;

  @NonNull
  public final TextView tvBlockUser;

  @NonNull
  public final TextView tvChatName;

  @NonNull
  public final TextView tvReport;

  private ViewChatUserListBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivChatProfile, @NonNull TextView tvBlockUser,
      @NonNull TextView tvChatName, @NonNull TextView tvReport) {
    this.rootView = rootView;
    this.ivChatProfile = ivChatProfile;
    this.tvBlockUser = tvBlockUser;
    this.tvChatName = tvChatName;
    this.tvReport = tvReport;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewChatUserListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewChatUserListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches by itself, so the call returns the new root. The addView below
    // attaches it only when asked, and then requires a non-null parent.
    View root = inflater.inflate(R.layout.view_chat_user_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewChatUserListBinding bind(@NonNull View rootView) {
    // id holds the view looked up last, so a missing one can be named in the error.
    int id;
    // The order is ivChatProfile, tvBlockUser, tvChatName, tvReport. id is updated before each
    // search, so a break leaves it at the first view not found. If tvBlockUser and tvReport are
    // both missing, only tvBlockUser is named.
    missingId: {
      id = R.id.ivChatProfile;
      ImageView ivChatProfile = ViewBindings.findChildViewById(rootView, id);
      if (ivChatProfile == null) {
        break missingId;
      }

      id = R.id.tvBlockUser;
      TextView tvBlockUser = ViewBindings.findChildViewById(rootView, id);
      if (tvBlockUser == null) {
        break missingId;
      }

      id = R.id.tvChatName;
      TextView tvChatName = ViewBindings.findChildViewById(rootView, id);
      if (tvChatName == null) {
        break missingId;
      }

      id = R.id.tvReport;
      TextView tvReport = ViewBindings.findChildViewById(rootView, id);
      if (tvReport == null) {
        break missingId;
      }

      // Only reached once all four children are found. The cast assumes the layout root is a
      // LinearLayout.
      return new ViewChatUserListBinding((LinearLayout) rootView, ivChatProfile, tvBlockUser,
          tvChatName, tvReport);
    }
    // The stored id is turned back into a name such as package:id/tvChatName, so the error points
    // to the exact view missing from the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
