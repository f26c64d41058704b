/*
 * Binds one music list item whose LinearLayout root holds album art, title and artist text, and a
 * like control made of a container and a CheckBox. bind looks up five children in the order
 * cbLikeButton, ivAlbum, lyLikeButton, tvArtist, tvTitle, and only then casts the root. Every
 * field is therefore set from a real view, or the call throws. The two inflate overloads inflate
 * the item layout, optionally attach it, and hand the root to bind.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.syveren.R;

public final class ViewMusicItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox cbLikeButton;

  @NonNull
  public final ImageView ivAlbum;

  @NonNull
  public final LinearLayout lyLikeButton;

  @NonNull
  public final TextView tvArtist;

  @NonNull
  public final TextView tvTitle;

  private ViewMusicItemBinding(@NonNull LinearLayout rootView, @NonNull CheckBox cbLikeButton,
      @NonNull ImageView ivAlbum, @NonNull LinearLayout lyLikeButton, @NonNull TextView tvArtist,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.cbLikeButton = cbLikeButton;
    this.ivAlbum = ivAlbum;
    this.lyLikeButton = lyLikeButton;
    this.tvArtist = tvArtist;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewMusicItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the view is left detached and no parent layout params are applied at
    // inflation.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewMusicItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is not done by the inflater; the addView below does it, so a null parent with
    // attachToParent true throws NullPointerException.
    View root = inflater.inflate(R.layout.view_music_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewMusicItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.cbLikeButton;
      CheckBox cbLikeButton = ViewBindings.findChildViewById(rootView, id);
      if (cbLikeButton == null) {
        break missingId;
      }

      id = R.id.ivAlbum;
      ImageView ivAlbum = ViewBindings.findChildViewById(rootView, id);
      if (ivAlbum == null) {
        break missingId;
      }

      id = R.id.lyLikeButton;
      LinearLayout lyLikeButton = ViewBindings.findChildViewById(rootView, id);
      if (lyLikeButton == null) {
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

      // The root is cast only here, after all five lookups succeed, so a missing child is reported
      // before a wrong root type could raise ClassCastException.
      return new ViewMusicItemBinding((LinearLayout) rootView, cbLikeButton, ivAlbum, lyLikeButton,
          tvArtist, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
