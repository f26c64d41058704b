/*
 * Binds the view_replay layout: a profile image, a name, a creation date, a comment and a delete
 * label inside nested ConstraintLayouts. Callers get a binding from inflate or bind. bind finds
 * seven descendants by id in field order and builds the object only when all of them exist;
 * otherwise it throws, naming the first missing id. Both exposed ConstraintLayouts are descendants
 * found by id, not aliases of the root, so the root is reachable only through getRoot.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.syveren.R;

public final class ViewReplayBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout constraintLayout6;

  @NonNull
  public final ImageView ivProfile;

  @NonNull
  public final ConstraintLayout lyProfileComment;

  @NonNull
  public final TextView tvComment;

  @NonNull
  public final TextView tvCreateDate;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvReplyDelete;

  /**
   * Private, so a binding exists only after bind has verified every argument.
   */
  private ViewReplayBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout constraintLayout6, @NonNull ImageView ivProfile,
      @NonNull ConstraintLayout lyProfileComment, @NonNull TextView tvComment,
      @NonNull TextView tvCreateDate, @NonNull TextView tvName, @NonNull TextView tvReplyDelete) {
    this.rootView = rootView;
    this.constraintLayout6 = constraintLayout6;
    this.ivProfile = ivProfile;
    this.lyProfileComment = lyProfileComment;
    this.tvComment = tvComment;
    this.tvCreateDate = tvCreateDate;
    this.tvName = tvName;
    this.tvReplyDelete = tvReplyDelete;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewReplayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewReplayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is passed only for layout parameters; attachment is decided below, and attachToParent
    // true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.view_replay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewReplayBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookup order decides which id is reported: if constraintLayout6 and tvName are both
      // absent, this first check breaks and the message names constraintLayout6.
      id = R.id.constraintLayout6;
      ConstraintLayout constraintLayout6 = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout6 == null) {
        break missingId;
      }

      id = R.id.ivProfile;
      ImageView ivProfile = ViewBindings.findChildViewById(rootView, id);
      if (ivProfile == null) {
        break missingId;
      }

      id = R.id.lyProfileComment;
      ConstraintLayout lyProfileComment = ViewBindings.findChildViewById(rootView, id);
      if (lyProfileComment == null) {
        break missingId;
      }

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

      id = R.id.tvReplyDelete;
      TextView tvReplyDelete = ViewBindings.findChildViewById(rootView, id);
      if (tvReplyDelete == null) {
        break missingId;
      }

      // Casts the root here; a root that is not a ConstraintLayout throws ClassCastException at
      // this point, after all lookups have passed.
      return new ViewReplayBinding((ConstraintLayout) rootView, constraintLayout6, ivProfile,
          lyProfileComment, tvComment, tvCreateDate, tvName, tvReplyDelete);
    }
    // Runs only after a break, with id still set to the child that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
