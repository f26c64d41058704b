/*
 * Gives typed, final access to the views of the activity_dry_link_change_profile layout, among
 * them the save button, the profile image, the text inputs, a RecyclerView and a ScrollView.
 * Either inflate overload builds the tree and passes its root to bind. Bind looks up all
 * twenty-six required children by id, one after another, and constructs the binding only if none
 * is missing. When a lookup fails, it throws a NullPointerException carrying that view's resource
 * name. The loading and toolbar children are stored as nested bindings built by their own bind
 * methods.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.syveren.R;

public final class ActivityDryLinkChangeProfileBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btnSave;

  @NonNull
  public final EditText etInstarUrl;

  @NonNull
  public final EditText etIntro;

  @NonNull
  public final EditText etName;

  @NonNull
  public final EditText etOtherSns;

  @NonNull
  public final EditText etYoutubeLink;

  @NonNull
  public final ImageView imageView13;

  @NonNull
  public final ImageView ivProfile;

  /**
   * A nested binding over the child with id loading, created in bind, rather than the child view
   * itself.
   */
  @NonNull
  public final LayoutLoadingBinding loading;

  @NonNull
  public final ConstraintLayout lyProfile;

  /**
   * Only the RecyclerView reference is held here; this class sets no adapter or layout manager on
   * it.
   */
  @NonNull
  public final RecyclerView rvHoliday;

  @NonNull
  public final ScrollView scrollView3;

  @NonNull
  public final TextView textView101;

  @NonNull
  public final TextView textView102;

  @NonNull
  public final TextView textView103;

  @NonNull
  public final TextView textView104;

  @NonNull
  public final TextView textView97;

  @NonNull
  public final TextView textView98;

  /**
   * Nested binding over the toolbar child, built the same way as loading.
   */
  @NonNull
  public final LayoutToolbarBinding toolbar;

  @NonNull
  public final TextView tvEndTime;

  @NonNull
  public final TextView tvIntro;

  @NonNull
  public final TextView tvIntroOption;

  @NonNull
  public final TextView tvStartTime;

  @NonNull
  public final TextView tvYoutubeOption;

  @NonNull
  public final TextView tvYoutubeTitle;

  @NonNull
  public final View view22;

  /**
   * Only bind calls this private constructor, and only once each of its twenty-six lookups has
   * found a view, so none of the fields can be null.
   */
  private ActivityDryLinkChangeProfileBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton btnSave, @NonNull EditText etInstarUrl, @NonNull EditText etIntro,
      @NonNull EditText etName, @NonNull EditText etOtherSns, @NonNull EditText etYoutubeLink,
      @NonNull ImageView imageView13, @NonNull ImageView ivProfile,
      @NonNull LayoutLoadingBinding loading, @NonNull ConstraintLayout lyProfile,
      @NonNull RecyclerView rvHoliday, @NonNull ScrollView scrollView3,
      @NonNull TextView textView101, @NonNull TextView textView102, @NonNull TextView textView103,
      @NonNull TextView textView104, @NonNull TextView textView97, @NonNull TextView textView98,
      @NonNull LayoutToolbarBinding toolbar, @NonNull TextView tvEndTime, @NonNull TextView tvIntro,
      @NonNull TextView tvIntroOption, @NonNull TextView tvStartTime,
      @NonNull TextView tvYoutubeOption, @NonNull TextView tvYoutubeTitle, @NonNull View view22) {
    this.rootView = rootView;
    this.btnSave = btnSave;
    this.etInstarUrl = etInstarUrl;
    this.etIntro = etIntro;
    this.etName = etName;
    this.etOtherSns = etOtherSns;
    this.etYoutubeLink = etYoutubeLink;
    this.imageView13 = imageView13;
    this.ivProfile = ivProfile;
    this.loading = loading;
    this.lyProfile = lyProfile;
    this.rvHoliday = rvHoliday;
    this.scrollView3 = scrollView3;
    this.textView101 = textView101;
    this.textView102 = textView102;
    this.textView103 = textView103;
    this.textView104 = textView104;
    this.textView97 = textView97;
    this.textView98 = textView98;
    this.toolbar = toolbar;
    this.tvEndTime = tvEndTime;
    this.tvIntro = tvIntro;
    this.tvIntroOption = tvIntroOption;
    this.tvStartTime = tvStartTime;
    this.tvYoutubeOption = tvYoutubeOption;
    this.tvYoutubeTitle = tvYoutubeTitle;
    this.view22 = view22;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDryLinkChangeProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given and nothing is attached; the returned root still has to be placed by the
    // caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDryLinkChangeProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so binding does not depend on attaching; parent, when present,
    // only shapes the root's layout parameters.
    View root = inflater.inflate(R.layout.activity_dry_link_change_profile, parent, false);
    // A true flag requires a non-null parent, since the root is added by calling parent.addView
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind sees the root after any attaching, so a missing view throws with the root already
    // inside parent.
    return bind(root);
  }

  @NonNull
  public static ActivityDryLinkChangeProfileBinding bind(@NonNull View rootView) {
    // Each missing view breaks out with its id so the error names it.
    int id;
    // Each lookup breaks out of this block on null; falling through to the return is the only way
    // to finish without an exception.
    missingId: {
      // The id is stored before the lookup so that, after a break, it still identifies the view
      // that was not found.
      id = R.id.btnSave;
      AppCompatButton btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.etInstarUrl;
      EditText etInstarUrl = ViewBindings.findChildViewById(rootView, id);
      if (etInstarUrl == null) {
        break missingId;
      }

      id = R.id.etIntro;
      EditText etIntro = ViewBindings.findChildViewById(rootView, id);
      if (etIntro == null) {
        break missingId;
      }

      id = R.id.etName;
      EditText etName = ViewBindings.findChildViewById(rootView, id);
      if (etName == null) {
        break missingId;
      }

      id = R.id.etOtherSns;
      EditText etOtherSns = ViewBindings.findChildViewById(rootView, id);
      if (etOtherSns == null) {
        break missingId;
      }

      id = R.id.etYoutubeLink;
      EditText etYoutubeLink = ViewBindings.findChildViewById(rootView, id);
      if (etYoutubeLink == null) {
        break missingId;
      }

      id = R.id.imageView13;
      ImageView imageView13 = ViewBindings.findChildViewById(rootView, id);
      if (imageView13 == null) {
        break missingId;
      }

      id = R.id.ivProfile;
      ImageView ivProfile = ViewBindings.findChildViewById(rootView, id);
      if (ivProfile == null) {
        break missingId;
      }

      id = R.id.loading;
      View loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }
      // Wrapping happens immediately, so the local passed to the constructor is the nested
      // LayoutLoadingBinding, not the plain View.
      LayoutLoadingBinding binding_loading = LayoutLoadingBinding.bind(loading);

      id = R.id.lyProfile;
      ConstraintLayout lyProfile = ViewBindings.findChildViewById(rootView, id);
      if (lyProfile == null) {
        break missingId;
      }

      id = R.id.rvHoliday;
      // The local is typed as RecyclerView through the generic return of findChildViewById; a view
      // of another class under this id would fail with a ClassCastException at this assignment.
      RecyclerView rvHoliday = ViewBindings.findChildViewById(rootView, id);
      if (rvHoliday == null) {
        break missingId;
      }

      id = R.id.scrollView3;
      ScrollView scrollView3 = ViewBindings.findChildViewById(rootView, id);
      if (scrollView3 == null) {
        break missingId;
      }

      id = R.id.textView101;
      TextView textView101 = ViewBindings.findChildViewById(rootView, id);
      if (textView101 == null) {
        break missingId;
      }

      id = R.id.textView102;
      TextView textView102 = ViewBindings.findChildViewById(rootView, id);
      if (textView102 == null) {
        break missingId;
      }

      id = R.id.textView103;
      TextView textView103 = ViewBindings.findChildViewById(rootView, id);
      if (textView103 == null) {
        break missingId;
      }

      id = R.id.textView104;
      TextView textView104 = ViewBindings.findChildViewById(rootView, id);
      if (textView104 == null) {
        break missingId;
      }

      id = R.id.textView97;
      TextView textView97 = ViewBindings.findChildViewById(rootView, id);
      if (textView97 == null) {
        break missingId;
      }

      id = R.id.textView98;
      TextView textView98 = ViewBindings.findChildViewById(rootView, id);
      if (textView98 == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // Toolbar gets the same treatment as loading: the binding, not the view, is kept.
      LayoutToolbarBinding binding_toolbar = LayoutToolbarBinding.bind(toolbar);

      id = R.id.tvEndTime;
      TextView tvEndTime = ViewBindings.findChildViewById(rootView, id);
      if (tvEndTime == null) {
        break missingId;
      }

      id = R.id.tvIntro;
      TextView tvIntro = ViewBindings.findChildViewById(rootView, id);
      if (tvIntro == null) {
        break missingId;
      }

      id = R.id.tvIntroOption;
      TextView tvIntroOption = ViewBindings.findChildViewById(rootView, id);
      if (tvIntroOption == null) {
        break missingId;
      }

      id = R.id.tvStartTime;
      TextView tvStartTime = ViewBindings.findChildViewById(rootView, id);
      if (tvStartTime == null) {
        break missingId;
      }

      id = R.id.tvYoutubeOption;
      TextView tvYoutubeOption = ViewBindings.findChildViewById(rootView, id);
      if (tvYoutubeOption == null) {
        break missingId;
      }

      id = R.id.tvYoutubeTitle;
      TextView tvYoutubeTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvYoutubeTitle == null) {
        break missingId;
      }

      id = R.id.view22;
      View view22 = ViewBindings.findChildViewById(rootView, id);
      if (view22 == null) {
        break missingId;
      }

      // All views were found; rootView is cast to ConstraintLayout here, so binding a root of
      // another type fails at this point with ClassCastException.
      return new ActivityDryLinkChangeProfileBinding((ConstraintLayout) rootView, btnSave,
          etInstarUrl, etIntro, etName, etOtherSns, etYoutubeLink, imageView13, ivProfile,
          binding_loading, lyProfile, rvHoliday, scrollView3, textView101, textView102, textView103,
          textView104, textView97, textView98, binding_toolbar, tvEndTime, tvIntro, tvIntroOption,
          tvStartTime, tvYoutubeOption, tvYoutubeTitle, view22);
    }
    // Resolves the failing id to its package:type/entry name; if view22 were absent, for example,
    // the message would end with its id/view22 name.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown rather than returning null, so no partly filled binding ever reaches a caller.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
