/*
 * Wraps the activity_ohmyapp_sample_create layout so callers get typed references to its buttons,
 * text fields, privacy checkbox, containers and labels without looking each one up themselves.
 * Either inflate overload produces the view tree and hands it to bind. bind resolves every
 * required child by ID and nests the loading and toolbar sub-bindings. Once built, the object only
 * holds final references, so the view tree is resolved once, before any field is read.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.syveren.R;

/**
 * Each instance is tied to one inflated view tree, and every public field belongs to that tree, so
 * a new tree needs a new binding from inflate or bind.
 */
public final class ActivityOhmyappSampleCreateBinding implements ViewBinding {
  /**
   * Declared as ConstraintLayout because bind casts the view it receives to this type; a root of
   * any other class fails there with a ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btnCreate;

  @NonNull
  public final AppCompatButton btnRepairCreate;

  @NonNull
  public final CheckBox cbPrivacyAgree;

  @NonNull
  public final EditText etService;

  @NonNull
  public final EditText etServiceDesc;

  @NonNull
  public final ImageView imageView17;

  /**
   * Binding for the included loading layout rather than a raw View, so the loading layout's own
   * children are reached through this nested object.
   */
  @NonNull
  public final LayoutLoadingBinding loading;

  @NonNull
  public final LinearLayout lyCreate;

  @NonNull
  public final LinearLayout lyDomain;

  @NonNull
  public final ConstraintLayout lyPrivacyAgree;

  @NonNull
  public final LinearLayout lyRepair;

  @NonNull
  public final ScrollView scrollView2;

  @NonNull
  public final TextView textView27;

  @NonNull
  public final TextView textView29;

  @NonNull
  public final TextView textView34;

  @NonNull
  public final TextView textView43;

  @NonNull
  public final TextView textView45;

  /**
   * Nested binding for the included toolbar layout, reached the same way as loading.
   */
  @NonNull
  public final LayoutToolbarBinding toolbar;

  @NonNull
  public final TextView tvDomainComment;

  @NonNull
  public final TextView tvPrivacy;

  @NonNull
  public final TextView tvPrivacyView;

  @NonNull
  public final TextView tvWarringComment;

  /**
   * Private, so instances come only from bind, which passes a non-null value for each argument
   * after checking every lookup.
   */
  private ActivityOhmyappSampleCreateBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton btnCreate, @NonNull AppCompatButton btnRepairCreate,
      @NonNull CheckBox cbPrivacyAgree, @NonNull EditText etService,
      @NonNull EditText etServiceDesc, @NonNull ImageView imageView17,
      @NonNull LayoutLoadingBinding loading, @NonNull LinearLayout lyCreate,
      @NonNull LinearLayout lyDomain, @NonNull ConstraintLayout lyPrivacyAgree,
      @NonNull LinearLayout lyRepair, @NonNull ScrollView scrollView2,
      @NonNull TextView textView27, @NonNull TextView textView29, @NonNull TextView textView34,
      @NonNull TextView textView43, @NonNull TextView textView45,
      @NonNull LayoutToolbarBinding toolbar, @NonNull TextView tvDomainComment,
      @NonNull TextView tvPrivacy, @NonNull TextView tvPrivacyView,
      @NonNull TextView tvWarringComment) {
    this.rootView = rootView;
    this.btnCreate = btnCreate;
    this.btnRepairCreate = btnRepairCreate;
    this.cbPrivacyAgree = cbPrivacyAgree;
    this.etService = etService;
    this.etServiceDesc = etServiceDesc;
    this.imageView17 = imageView17;
    this.loading = loading;
    this.lyCreate = lyCreate;
    this.lyDomain = lyDomain;
    this.lyPrivacyAgree = lyPrivacyAgree;
    this.lyRepair = lyRepair;
    this.scrollView2 = scrollView2;
    this.textView27 = textView27;
    this.textView29 = textView29;
    this.textView34 = textView34;
    this.textView43 = textView43;
    this.textView45 = textView45;
    this.toolbar = toolbar;
    this.tvDomainComment = tvDomainComment;
    this.tvPrivacy = tvPrivacy;
    this.tvPrivacyView = tvPrivacyView;
    this.tvWarringComment = tvWarringComment;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut that neither gives the new view a parent nor attaches it, so the caller must place
   * getRoot() itself, for example with setContentView.
   */
  @NonNull
  public static ActivityOhmyappSampleCreateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOhmyappSampleCreateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false for attaching, so the parent is used only to supply layout parameters,
    // and attaching is done by hand below.
    View root = inflater.inflate(R.layout.activity_ohmyapp_sample_create, parent, false);
    // parent must be non-null when attachToParent is true, otherwise addView is called on null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view already inflated from this layout. It fails when a required child is absent,
   * for example if a layout variant drops one of the views.
   */
  @NonNull
  public static ActivityOhmyappSampleCreateBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup writes its ID into id before testing the result. A break therefore leaves the
    // block with id still naming the first view that was not found, and the code after the block
    // reports it.
    missingId: {
      id = R.id.btnCreate;
      AppCompatButton btnCreate = ViewBindings.findChildViewById(rootView, id);
      if (btnCreate == null) {
        break missingId;
      }

      id = R.id.btnRepairCreate;
      AppCompatButton btnRepairCreate = ViewBindings.findChildViewById(rootView, id);
      if (btnRepairCreate == null) {
        break missingId;
      }

      id = R.id.cbPrivacyAgree;
      CheckBox cbPrivacyAgree = ViewBindings.findChildViewById(rootView, id);
      if (cbPrivacyAgree == null) {
        break missingId;
      }

      id = R.id.etService;
      EditText etService = ViewBindings.findChildViewById(rootView, id);
      if (etService == null) {
        break missingId;
      }

      id = R.id.etServiceDesc;
      EditText etServiceDesc = ViewBindings.findChildViewById(rootView, id);
      if (etServiceDesc == null) {
        break missingId;
      }

      id = R.id.imageView17;
      ImageView imageView17 = ViewBindings.findChildViewById(rootView, id);
      if (imageView17 == null) {
        break missingId;
      }

      // The included layout is found as a plain View and then bound with its own binding class,
      // whose bind can in turn fail on its own missing children.
      id = R.id.loading;
      View loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }
      LayoutLoadingBinding binding_loading = LayoutLoadingBinding.bind(loading);

      id = R.id.lyCreate;
      LinearLayout lyCreate = ViewBindings.findChildViewById(rootView, id);
      if (lyCreate == null) {
        break missingId;
      }

      id = R.id.lyDomain;
      LinearLayout lyDomain = ViewBindings.findChildViewById(rootView, id);
      if (lyDomain == null) {
        break missingId;
      }

      id = R.id.lyPrivacyAgree;
      ConstraintLayout lyPrivacyAgree = ViewBindings.findChildViewById(rootView, id);
      if (lyPrivacyAgree == null) {
        break missingId;
      }

      id = R.id.lyRepair;
      LinearLayout lyRepair = ViewBindings.findChildViewById(rootView, id);
      if (lyRepair == null) {
        break missingId;
      }

      id = R.id.scrollView2;
      ScrollView scrollView2 = ViewBindings.findChildViewById(rootView, id);
      if (scrollView2 == null) {
        break missingId;
      }

      id = R.id.textView27;
      TextView textView27 = ViewBindings.findChildViewById(rootView, id);
      if (textView27 == null) {
        break missingId;
      }

      id = R.id.textView29;
      TextView textView29 = ViewBindings.findChildViewById(rootView, id);
      if (textView29 == null) {
        break missingId;
      }

      id = R.id.textView34;
      TextView textView34 = ViewBindings.findChildViewById(rootView, id);
      if (textView34 == null) {
        break missingId;
      }

      id = R.id.textView43;
      TextView textView43 = ViewBindings.findChildViewById(rootView, id);
      if (textView43 == null) {
        break missingId;
      }

      id = R.id.textView45;
      TextView textView45 = ViewBindings.findChildViewById(rootView, id);
      if (textView45 == null) {
        break missingId;
      }

      // Same pattern as loading: the include is located as a View here and wrapped as a
      // LayoutToolbarBinding below.
      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      LayoutToolbarBinding binding_toolbar = LayoutToolbarBinding.bind(toolbar);

      id = R.id.tvDomainComment;
      TextView tvDomainComment = ViewBindings.findChildViewById(rootView, id);
      if (tvDomainComment == null) {
        break missingId;
      }

      id = R.id.tvPrivacy;
      TextView tvPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (tvPrivacy == null) {
        break missingId;
      }

      id = R.id.tvPrivacyView;
      TextView tvPrivacyView = ViewBindings.findChildViewById(rootView, id);
      if (tvPrivacyView == null) {
        break missingId;
      }

      id = R.id.tvWarringComment;
      TextView tvWarringComment = ViewBindings.findChildViewById(rootView, id);
      if (tvWarringComment == null) {
        break missingId;
      }

      // Reached only when all 21 lookups succeeded, so every constructor argument is non-null.
      return new ActivityOhmyappSampleCreateBinding((ConstraintLayout) rootView, btnCreate,
          btnRepairCreate, cbPrivacyAgree, etService, etServiceDesc, imageView17, binding_loading,
          lyCreate, lyDomain, lyPrivacyAgree, lyRepair, scrollView2, textView27, textView29,
          textView34, textView43, textView45, binding_toolbar, tvDomainComment, tvPrivacy,
          tvPrivacyView, tvWarringComment);
    }
    // The numeric ID is turned into its full resource name so the message identifies the view. For
    // example, if btnCreate is found but btnRepairCreate is not, id still holds
    // R.id.btnRepairCreate and that name appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Lookups run in the order written, so only the first missing view is reported even when
    // several are absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
