/*
 * Wraps a layout with a LinearLayout root in an object holding typed fields for a FrameLayout, a
 * RadioGroup and two RadioButtons. inflate builds the tree and hands the root to bind. bind looks
 * up four ids in order and throws an exception naming the first one absent.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.syveren.R;

public final class FragmentChatMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout chatFrame;

  @NonNull
  public final RadioButton rbRoom;

  @NonNull
  public final RadioGroup rbTab;

  @NonNull
  public final RadioButton rbUser;

  /**
   * Called only from bind once all four views are found, so every field is non-null.
   */
  private FragmentChatMainBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout chatFrame,
      @NonNull RadioButton rbRoom, @NonNull RadioGroup rbTab, @NonNull RadioButton rbUser) {
    this.rootView = rootView;
    this.chatFrame = chatFrame;
    this.rbRoom = rbRoom;
    this.rbTab = rbTab;
    this.rbUser = rbUser;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChatMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChatMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the layout root, not the parent, is returned and handed to
    // bind.
    View root = inflater.inflate(R.layout.fragment_chat_main, parent, false);
    // Attaching with a null parent throws a NullPointerException from addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChatMainBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // If chatFrame and rbRoom are found but rbTab is not, the block ends with id = R.id.rbTab, and
    // rbUser is never searched.
    missingId: {
      id = R.id.chatFrame;
      FrameLayout chatFrame = ViewBindings.findChildViewById(rootView, id);
      if (chatFrame == null) {
        break missingId;
      }

      id = R.id.rbRoom;
      RadioButton rbRoom = ViewBindings.findChildViewById(rootView, id);
      if (rbRoom == null) {
        break missingId;
      }

      id = R.id.rbTab;
      RadioGroup rbTab = ViewBindings.findChildViewById(rootView, id);
      if (rbTab == null) {
        break missingId;
      }

      id = R.id.rbUser;
      RadioButton rbUser = ViewBindings.findChildViewById(rootView, id);
      if (rbUser == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout; any other class throws
      // ClassCastException.
      return new FragmentChatMainBinding((LinearLayout) rootView, chatFrame, rbRoom, rbTab, rbUser);
    }
    // Gives the exception the failed id's package:id/entry name instead of its integer value.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
