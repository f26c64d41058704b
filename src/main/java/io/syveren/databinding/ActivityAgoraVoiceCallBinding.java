/*
 * Binds the voice-call screen layout the same way. inflate creates the tree from
 * R.layout.activity_agora_voice_call, and bind collects each child by id and passes them, with the
 * root, to the private constructor. A binding is returned only when every looked-up child exists;
 * otherwise bind throws, naming the first missing id. Several members are typed as plain View, so
 * any widget class is accepted for them.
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

/**
 * Exposes the root and each child as final fields; none is nullable because bind refuses to
 * construct an instance with a gap.
 */
public final class ActivityAgoraVoiceCallBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The same instance as rootView, since bind reuses the cast root for it.
   */
  @NonNull
  public final ConstraintLayout activityMain;

  @NonNull
  public final ConstraintLayout constraintLayout12;

  /**
   * Declared as View, so the lookup for divider2 can fail only if the view is absent, not because
   * of its class; viewMy and viewPerson work the same way.
   */
  @NonNull
  public final View divider2;

  @NonNull
  public final ImageView iconDot;

  @NonNull
  public final ImageView imageView46;

  @NonNull
  public final ImageView imageView47;

  @NonNull
  public final ImageView ivMy;

  @NonNull
  public final ImageView ivlyPerson;

  @NonNull
  public final ConstraintLayout lyLeave;

  @NonNull
  public final ConstraintLayout lyMy;

  @NonNull
  public final ConstraintLayout lyPerson;

  @NonNull
  public final ConstraintLayout lySpeaker;

  @NonNull
  public final TextView tvIsSend;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final View viewMy;

  @NonNull
  public final View viewPerson;

  /**
   * Receives references already checked by bind and stores them unchanged.
   */
  private ActivityAgoraVoiceCallBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout activityMain, @NonNull ConstraintLayout constraintLayout12,
      @NonNull View divider2, @NonNull ImageView iconDot, @NonNull ImageView imageView46,
      @NonNull ImageView imageView47, @NonNull ImageView ivMy, @NonNull ImageView ivlyPerson,
      @NonNull ConstraintLayout lyLeave, @NonNull ConstraintLayout lyMy,
      @NonNull ConstraintLayout lyPerson, @NonNull ConstraintLayout lySpeaker,
      @NonNull TextView tvIsSend, @NonNull TextView tvName, @NonNull TextView tvTime,
      @NonNull View viewMy, @NonNull View viewPerson) {
    this.rootView = rootView;
    this.activityMain = activityMain;
    this.constraintLayout12 = constraintLayout12;
    this.divider2 = divider2;
    this.iconDot = iconDot;
    this.imageView46 = imageView46;
    this.imageView47 = imageView47;
    this.ivMy = ivMy;
    this.ivlyPerson = ivlyPerson;
    this.lyLeave = lyLeave;
    this.lyMy = lyMy;
    this.lyPerson = lyPerson;
    this.lySpeaker = lySpeaker;
    this.tvIsSend = tvIsSend;
    this.tvName = tvName;
    this.tvTime = tvTime;
    this.viewMy = viewMy;
    this.viewPerson = viewPerson;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAgoraVoiceCallBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root is detached and its layout params are not generated
    // from any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAgoraVoiceCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach flag is forced to false so the returned view is the layout's own root, which bind
    // requires; the caller's choice is applied by the addView below.
    View root = inflater.inflate(R.layout.activity_agora_voice_call, parent, false);
    // A true attachToParent with a null parent throws NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks the tree in declaration order, from constraintLayout12 to viewPerson; only the first
   * absent view is reported, even if several are missing.
   */
  @NonNull
  public static ActivityAgoraVoiceCallBinding bind(@NonNull View rootView) {
    // id always holds the view looked up last, so a missing one can be named.
    int id;
    missingId: {
      // Casting first means a root of the wrong class fails with ClassCastException before any
      // children are examined.
      ConstraintLayout activityMain = (ConstraintLayout) rootView;

      id = R.id.constraintLayout12;
      ConstraintLayout constraintLayout12 = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout12 == null) {
        break missingId;
      }

      id = R.id.divider2;
      View divider2 = ViewBindings.findChildViewById(rootView, id);
      if (divider2 == null) {
        break missingId;
      }

      id = R.id.iconDot;
      ImageView iconDot = ViewBindings.findChildViewById(rootView, id);
      if (iconDot == null) {
        break missingId;
      }

      id = R.id.imageView46;
      ImageView imageView46 = ViewBindings.findChildViewById(rootView, id);
      if (imageView46 == null) {
        break missingId;
      }

      id = R.id.imageView47;
      ImageView imageView47 = ViewBindings.findChildViewById(rootView, id);
      if (imageView47 == null) {
        break missingId;
      }

      id = R.id.ivMy;
      ImageView ivMy = ViewBindings.findChildViewById(rootView, id);
      if (ivMy == null) {
        break missingId;
      }

      id = R.id.ivlyPerson;
      ImageView ivlyPerson = ViewBindings.findChildViewById(rootView, id);
      if (ivlyPerson == null) {
        break missingId;
      }

      id = R.id.lyLeave;
      ConstraintLayout lyLeave = ViewBindings.findChildViewById(rootView, id);
      if (lyLeave == null) {
        break missingId;
      }

      id = R.id.lyMy;
      ConstraintLayout lyMy = ViewBindings.findChildViewById(rootView, id);
      if (lyMy == null) {
        break missingId;
      }

      id = R.id.lyPerson;
      ConstraintLayout lyPerson = ViewBindings.findChildViewById(rootView, id);
      if (lyPerson == null) {
        break missingId;
      }

      id = R.id.lySpeaker;
      ConstraintLayout lySpeaker = ViewBindings.findChildViewById(rootView, id);
      if (lySpeaker == null) {
        break missingId;
      }

      id = R.id.tvIsSend;
      TextView tvIsSend = ViewBindings.findChildViewById(rootView, id);
      if (tvIsSend == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.viewMy;
      View viewMy = ViewBindings.findChildViewById(rootView, id);
      if (viewMy == null) {
        break missingId;
      }

      id = R.id.viewPerson;
      View viewPerson = ViewBindings.findChildViewById(rootView, id);
      if (viewPerson == null) {
        break missingId;
      }

      // The root is cast again for the constructor; this cannot fail here, because the same cast
      // already succeeded at the start of the block.
      return new ActivityAgoraVoiceCallBinding((ConstraintLayout) rootView, activityMain,
          constraintLayout12, divider2, iconDot, imageView46, imageView47, ivMy, ivlyPerson, lyLeave,
          lyMy, lyPerson, lySpeaker, tvIsSend, tvName, tvTime, viewMy, viewPerson);
    }
    // getResourceName gives the full package:type/entry name, and the exception is thrown instead
    // of returning a partial binding.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
