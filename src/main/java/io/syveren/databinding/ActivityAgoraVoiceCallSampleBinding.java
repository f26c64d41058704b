/*
 * Binds a small layout whose ScrollView root holds infoText, joinLeaveButton and
 * switchSpeakerphone. inflate creates it from R.layout.activity_agora_voice_call_sample, and bind
 * resolves the three children, throwing on the first one that is absent.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.syveren.R;

public final class ActivityAgoraVoiceCallSampleBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * Same object as the root, assigned from the cast in bind rather than found by id.
   */
  @NonNull
  public final ScrollView activityMain;

  @NonNull
  public final TextView infoText;

  @NonNull
  public final Button joinLeaveButton;

  @NonNull
  public final SwitchCompat switchSpeakerphone;

  private ActivityAgoraVoiceCallSampleBinding(@NonNull ScrollView rootView,
      @NonNull ScrollView activityMain, @NonNull TextView infoText,
      @NonNull Button joinLeaveButton, @NonNull SwitchCompat switchSpeakerphone) {
    this.rootView = rootView;
    this.activityMain = activityMain;
    this.infoText = infoText;
    this.joinLeaveButton = joinLeaveButton;
    this.switchSpeakerphone = switchSpeakerphone;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAgoraVoiceCallSampleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAgoraVoiceCallSampleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the ScrollView itself comes back; attaching, if
    // requested, needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_agora_voice_call_sample, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks infoText, then joinLeaveButton, then switchSpeakerphone; if the button is missing, the
   * switch is never looked up.
   */
  @NonNull
  public static ActivityAgoraVoiceCallSampleBinding bind(@NonNull View rootView) {
    // id always holds the view looked up last, so a missing one can be named.
    int id;
    missingId: {
      // A root that is not a ScrollView fails here with ClassCastException and never reaches the
      // child checks.
      ScrollView activityMain = (ScrollView) rootView;

      id = R.id.infoText;
      TextView infoText = ViewBindings.findChildViewById(rootView, id);
      if (infoText == null) {
        break missingId;
      }

      id = R.id.joinLeaveButton;
      Button joinLeaveButton = ViewBindings.findChildViewById(rootView, id);
      if (joinLeaveButton == null) {
        break missingId;
      }

      id = R.id.switchSpeakerphone;
      // The view must be a SwitchCompat or a subclass, because the assignment checks the class; a
      // framework Switch with this id would throw ClassCastException.
      SwitchCompat switchSpeakerphone = ViewBindings.findChildViewById(rootView, id);
      if (switchSpeakerphone == null) {
        break missingId;
      }

      return new ActivityAgoraVoiceCallSampleBinding((ScrollView) rootView, activityMain, infoText,
          joinLeaveButton, switchSpeakerphone);
    }
    // Resolves the failing id to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
