/*
 * Binds the video-call screen layout to typed references. inflate builds the view tree from
 * R.layout.activity_agora_video_call and hands its root to bind. bind looks up every required
 * child by id and passes them to the private constructor, and callers then read the public final
 * fields instead of calling findViewById. Either every view is found and a complete binding is
 * returned, or bind throws before any object exists, so a binding never holds a null field. The
 * instance keeps only references to views in the inflated tree and has no other state.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.syveren.R;

/**
 * Holds one final reference per identified view plus the root; each field is set once in the
 * constructor and never reassigned.
 */
public final class ActivityAgoraVideoCallBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Points at the same object as rootView, because bind assigns the cast root to it rather than
   * looking it up as a child.
   */
  @NonNull
  public final ConstraintLayout activityMain;

  @NonNull
  public final ConstraintLayout constraintLayout9;

  @NonNull
  public final FrameLayout flFullScreen;

  @NonNull
  public final ImageView ivCameraChange;

  @NonNull
  public final ImageView ivCode;

  @NonNull
  public final ImageView ivFullMic;

  @NonNull
  public final ImageView ivMic;

  @NonNull
  public final ImageView ivMore;

  @NonNull
  public final ImageView ivMoreTop;

  @NonNull
  public final ImageView ivSpeaker;

  @NonNull
  public final ImageView ivVideo;

  @NonNull
  public final LinearLayout linearLayout2;

  @NonNull
  public final ConstraintLayout lyCameraChange;

  @NonNull
  public final ConstraintLayout lyFullMic;

  @NonNull
  public final ConstraintLayout lyFullScreen;

  @NonNull
  public final ConstraintLayout lyMic;

  @NonNull
  public final ConstraintLayout lyMore;

  @NonNull
  public final ConstraintLayout lySpeaker;

  @NonNull
  public final ConstraintLayout lyVideo;

  @NonNull
  public final RecyclerView rvList;

  @NonNull
  public final TextView tvCode;

  @NonNull
  public final TextView tvCount;

  @NonNull
  public final TextView tvLeave;

  /**
   * Only bind calls this, after every lookup has succeeded, so each argument is non-null; it does
   * nothing but copy references into fields.
   */
  private ActivityAgoraVideoCallBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout activityMain, @NonNull ConstraintLayout constraintLayout9,
      @NonNull FrameLayout flFullScreen, @NonNull ImageView ivCameraChange,
      @NonNull ImageView ivCode, @NonNull ImageView ivFullMic, @NonNull ImageView ivMic,
      @NonNull ImageView ivMore, @NonNull ImageView ivMoreTop, @NonNull ImageView ivSpeaker,
      @NonNull ImageView ivVideo, @NonNull LinearLayout linearLayout2,
      @NonNull ConstraintLayout lyCameraChange, @NonNull ConstraintLayout lyFullMic,
      @NonNull ConstraintLayout lyFullScreen, @NonNull ConstraintLayout lyMic,
      @NonNull ConstraintLayout lyMore, @NonNull ConstraintLayout lySpeaker,
      @NonNull ConstraintLayout lyVideo, @NonNull RecyclerView rvList, @NonNull TextView tvCode,
      @NonNull TextView tvCount, @NonNull TextView tvLeave) {
    this.rootView = rootView;
    this.activityMain = activityMain;
    this.constraintLayout9 = constraintLayout9;
    this.flFullScreen = flFullScreen;
    this.ivCameraChange = ivCameraChange;
    this.ivCode = ivCode;
    this.ivFullMic = ivFullMic;
    this.ivMic = ivMic;
    this.ivMore = ivMore;
    this.ivMoreTop = ivMoreTop;
    this.ivSpeaker = ivSpeaker;
    this.ivVideo = ivVideo;
    this.linearLayout2 = linearLayout2;
    this.lyCameraChange = lyCameraChange;
    this.lyFullMic = lyFullMic;
    this.lyFullScreen = lyFullScreen;
    this.lyMic = lyMic;
    this.lyMore = lyMore;
    this.lySpeaker = lySpeaker;
    this.lyVideo = lyVideo;
    this.rvList = rvList;
    this.tvCode = tvCode;
    this.tvCount = tvCount;
    this.tvLeave = tvLeave;
  }

  /**
   * Implements ViewBinding by exposing the top of the bound tree; the narrowed ConstraintLayout
   * return type lets callers use it without a cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAgoraVideoCallBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent, so the root gets no layout params from a container and is
    // not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAgoraVideoCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent so the root's layout attributes are resolved against it, but always passes
    // false for attaching, so the inflater returns the layout's own root rather than the parent.
    View root = inflater.inflate(R.layout.activity_agora_video_call, parent, false);
    // Attaching happens here instead; with attachToParent true the parent must be non-null or
    // addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Finds each required child in a fixed order and stops at the first one missing. For example, if
   * tvCode is absent, the ids up to rvList have passed, tvCount and tvLeave are never looked up,
   * and the exception names tvCode.
   */
  @NonNull
  public static ActivityAgoraVideoCallBinding bind(@NonNull View rootView) {
    // id always holds the view looked up last, so a missing one can be named.
    int id;
    missingId: {
      // The root itself is cast rather than searched for, so a root that is not a ConstraintLayout
      // fails here with a ClassCastException before any child lookup.
      ConstraintLayout activityMain = (ConstraintLayout) rootView;

      id = R.id.constraintLayout9;
      // The generic result is checked against the declared type on assignment, so a view with this
      // id but another class throws ClassCastException instead of taking the missing-id path.
      ConstraintLayout constraintLayout9 = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout9 == null) {
        break missingId;
      }

      id = R.id.flFullScreen;
      FrameLayout flFullScreen = ViewBindings.findChildViewById(rootView, id);
      if (flFullScreen == null) {
        break missingId;
      }

      id = R.id.ivCameraChange;
      ImageView ivCameraChange = ViewBindings.findChildViewById(rootView, id);
      if (ivCameraChange == null) {
        break missingId;
      }

      id = R.id.ivCode;
      ImageView ivCode = ViewBindings.findChildViewById(rootView, id);
      if (ivCode == null) {
        break missingId;
      }

      id = R.id.ivFullMic;
      ImageView ivFullMic = ViewBindings.findChildViewById(rootView, id);
      if (ivFullMic == null) {
        break missingId;
      }

      id = R.id.ivMic;
      ImageView ivMic = ViewBindings.findChildViewById(rootView, id);
      if (ivMic == null) {
        break missingId;
      }

      id = R.id.ivMore;
      ImageView ivMore = ViewBindings.findChildViewById(rootView, id);
      if (ivMore == null) {
        break missingId;
      }

      id = R.id.ivMoreTop;
      ImageView ivMoreTop = ViewBindings.findChildViewById(rootView, id);
      if (ivMoreTop == null) {
        break missingId;
      }

      id = R.id.ivSpeaker;
      ImageView ivSpeaker = ViewBindings.findChildViewById(rootView, id);
      if (ivSpeaker == null) {
        break missingId;
      }

      id = R.id.ivVideo;
      ImageView ivVideo = ViewBindings.findChildViewById(rootView, id);
      if (ivVideo == null) {
        break missingId;
      }

      id = R.id.linearLayout2;
      LinearLayout linearLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout2 == null) {
        break missingId;
      }

      id = R.id.lyCameraChange;
      ConstraintLayout lyCameraChange = ViewBindings.findChildViewById(rootView, id);
      if (lyCameraChange == null) {
        break missingId;
      }

      id = R.id.lyFullMic;
      ConstraintLayout lyFullMic = ViewBindings.findChildViewById(rootView, id);
      if (lyFullMic == null) {
        break missingId;
      }

      id = R.id.lyFullScreen;
      ConstraintLayout lyFullScreen = ViewBindings.findChildViewById(rootView, id);
      if (lyFullScreen == null) {
        break missingId;
      }

      id = R.id.lyMic;
      ConstraintLayout lyMic = ViewBindings.findChildViewById(rootView, id);
      if (lyMic == null) {
        break missingId;
      }

      id = R.id.lyMore;
      ConstraintLayout lyMore = ViewBindings.findChildViewById(rootView, id);
      if (lyMore == null) {
        break missingId;
      }

      id = R.id.lySpeaker;
      ConstraintLayout lySpeaker = ViewBindings.findChildViewById(rootView, id);
      if (lySpeaker == null) {
        break missingId;
      }

      id = R.id.lyVideo;
      ConstraintLayout lyVideo = ViewBindings.findChildViewById(rootView, id);
      if (lyVideo == null) {
        break missingId;
      }

      id = R.id.rvList;
      RecyclerView rvList = ViewBindings.findChildViewById(rootView, id);
      if (rvList == null) {
        break missingId;
      }

      id = R.id.tvCode;
      TextView tvCode = ViewBindings.findChildViewById(rootView, id);
      if (tvCode == null) {
        break missingId;
      }

      id = R.id.tvCount;
      TextView tvCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCount == null) {
        break missingId;
      }

      id = R.id.tvLeave;
      TextView tvLeave = ViewBindings.findChildViewById(rootView, id);
      if (tvLeave == null) {
        break missingId;
      }

      // Reached only when every lookup returned non-null; otherwise the labelled block ends early
      // and control falls through to the throw below.
      return new ActivityAgoraVideoCallBinding((ConstraintLayout) rootView, activityMain,
          constraintLayout9, flFullScreen, ivCameraChange, ivCode, ivFullMic, ivMic, ivMore,
          ivMoreTop, ivSpeaker, ivVideo, linearLayout2, lyCameraChange, lyFullMic, lyFullScreen,
          lyMic, lyMore, lySpeaker, lyVideo, rvList, tvCode, tvCount, tvLeave);
    }
    // Turns the numeric id into its resource name, in package:type/entry form, so the message
    // shows which layout entry is absent rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
