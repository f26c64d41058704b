/*
 * Binds the activity_youtube_full_screen layout, exposing a YouTubePlayerView and a ProgressBar
 * under a ConstraintLayout root. inflate creates the tree and passes it to bind. bind requires
 * both views, checking the player first, and throws a NullPointerException with the missing view's
 * resource name if either lookup fails.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import io.syveren.R;

public final class ActivityYoutubeFullScreenBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final YouTubePlayerView youtubePlayerView;

  /**
   * Declared as ProgressBar, so code that needs a subclass API must cast it.
   */
  @NonNull
  public final ProgressBar youtubeSeekbar;

  private ActivityYoutubeFullScreenBinding(@NonNull ConstraintLayout rootView,
      @NonNull YouTubePlayerView youtubePlayerView, @NonNull ProgressBar youtubeSeekbar) {
    this.rootView = rootView;
    this.youtubePlayerView = youtubePlayerView;
    this.youtubeSeekbar = youtubeSeekbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityYoutubeFullScreenBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so nothing is attached and no container layout params apply.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityYoutubeFullScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false and attaching by hand keeps root as the layout itself. attachToParent
    // true with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.activity_youtube_full_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityYoutubeFullScreenBinding bind(@NonNull View rootView) {
    // Look up each required view; on a missing one, break out with its id.
    int id;
    // The player id is snake_case (youtube_player_view) while the seekbar id is camelCase. A
    // missing player breaks out before youtubeSeekbar is checked, so id then names the player.
    missingId: {
      id = R.id.youtube_player_view;
      YouTubePlayerView youtubePlayerView = ViewBindings.findChildViewById(rootView, id);
      if (youtubePlayerView == null) {
        break missingId;
      }

      id = R.id.youtubeSeekbar;
      ProgressBar youtubeSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (youtubeSeekbar == null) {
        break missingId;
      }

      // Reached only when both views were found. The cast throws ClassCastException for a root
      // that is not a ConstraintLayout.
      return new ActivityYoutubeFullScreenBinding((ConstraintLayout) rootView, youtubePlayerView,
          youtubeSeekbar);
    }
    // Runs only after a break; the saved id is turned into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
