/*
 * Binds the dirlog_bottom_sheet_dry_link_reply layout: a LinearLayout root with a reply button, an
 * empty1 button and a View. inflate creates the tree and passes it to bind. bind finds the three
 * children by id in that order and throws a NullPointerException naming the first missing one.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.syveren.R;

public final class DirlogBottomSheetDryLinkReplyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnReply;

  @NonNull
  public final AppCompatButton empty1;

  @NonNull
  public final View view16;

  /**
   * Private; bind is the only caller, after all three lookups have succeeded.
   */
  private DirlogBottomSheetDryLinkReplyBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton btnReply, @NonNull AppCompatButton empty1, @NonNull View view16) {
    this.rootView = rootView;
    this.btnReply = btnReply;
    this.empty1 = empty1;
    this.view16 = view16;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DirlogBottomSheetDryLinkReplyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DirlogBottomSheetDryLinkReplyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is always false, so the root is added once, by addView below; attachToParent true
    // with a null parent fails there.
    View root = inflater.inflate(R.layout.dirlog_bottom_sheet_dry_link_reply, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DirlogBottomSheetDryLinkReplyBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.btnReply;
      AppCompatButton btnReply = ViewBindings.findChildViewById(rootView, id);
      if (btnReply == null) {
        break missingId;
      }

      id = R.id.empty1;
      AppCompatButton empty1 = ViewBindings.findChildViewById(rootView, id);
      if (empty1 == null) {
        break missingId;
      }

      id = R.id.view16;
      View view16 = ViewBindings.findChildViewById(rootView, id);
      if (view16 == null) {
        break missingId;
      }

      // The root is cast here, so a root of another class throws ClassCastException after the
      // lookups.
      return new DirlogBottomSheetDryLinkReplyBinding((LinearLayout) rootView, btnReply, empty1,
          view16);
    }
    // If empty1 is missing, btnReply was found, view16 is skipped and the message names empty1.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
