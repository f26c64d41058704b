/*
 * Binds the activity_music_player view tree: two image views, artist and title text views, and a
 * media3 PlayerView. inflate creates the tree from the layout and passes it to bind. bind searches
 * for the five children in the declared order and builds the holder only when every one exists.
 * Otherwise it throws with the missing resource's name.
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
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.syveren.R;

/**
 * Holds typed references to the views of activity_music_player, rooted at a ConstraintLayout.
 */
public final class ActivityMusicPlayerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivImage;

  /**
   * Typed as ImageView. The type returned by findChildViewById is inferred from the assignment, so
   * a different widget class under R.id.lyImage would fail in bind with ClassCastException instead
   * of returning null.
   */
  @NonNull
  public final ImageView lyImage;

  @NonNull
  public final TextView tvArtist;

  @NonNull
  public final TextView tvTitle;

  /**
   * The media3 PlayerView found under R.id.videoView. This class only holds the reference and
   * attaches no player to it.
   */
  @NonNull
  public final PlayerView videoView;

  private ActivityMusicPlayerBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivImage,
      @NonNull ImageView lyImage, @NonNull TextView tvArtist, @NonNull TextView tvTitle,
      @NonNull PlayerView videoView) {
    this.rootView = rootView;
    this.ivImage = ivImage;
    this.lyImage = lyImage;
    this.tvArtist = tvArtist;
    this.tvTitle = tvTitle;
    this.videoView = videoView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMusicPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMusicPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout parameters while inflating. The explicit addView below
    // requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_music_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMusicPlayerBinding bind(@NonNull View rootView) {
    int id;
    // If ivImage and lyImage are found but tvArtist is missing, id equals R.id.tvArtist at the
    // break. tvTitle and videoView are then never searched, and the error names tvArtist.
    missingId: {
      id = R.id.ivImage;
      ImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      id = R.id.lyImage;
      ImageView lyImage = ViewBindings.findChildViewById(rootView, id);
      if (lyImage == null) {
        break missingId;
      }

      id = R.id.tvArtist;
      TextView tvArtist = ViewBindings.findChildViewById(rootView, id);
      if (tvArtist == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.videoView;
      PlayerView videoView = ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      return new ActivityMusicPlayerBinding((ConstraintLayout) rootView, ivImage, lyImage, tvArtist,
          tvTitle, videoView);
    }
    // Turns the id that failed into its full resource name for the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
