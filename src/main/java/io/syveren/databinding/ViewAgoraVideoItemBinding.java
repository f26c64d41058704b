/*
 * Gives typed access to the views of one video item layout. These include a FrameLayout container
 * for video, a card, an empty-state area, profile and mic areas with their images, and a nickname
 * label. inflate builds the tree from R.layout.view_agora_video_item, optionally attaches it, and
 * passes the root to bind. bind looks up each child in a fixed order, reuses the root as
 * lyConstraint, and builds the binding only if all are present. Otherwise no instance is made and
 * the first absent id is reported in a NullPointerException.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.syveren.R;

/**
 * Every public field refers to a view in the same tree as rootView, fixed at bind time and never
 * reassigned.
 */
public final class ViewAgoraVideoItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivMic;

  @NonNull
  public final ImageView ivProfile;

  /**
   * Same object as rootView, offered as a public field next to the private root that getRoot
   * returns.
   */
  @NonNull
  public final ConstraintLayout lyConstraint;

  @NonNull
  public final ConstraintLayout lyEmpty;

  @NonNull
  public final ConstraintLayout lyMic;

  @NonNull
  public final ConstraintLayout lyProfile;

  @NonNull
  public final TextView tvNickName;

  @NonNull
  public final FrameLayout videoViewContainer;

  @NonNull
  public final CardView viewCard;

  /**
   * Only stores references; bind is the only caller and passes the root twice, once as rootView
   * and once as lyConstraint.
   */
  private ViewAgoraVideoItemBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivMic,
      @NonNull ImageView ivProfile, @NonNull ConstraintLayout lyConstraint,
      @NonNull ConstraintLayout lyEmpty, @NonNull ConstraintLayout lyMic,
      @NonNull ConstraintLayout lyProfile, @NonNull TextView tvNickName,
      @NonNull FrameLayout videoViewContainer, @NonNull CardView viewCard) {
    this.rootView = rootView;
    this.ivMic = ivMic;
    this.ivProfile = ivProfile;
    this.lyConstraint = lyConstraint;
    this.lyEmpty = lyEmpty;
    this.lyMic = lyMic;
    this.lyProfile = lyProfile;
    this.tvNickName = tvNickName;
    this.videoViewContainer = videoViewContainer;
    this.viewCard = viewCard;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewAgoraVideoItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewAgoraVideoItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps root as the inflated layout rather than the parent. The parent, when given,
    // still provides layout params, and the attaching step below needs it to be non-null.
    View root = inflater.inflate(R.layout.view_agora_video_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewAgoraVideoItemBinding bind(@NonNull View rootView) {
    // Leaving the block early keeps the id of the first missing view in "id".
    int id;
    missingId: {
      id = R.id.ivMic;
      // If a view with this id exists but is not an ImageView, this assignment throws
      // ClassCastException instead of reaching the missing-view path.
      ImageView ivMic = ViewBindings.findChildViewById(rootView, id);
      if (ivMic == null) {
        break missingId;
      }

      id = R.id.ivProfile;
      ImageView ivProfile = ViewBindings.findChildViewById(rootView, id);
      if (ivProfile == null) {
        break missingId;
      }

      // Uses the root directly, because findChildViewById searches under the root and would not
      // match the root by its own id. id still holds R.id.ivProfile at this point, which does not
      // matter because this step cannot break out.
      ConstraintLayout lyConstraint = (ConstraintLayout) rootView;

      id = R.id.lyEmpty;
      ConstraintLayout lyEmpty = ViewBindings.findChildViewById(rootView, id);
      if (lyEmpty == null) {
        break missingId;
      }

      id = R.id.lyMic;
      ConstraintLayout lyMic = ViewBindings.findChildViewById(rootView, id);
      if (lyMic == null) {
        break missingId;
      }

      id = R.id.lyProfile;
      ConstraintLayout lyProfile = ViewBindings.findChildViewById(rootView, id);
      if (lyProfile == null) {
        break missingId;
      }

      id = R.id.tvNickName;
      TextView tvNickName = ViewBindings.findChildViewById(rootView, id);
      if (tvNickName == null) {
        break missingId;
      }

      // The field is the camel-case form of the layout id video_view_container. The lookup goes by
      // the id, so only the id must match the layout.
      id = R.id.video_view_container;
      FrameLayout videoViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (videoViewContainer == null) {
        break missingId;
      }

      id = R.id.view_card;
      CardView viewCard = ViewBindings.findChildViewById(rootView, id);
      if (viewCard == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; any other type throws ClassCastException here, after
      // every child lookup has succeeded.
      return new ViewAgoraVideoItemBinding((ConstraintLayout) rootView, ivMic, ivProfile,
          lyConstraint, lyEmpty, lyMic, lyProfile, tvNickName, videoViewContainer, viewCard);
    }
    // Names the first child that failed, for example io.syveren:id/view_card.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
