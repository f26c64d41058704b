/*
 * Binds the view_chat_server_list layout, a LinearLayout root with one required TextView, to a
 * single field. The inflate overloads inflate the layout and pass it on, and bind checks that the
 * TextView exists before building the instance.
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

public final class ViewChatServerListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvServerComment;

  private ViewChatServerListBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvServerComment) {
    this.rootView = rootView;
    this.tvServerComment = tvServerComment;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewChatServerListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewChatServerListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the root is what gets returned; attaching happens below only
    // on request, and it then needs a non-null parent.
    View root = inflater.inflate(R.layout.view_chat_server_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewChatServerListBinding bind(@NonNull View rootView) {
    // id holds the view looked up last, so a missing one can be named in the error.
    int id;
    // With a single lookup, any failure reports tvServerComment.
    missingId: {
      id = R.id.tvServerComment;
      TextView tvServerComment = ViewBindings.findChildViewById(rootView, id);
      if (tvServerComment == null) {
        break missingId;
      }

      // Requires the layout root to be a LinearLayout; other root types fail the cast.
      return new ViewChatServerListBinding((LinearLayout) rootView, tvServerComment);
    }
    // The missing id is resolved to its resource name, for example package:id/tvServerComment, and
    // thrown as a NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
