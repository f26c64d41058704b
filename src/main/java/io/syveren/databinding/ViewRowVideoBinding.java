/*
 * Binds the view_row_video layout: a LinearLayout root holding a YouTubePlayerView from the
 * android-youtube-player library, a WebView and a ProgressBar. inflate builds the tree detached,
 * adds it to parent only when asked, and passes the root to bind. bind casts the root, then
 * resolves the three children by id and throws naming the first one missing. lyConstraint and
 * rootView hold the same LinearLayout instance.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import io.syveren.R;

public final class ViewRowVideoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout lyConstraint;

  @NonNull
  public final YouTubePlayerView youtubePlayerView;

  @NonNull
  public final WebView youtubePlayerWebView;

  @NonNull
  public final ProgressBar youtubeSeekbar;

  private ViewRowVideoBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout lyConstraint,
      @NonNull YouTubePlayerView youtubePlayerView, @NonNull WebView youtubePlayerWebView,
      @NonNull ProgressBar youtubeSeekbar) {
    this.rootView = rootView;
    this.lyConstraint = lyConstraint;
    this.youtubePlayerView = youtubePlayerView;
    this.youtubePlayerWebView = youtubePlayerWebView;
    this.youtubeSeekbar = youtubeSeekbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRowVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRowVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that parent only contributes layout params; the optional attach
    // follows separately.
    View root = inflater.inflate(R.layout.view_row_video, parent, false);
    // A true attachToParent requires a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRowVideoBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      // The root cast runs before any id is assigned; a wrong root type throws ClassCastException
      // here, so the error path below is reached only after a lookup has set id.
      LinearLayout lyConstraint = (LinearLayout) rootView;

      // The lookup order decides which id a failure reports: with youtube_player_view present and
      // youtubePlayerWebView absent, id ends as R.id.youtubePlayerWebView and youtubeSeekbar is
      // not searched.
      id = R.id.youtube_player_view;
      YouTubePlayerView youtubePlayerView = ViewBindings.findChildViewById(rootView, id);
      if (youtubePlayerView == null) {
        break missingId;
      }

      id = R.id.youtubePlayerWebView;
      WebView youtubePlayerWebView = ViewBindings.findChildViewById(rootView, id);
      if (youtubePlayerWebView == null) {
        break missingId;
      }

      id = R.id.youtubeSeekbar;
      ProgressBar youtubeSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (youtubeSeekbar == null) {
        break missingId;
      }

      // All three lookups succeeded, so every field passed to the constructor is non-null.
      return new ViewRowVideoBinding((LinearLayout) rootView, lyConstraint, youtubePlayerView,
          youtubePlayerWebView, youtubeSeekbar);
    }
    // Converts the id left by the failed lookup into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
