/*
 * Binds the view_row_chat layout, whose root must be a ConstraintLayout holding a FrameLayout with
 * id chat_container. Both inflate overloads inflate the layout detached, add it to the parent only
 * on request, and hand the root to bind, which alone builds instances.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.syveren.R;

public final class ViewRowChatBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout chatContainer;

  /**
   * Same object as rootView, because bind casts the root rather than searching for it.
   */
  @NonNull
  public final ConstraintLayout lyConstraint;

  private ViewRowChatBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout chatContainer, @NonNull ConstraintLayout lyConstraint) {
    this.rootView = rootView;
    this.chatContainer = chatContainer;
    this.lyConstraint = lyConstraint;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRowChatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRowChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A true attachToParent needs a non-null parent, because addView is then called on it.
    View root = inflater.inflate(R.layout.view_row_chat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRowChatBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out with id naming the missing view; the only id checked here is
    // chat_container.
    missingId: {
      id = R.id.chat_container;
      FrameLayout chatContainer = ViewBindings.findChildViewById(rootView, id);
      if (chatContainer == null) {
        break missingId;
      }

      ConstraintLayout lyConstraint = (ConstraintLayout) rootView;

      return new ViewRowChatBinding((ConstraintLayout) rootView, chatContainer, lyConstraint);
    }
    // Turns the missing id into its resource name for the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
