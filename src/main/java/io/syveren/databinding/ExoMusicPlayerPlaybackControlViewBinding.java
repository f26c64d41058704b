/*
 * Wraps a playback-control layout with a ConstraintLayout root in an object holding typed fields
 * for five ImageButtons, three TextViews, a Media3 DefaultTimeBar and a LinearLayout. inflate
 * produces the view tree and passes its root to bind. bind checks ten ids in a fixed order and
 * stops at the first one not found. The root is also stored as constraintLControl, so that field
 * and getRoot() always return the same view.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.media3.ui.DefaultTimeBar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.syveren.R;

public final class ExoMusicPlayerPlaybackControlViewBinding implements ViewBinding {
  /**
   * The layout root given to bind; it is the same object as constraintLControl.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout constraintLControl;

  @NonNull
  public final ImageButton exoDownload;

  @NonNull
  public final TextView exoDuration;

  @NonNull
  public final ImageButton exoNext;

  @NonNull
  public final ImageButton exoPlayPause;

  @NonNull
  public final TextView exoPosition;

  @NonNull
  public final ImageButton exoPrev;

  @NonNull
  public final DefaultTimeBar exoProgress;

  @NonNull
  public final ImageButton ivMore;

  @NonNull
  public final LinearLayout linearLayout3;

  @NonNull
  public final TextView textView98;

  /**
   * Private and called only from bind after all ten lookups have succeeded, so no field can be
   * null.
   */
  private ExoMusicPlayerPlaybackControlViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout constraintLControl, @NonNull ImageButton exoDownload,
      @NonNull TextView exoDuration, @NonNull ImageButton exoNext,
      @NonNull ImageButton exoPlayPause, @NonNull TextView exoPosition,
      @NonNull ImageButton exoPrev, @NonNull DefaultTimeBar exoProgress,
      @NonNull ImageButton ivMore, @NonNull LinearLayout linearLayout3,
      @NonNull TextView textView98) {
    this.rootView = rootView;
    this.constraintLControl = constraintLControl;
    this.exoDownload = exoDownload;
    this.exoDuration = exoDuration;
    this.exoNext = exoNext;
    this.exoPlayPause = exoPlayPause;
    this.exoPosition = exoPosition;
    this.exoPrev = exoPrev;
    this.exoProgress = exoProgress;
    this.ivMore = ivMore;
    this.linearLayout3 = linearLayout3;
    this.textView98 = textView98;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ExoMusicPlayerPlaybackControlViewBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root's layout attributes get no container params, and the returned root is
    // not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ExoMusicPlayerPlaybackControlViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate is told not to attach so that it returns the layout root, not the parent. The
    // parent, if given, only supplies layout params.
    View root = inflater.inflate(R.layout.exo_music_player_playback_control_view, parent, false);
    // A true attachToParent with a null parent makes addView throw a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ExoMusicPlayerPlaybackControlViewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // A successful run returns inside the block. A break means id is the failed lookup, for
    // example R.id.exo_next when download, duration and earlier views exist but the next button
    // does not.
    missingId: {
      // The root is taken as this field with no id check before any lookup. A root of another
      // class fails here with ClassCastException.
      ConstraintLayout constraintLControl = (ConstraintLayout) rootView;

      // Underscored ids such as exo_download are read from R.id under that exact name, while the
      // field uses camelCase. Renaming the id in the layout means this line no longer compiles
      // until it is renamed too.
      id = R.id.exo_download;
      ImageButton exoDownload = ViewBindings.findChildViewById(rootView, id);
      if (exoDownload == null) {
        break missingId;
      }

      id = R.id.exo_duration;
      TextView exoDuration = ViewBindings.findChildViewById(rootView, id);
      if (exoDuration == null) {
        break missingId;
      }

      id = R.id.exo_next;
      ImageButton exoNext = ViewBindings.findChildViewById(rootView, id);
      if (exoNext == null) {
        break missingId;
      }

      id = R.id.exo_play_pause;
      ImageButton exoPlayPause = ViewBindings.findChildViewById(rootView, id);
      if (exoPlayPause == null) {
        break missingId;
      }

      id = R.id.exo_position;
      TextView exoPosition = ViewBindings.findChildViewById(rootView, id);
      if (exoPosition == null) {
        break missingId;
      }

      id = R.id.exo_prev;
      ImageButton exoPrev = ViewBindings.findChildViewById(rootView, id);
      if (exoPrev == null) {
        break missingId;
      }

      id = R.id.exo_progress;
      // The view under exo_progress must be a Media3 DefaultTimeBar; any other class fails the
      // assignment with ClassCastException.
      DefaultTimeBar exoProgress = ViewBindings.findChildViewById(rootView, id);
      if (exoProgress == null) {
        break missingId;
      }

      id = R.id.ivMore;
      ImageButton ivMore = ViewBindings.findChildViewById(rootView, id);
      if (ivMore == null) {
        break missingId;
      }

      id = R.id.linearLayout3;
      LinearLayout linearLayout3 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout3 == null) {
        break missingId;
      }

      id = R.id.textView98;
      TextView textView98 = ViewBindings.findChildViewById(rootView, id);
      if (textView98 == null) {
        break missingId;
      }

      // The root is cast again for the private rootView, so rootView and constraintLControl
      // receive the same object.
      return new ExoMusicPlayerPlaybackControlViewBinding((ConstraintLayout) rootView,
          constraintLControl, exoDownload, exoDuration, exoNext, exoPlayPause, exoPosition, exoPrev,
          exoProgress, ivMore, linearLayout3, textView98);
    }
    // Gives the exception a package:id/entry name, for example one ending in id/exo_next, instead
    // of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
