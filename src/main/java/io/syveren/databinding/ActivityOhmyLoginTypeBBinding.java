/*
 * Holds typed references to the views of the activity_ohmy_login_type_b layout so callers can
 * reach them without their own findViewById calls. The two inflate overloads build the view tree
 * from that layout and hand its root to bind. bind can also be called directly on a tree inflated
 * elsewhere; it resolves each child id in a fixed order and passes the results to the private
 * constructor. The included loading and toolbar sub-layouts are exposed as their own binding
 * objects rather than as raw views. Every reference is final and set once at construction, so a
 * binding stays tied to the one tree it was built from.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.syveren.R;

/**
 * Instances come only from bind, because the constructor is private, so every field of a binding
 * refers to a view found in the same tree.
 */
public final class ActivityOhmyLoginTypeBBinding implements ViewBinding {
  /**
   * Root of the inflated tree, exposed through getRoot; bind stores this same object in
   * lyConstraint as well.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView appName;

  @NonNull
  public final ConstraintLayout btnLoginApple;

  @NonNull
  public final ConstraintLayout btnLoginGoogle;

  @NonNull
  public final ConstraintLayout btnLoginKakao;

  @NonNull
  public final ConstraintLayout btnLoginKakaoSync;

  @NonNull
  public final ConstraintLayout btnLoginOhmyapp;

  @NonNull
  public final ConstraintLayout btnLoginTwitter;

  @NonNull
  public final ConstraintLayout constraintLayout11;

  @NonNull
  public final ConstraintLayout constraintLayout14;

  @NonNull
  public final ConstraintLayout constraintLayout19;

  @NonNull
  public final TextView desc;

  @NonNull
  public final ImageView imageView16;

  @NonNull
  public final ImageView imageView19;

  @NonNull
  public final ImageView imageView20;

  @NonNull
  public final ImageView imageView21;

  @NonNull
  public final ImageView imageView31;

  @NonNull
  public final ImageView imageView36;

  @NonNull
  public final ImageView imageView80;

  @NonNull
  public final ImageView imageView99;

  @NonNull
  public final ImageView imageViewSync;

  @NonNull
  public final ImageView ivLoginImage;

  @NonNull
  public final ImageView ivLoginImageFull;

  @NonNull
  public final LinearLayout linearLayout;

  /**
   * Nested binding for the included loading layout, so its own fields reach the views inside that
   * include rather than the include's outer view.
   */
  @NonNull
  public final LayoutLoadingBinding loading;

  /**
   * This is not a separate child view: bind assigns the root itself here, so changes made through
   * lyConstraint and through getRoot() affect the same view.
   */
  @NonNull
  public final ConstraintLayout lyConstraint;

  @NonNull
  public final LinearLayout lyLoginApple;

  @NonNull
  public final LinearLayout lyLoginGoogle;

  @NonNull
  public final LinearLayout lyLoginKakao;

  @NonNull
  public final LinearLayout lyLoginKakaoSync;

  @NonNull
  public final LinearLayout lyLoginTwitter;

  @NonNull
  public final LinearLayout lySample;

  @NonNull
  public final TextView name;

  @NonNull
  public final Space space4;

  @NonNull
  public final Space space5;

  @NonNull
  public final Space space7;

  @NonNull
  public final Space space8;

  @NonNull
  public final TextView textView46;

  @NonNull
  public final TextView textView48;

  @NonNull
  public final TextView textView58;

  @NonNull
  public final TextView textView99;

  /**
   * Nested binding built from the view found at R.id.toolbar, giving typed access to the toolbar
   * include's inner views.
   */
  @NonNull
  public final LayoutToolbarBinding toolbar;

  @NonNull
  public final TextView tvJoin;

  /**
   * Despite the tv prefix this field is typed as a ConstraintLayout, so TextView methods such as
   * setText are not available on it without a child lookup.
   */
  @NonNull
  public final ConstraintLayout tvLoginEmail;

  @NonNull
  public final View view44;

  @NonNull
  public final View view45;

  @NonNull
  public final View view48;

  @NonNull
  public final View view49;

  /**
   * The constructor only stores references. bind must pass them in exactly this parameter order,
   * because many share a type and a swapped pair would compile yet wire the wrong view to a field.
   */
  private ActivityOhmyLoginTypeBBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView appName, @NonNull ConstraintLayout btnLoginApple,
      @NonNull ConstraintLayout btnLoginGoogle, @NonNull ConstraintLayout btnLoginKakao,
      @NonNull ConstraintLayout btnLoginKakaoSync, @NonNull ConstraintLayout btnLoginOhmyapp,
      @NonNull ConstraintLayout btnLoginTwitter, @NonNull ConstraintLayout constraintLayout11,
      @NonNull ConstraintLayout constraintLayout14, @NonNull ConstraintLayout constraintLayout19,
      @NonNull TextView desc, @NonNull ImageView imageView16, @NonNull ImageView imageView19,
      @NonNull ImageView imageView20, @NonNull ImageView imageView21,
      @NonNull ImageView imageView31, @NonNull ImageView imageView36,
      @NonNull ImageView imageView80, @NonNull ImageView imageView99,
      @NonNull ImageView imageViewSync, @NonNull ImageView ivLoginImage,
      @NonNull ImageView ivLoginImageFull, @NonNull LinearLayout linearLayout,
      @NonNull LayoutLoadingBinding loading, @NonNull ConstraintLayout lyConstraint,
      @NonNull LinearLayout lyLoginApple, @NonNull LinearLayout lyLoginGoogle,
      @NonNull LinearLayout lyLoginKakao, @NonNull LinearLayout lyLoginKakaoSync,
      @NonNull LinearLayout lyLoginTwitter, @NonNull LinearLayout lySample, @NonNull TextView name,
      @NonNull Space space4, @NonNull Space space5, @NonNull Space space7, @NonNull Space space8,
      @NonNull TextView textView46, @NonNull TextView textView48, @NonNull TextView textView58,
      @NonNull TextView textView99, @NonNull LayoutToolbarBinding toolbar,
      @NonNull TextView tvJoin, @NonNull ConstraintLayout tvLoginEmail, @NonNull View view44,
      @NonNull View view45, @NonNull View view48, @NonNull View view49) {
    this.rootView = rootView;
    this.appName = appName;
    this.btnLoginApple = btnLoginApple;
    this.btnLoginGoogle = btnLoginGoogle;
    this.btnLoginKakao = btnLoginKakao;
    this.btnLoginKakaoSync = btnLoginKakaoSync;
    this.btnLoginOhmyapp = btnLoginOhmyapp;
    this.btnLoginTwitter = btnLoginTwitter;
    this.constraintLayout11 = constraintLayout11;
    this.constraintLayout14 = constraintLayout14;
    this.constraintLayout19 = constraintLayout19;
    this.desc = desc;
    this.imageView16 = imageView16;
    this.imageView19 = imageView19;
    this.imageView20 = imageView20;
    this.imageView21 = imageView21;
    this.imageView31 = imageView31;
    this.imageView36 = imageView36;
    this.imageView80 = imageView80;
    this.imageView99 = imageView99;
    this.imageViewSync = imageViewSync;
    this.ivLoginImage = ivLoginImage;
    this.ivLoginImageFull = ivLoginImageFull;
    this.linearLayout = linearLayout;
    this.loading = loading;
    this.lyConstraint = lyConstraint;
    this.lyLoginApple = lyLoginApple;
    this.lyLoginGoogle = lyLoginGoogle;
    this.lyLoginKakao = lyLoginKakao;
    this.lyLoginKakaoSync = lyLoginKakaoSync;
    this.lyLoginTwitter = lyLoginTwitter;
    this.lySample = lySample;
    this.name = name;
    this.space4 = space4;
    this.space5 = space5;
    this.space7 = space7;
    this.space8 = space8;
    this.textView46 = textView46;
    this.textView48 = textView48;
    this.textView58 = textView58;
    this.textView99 = textView99;
    this.toolbar = toolbar;
    this.tvJoin = tvJoin;
    this.tvLoginEmail = tvLoginEmail;
    this.view44 = view44;
    this.view45 = view45;
    this.view48 = view48;
    this.view49 = view49;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the ConstraintLayout that bind received; this satisfies ViewBinding and is the view
    // an activity would pass to setContentView.
    return rootView;
  }

  @NonNull
  public static ActivityOhmyLoginTypeBBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater cannot turn the root's layout_ attributes into LayoutParams,
    // so the root has none until some container adds it.
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, otherwise parent.addView throws
   * NullPointerException.
   */
  @NonNull
  public static ActivityOhmyLoginTypeBBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while always using false lets the inflater build LayoutParams suited to
    // parent but defers attaching to the next step.
    View root = inflater.inflate(R.layout.activity_ohmy_login_type_b, parent, false);
    if (attachToParent) {
      // addView runs before bind, so if bind then throws for a missing id, the inflated root is
      // left attached to parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOhmyLoginTypeBBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup writes its id into id before searching, so when a check breaks out of missingId,
    // the variable holds exactly the id that came back empty. Lookups stop at the first miss, so
    // only one missing id is reported even if several are absent; for example, if both desc and
    // name are absent, only desc is named, because it is checked first.
    missingId: {
      id = R.id.appName;
      // findChildViewById returns null rather than throwing when the id is not found beneath
      // rootView, which is why every result is checked immediately.
      TextView appName = ViewBindings.findChildViewById(rootView, id);
      if (appName == null) {
        break missingId;
      }

      id = R.id.btnLoginApple;
      ConstraintLayout btnLoginApple = ViewBindings.findChildViewById(rootView, id);
      if (btnLoginApple == null) {
        break missingId;
      }

      id = R.id.btnLoginGoogle;
      ConstraintLayout btnLoginGoogle = ViewBindings.findChildViewById(rootView, id);
      if (btnLoginGoogle == null) {
        break missingId;
      }

      id = R.id.btnLoginKakao;
      ConstraintLayout btnLoginKakao = ViewBindings.findChildViewById(rootView, id);
      if (btnLoginKakao == null) {
        break missingId;
      }

      id = R.id.btnLoginKakaoSync;
      ConstraintLayout btnLoginKakaoSync = ViewBindings.findChildViewById(rootView, id);
      if (btnLoginKakaoSync == null) {
        break missingId;
      }

      id = R.id.btnLoginOhmyapp;
      ConstraintLayout btnLoginOhmyapp = ViewBindings.findChildViewById(rootView, id);
      if (btnLoginOhmyapp == null) {
        break missingId;
      }

      id = R.id.btnLoginTwitter;
      ConstraintLayout btnLoginTwitter = ViewBindings.findChildViewById(rootView, id);
      if (btnLoginTwitter == null) {
        break missingId;
      }

      id = R.id.constraintLayout11;
      ConstraintLayout constraintLayout11 = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout11 == null) {
        break missingId;
      }

      id = R.id.constraintLayout14;
      ConstraintLayout constraintLayout14 = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout14 == null) {
        break missingId;
      }

      id = R.id.constraintLayout19;
      ConstraintLayout constraintLayout19 = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout19 == null) {
        break missingId;
      }

      id = R.id.desc;
      TextView desc = ViewBindings.findChildViewById(rootView, id);
      if (desc == null) {
        break missingId;
      }

      id = R.id.imageView16;
      ImageView imageView16 = ViewBindings.findChildViewById(rootView, id);
      if (imageView16 == null) {
        break missingId;
      }

      id = R.id.imageView19;
      ImageView imageView19 = ViewBindings.findChildViewById(rootView, id);
      if (imageView19 == null) {
        break missingId;
      }

      id = R.id.imageView20;
      ImageView imageView20 = ViewBindings.findChildViewById(rootView, id);
      if (imageView20 == null) {
        break missingId;
      }

      id = R.id.imageView21;
      ImageView imageView21 = ViewBindings.findChildViewById(rootView, id);
      if (imageView21 == null) {
        break missingId;
      }

      id = R.id.imageView31;
      ImageView imageView31 = ViewBindings.findChildViewById(rootView, id);
      if (imageView31 == null) {
        break missingId;
      }

      id = R.id.imageView36;
      ImageView imageView36 = ViewBindings.findChildViewById(rootView, id);
      if (imageView36 == null) {
        break missingId;
      }

      id = R.id.imageView80;
      ImageView imageView80 = ViewBindings.findChildViewById(rootView, id);
      if (imageView80 == null) {
        break missingId;
      }

      id = R.id.imageView99;
      ImageView imageView99 = ViewBindings.findChildViewById(rootView, id);
      if (imageView99 == null) {
        break missingId;
      }

      id = R.id.imageViewSync;
      ImageView imageViewSync = ViewBindings.findChildViewById(rootView, id);
      if (imageViewSync == null) {
        break missingId;
      }

      id = R.id.ivLoginImage;
      ImageView ivLoginImage = ViewBindings.findChildViewById(rootView, id);
      if (ivLoginImage == null) {
        break missingId;
      }

      id = R.id.ivLoginImageFull;
      ImageView ivLoginImageFull = ViewBindings.findChildViewById(rootView, id);
      if (ivLoginImageFull == null) {
        break missingId;
      }

      id = R.id.linearLayout;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.loading;
      // The include is fetched as a plain View because only the nested binding below needs its
      // concrete type.
      View loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }
      // LayoutLoadingBinding.bind resolves the include's inner views against this subtree, so any
      // failure there arises in that method rather than through this labeled block.
      LayoutLoadingBinding binding_loading = LayoutLoadingBinding.bind(loading);

      // The root itself serves as lyConstraint with no id lookup, so this step cannot break out of
      // the block. The cast still requires the root to be a ConstraintLayout, and it runs before
      // the matching cast in the constructor call.
      ConstraintLayout lyConstraint = (ConstraintLayout) rootView;

      id = R.id.lyLoginApple;
      LinearLayout lyLoginApple = ViewBindings.findChildViewById(rootView, id);
      if (lyLoginApple == null) {
        break missingId;
      }

      id = R.id.lyLoginGoogle;
      LinearLayout lyLoginGoogle = ViewBindings.findChildViewById(rootView, id);
      if (lyLoginGoogle == null) {
        break missingId;
      }

      id = R.id.lyLoginKakao;
      LinearLayout lyLoginKakao = ViewBindings.findChildViewById(rootView, id);
      if (lyLoginKakao == null) {
        break missingId;
      }

      id = R.id.lyLoginKakaoSync;
      LinearLayout lyLoginKakaoSync = ViewBindings.findChildViewById(rootView, id);
      if (lyLoginKakaoSync == null) {
        break missingId;
      }

      id = R.id.lyLoginTwitter;
      LinearLayout lyLoginTwitter = ViewBindings.findChildViewById(rootView, id);
      if (lyLoginTwitter == null) {
        break missingId;
      }

      id = R.id.lySample;
      LinearLayout lySample = ViewBindings.findChildViewById(rootView, id);
      if (lySample == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.space4;
      Space space4 = ViewBindings.findChildViewById(rootView, id);
      if (space4 == null) {
        break missingId;
      }

      id = R.id.space5;
      Space space5 = ViewBindings.findChildViewById(rootView, id);
      if (space5 == null) {
        break missingId;
      }

      id = R.id.space7;
      Space space7 = ViewBindings.findChildViewById(rootView, id);
      if (space7 == null) {
        break missingId;
      }

      id = R.id.space8;
      Space space8 = ViewBindings.findChildViewById(rootView, id);
      if (space8 == null) {
        break missingId;
      }

      id = R.id.textView46;
      TextView textView46 = ViewBindings.findChildViewById(rootView, id);
      if (textView46 == null) {
        break missingId;
      }

      id = R.id.textView48;
      TextView textView48 = ViewBindings.findChildViewById(rootView, id);
      if (textView48 == null) {
        break missingId;
      }

      id = R.id.textView58;
      TextView textView58 = ViewBindings.findChildViewById(rootView, id);
      if (textView58 == null) {
        break missingId;
      }

      id = R.id.textView99;
      TextView textView99 = ViewBindings.findChildViewById(rootView, id);
      if (textView99 == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // As with loading, the toolbar include's own children are resolved by its binding's bind,
      // and that binding replaces the raw view in the constructor call.
      LayoutToolbarBinding binding_toolbar = LayoutToolbarBinding.bind(toolbar);

      id = R.id.tvJoin;
      TextView tvJoin = ViewBindings.findChildViewById(rootView, id);
      if (tvJoin == null) {
        break missingId;
      }

      id = R.id.tvLoginEmail;
      ConstraintLayout tvLoginEmail = ViewBindings.findChildViewById(rootView, id);
      if (tvLoginEmail == null) {
        break missingId;
      }

      id = R.id.view44;
      View view44 = ViewBindings.findChildViewById(rootView, id);
      if (view44 == null) {
        break missingId;
      }

      id = R.id.view45;
      View view45 = ViewBindings.findChildViewById(rootView, id);
      if (view45 == null) {
        break missingId;
      }

      id = R.id.view48;
      View view48 = ViewBindings.findChildViewById(rootView, id);
      if (view48 == null) {
        break missingId;
      }

      id = R.id.view49;
      View view49 = ViewBindings.findChildViewById(rootView, id);
      if (view49 == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The argument order must match the constructor,
      // with binding_loading and binding_toolbar passed in place of their raw views and
      // lyConstraint being the root again.
      return new ActivityOhmyLoginTypeBBinding((ConstraintLayout) rootView, appName,
          btnLoginApple, btnLoginGoogle, btnLoginKakao, btnLoginKakaoSync, btnLoginOhmyapp,
          btnLoginTwitter, constraintLayout11, constraintLayout14, constraintLayout19, desc,
          imageView16, imageView19, imageView20, imageView21, imageView31, imageView36, imageView80,
          imageView99, imageViewSync, ivLoginImage, ivLoginImageFull, linearLayout, binding_loading,
          lyConstraint, lyLoginApple, lyLoginGoogle, lyLoginKakao, lyLoginKakaoSync, lyLoginTwitter,
          lySample, name, space4, space5, space7, space8, textView46, textView48, textView58,
          textView99, binding_toolbar, tvJoin, tvLoginEmail, view44, view45, view48, view49);
    }
    // id still holds the last id tried, which is the one that returned null; getResourceName turns
    // it into a readable package:type/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here instead of returning null means callers receive either a fully populated
    // binding or an exception, never a partial one.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
