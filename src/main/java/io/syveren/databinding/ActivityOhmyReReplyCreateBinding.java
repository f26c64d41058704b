/*
 * Finds the views of R.layout.activity_ohmy_re_reply_create by id and keeps them in final fields,
 * so callers can use each widget without looking it up again. Both inflate overloads inflate that
 * layout and pass its root to bind. bind resolves the children in alphabetical order of id name
 * and throws at the first one it cannot find. The included loading and toolbar layouts are wrapped
 * in their own binding objects. Instances come only from bind, through the private constructor,
 * and the fields are final.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.syveren.R;

public final class ActivityOhmyReReplyCreateBinding implements ViewBinding {
  /**
   * Outermost view of the layout. bind casts the root it is given to ConstraintLayout, so a root
   * of any other type fails with a ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btnOk;

  @NonNull
  public final EditText etReReply;

  @NonNull
  public final ImageView ivProfile;

  /**
   * Binding for the included loading layout, built from the view found under R.id.loading.
   */
  @NonNull
  public final LayoutLoadingWhiteBinding loading;

  @NonNull
  public final NestedScrollView lyScrollView;

  @NonNull
  public final LayoutToolbarBinding toolbar;

  @NonNull
  public final TextView tvComment;

  @NonNull
  public final TextView tvCreateDate;

  @NonNull
  public final TextView tvName;

  private ActivityOhmyReReplyCreateBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton btnOk, @NonNull EditText etReReply, @NonNull ImageView ivProfile,
      @NonNull LayoutLoadingWhiteBinding loading, @NonNull NestedScrollView lyScrollView,
      @NonNull LayoutToolbarBinding toolbar, @NonNull TextView tvComment,
      @NonNull TextView tvCreateDate, @NonNull TextView tvName) {
    this.rootView = rootView;
    this.btnOk = btnOk;
    this.etReReply = etReReply;
    this.ivProfile = ivProfile;
    this.loading = loading;
    this.lyScrollView = lyScrollView;
    this.toolbar = toolbar;
    this.tvComment = tvComment;
    this.tvCreateDate = tvCreateDate;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOhmyReReplyCreateBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOhmyReReplyCreateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is always deferred, so the parent only supplies layout params during inflation.
    // When attachToParent is true, the view is added below, and that step needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_ohmy_re_reply_create, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOhmyReReplyCreateBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.btnOk;
      AppCompatButton btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.etReReply;
      EditText etReReply = ViewBindings.findChildViewById(rootView, id);
      if (etReReply == null) {
        break missingId;
      }

      id = R.id.ivProfile;
      ImageView ivProfile = ViewBindings.findChildViewById(rootView, id);
      if (ivProfile == null) {
        break missingId;
      }

      // Included layouts are found as plain Views and passed to their own bind, which can throw
      // for a missing view of its own.
      id = R.id.loading;
      View loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }
      LayoutLoadingWhiteBinding binding_loading = LayoutLoadingWhiteBinding.bind(loading);

      id = R.id.lyScrollView;
      NestedScrollView lyScrollView = ViewBindings.findChildViewById(rootView, id);
      if (lyScrollView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      LayoutToolbarBinding binding_toolbar = LayoutToolbarBinding.bind(toolbar);

      id = R.id.tvComment;
      TextView tvComment = ViewBindings.findChildViewById(rootView, id);
      if (tvComment == null) {
        break missingId;
      }

      id = R.id.tvCreateDate;
      TextView tvCreateDate = ViewBindings.findChildViewById(rootView, id);
      if (tvCreateDate == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      return new ActivityOhmyReReplyCreateBinding((ConstraintLayout) rootView, btnOk, etReReply,
          ivProfile, binding_loading, lyScrollView, binding_toolbar, tvComment, tvCreateDate,
          tvName);
    }
    // Reached only by a break, so id still holds the failed lookup. For example, if only
    // tvCreateDate is absent, the message ends in its full resource name, in the
    // package:type/entry form that getResourceName returns.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
