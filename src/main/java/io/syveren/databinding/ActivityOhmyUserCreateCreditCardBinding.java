/*
 * Holds typed references to the views with IDs in the activity_ohmy_user_create_credit_card
 * layout, so callers read fields instead of searching by ID. Callers either use an inflate method,
 * which inflates the layout and passes its root to bind, or call bind directly on a view already
 * inflated from that layout. bind looks up each required view under the root in a fixed order and
 * wraps the loading and toolbar views in their own binding types. Only after every lookup succeeds
 * does it call the private constructor, which stores all references in final fields. If any lookup
 * fails, no instance is created and a NullPointerException names the first missing ID.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.syveren.R;

public final class ActivityOhmyUserCreateCreditCardBinding implements ViewBinding {
  /**
   * Root of the inflated layout, kept private and exposed only through getRoot; bind casts it to
   * ConstraintLayout, so a root of any other type fails there with a ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btnCreate;

  @NonNull
  public final ConstraintLayout constraintLayout16;

  @NonNull
  public final EditText etBirth;

  @NonNull
  public final EditText etCardNum1;

  @NonNull
  public final EditText etCardNum2;

  @NonNull
  public final EditText etCardNum3;

  @NonNull
  public final EditText etCardNum4;

  @NonNull
  public final EditText etEmail;

  @NonNull
  public final EditText etHp;

  @NonNull
  public final EditText etPw2lan;

  @NonNull
  public final EditText etUserBirth;

  @NonNull
  public final EditText etUserName;

  /**
   * Stores a LayoutLoadingBinding wrapping the view with ID loading, not the raw View, so callers
   * reach that sub-layout's children through its own fields.
   */
  @NonNull
  public final LayoutLoadingBinding loading;

  @NonNull
  public final TextView textView132;

  @NonNull
  public final TextView textView133;

  @NonNull
  public final TextView textView134;

  @NonNull
  public final TextView textView135;

  @NonNull
  public final TextView textView136;

  @NonNull
  public final TextView textView137;

  @NonNull
  public final TextView textView138;

  @NonNull
  public final TextView textView139;

  @NonNull
  public final TextView textView140;

  @NonNull
  public final TextView textView141;

  @NonNull
  public final TextView textView142;

  /**
   * Like loading, holds a LayoutToolbarBinding built from the view with ID toolbar rather than the
   * View itself.
   */
  @NonNull
  public final LayoutToolbarBinding toolbar;

  @NonNull
  public final TextView tvBirth1;

  @NonNull
  public final TextView tvBirth2;

  @NonNull
  public final TextView tvCardName;

  @NonNull
  public final TextView tvCardNum1;

  @NonNull
  public final TextView tvCardNum2;

  @NonNull
  public final TextView tvCardNum3;

  @NonNull
  public final TextView tvCardNum4;

  @NonNull
  public final TextView tvName;

  /**
   * Private, so the only way to get an instance is bind, which calls this only after all lookups
   * have succeeded; it just copies each argument into the field of the same name.
   */
  private ActivityOhmyUserCreateCreditCardBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton btnCreate, @NonNull ConstraintLayout constraintLayout16,
      @NonNull EditText etBirth, @NonNull EditText etCardNum1, @NonNull EditText etCardNum2,
      @NonNull EditText etCardNum3, @NonNull EditText etCardNum4, @NonNull EditText etEmail,
      @NonNull EditText etHp, @NonNull EditText etPw2lan, @NonNull EditText etUserBirth,
      @NonNull EditText etUserName, @NonNull LayoutLoadingBinding loading,
      @NonNull TextView textView132, @NonNull TextView textView133, @NonNull TextView textView134,
      @NonNull TextView textView135, @NonNull TextView textView136, @NonNull TextView textView137,
      @NonNull TextView textView138, @NonNull TextView textView139, @NonNull TextView textView140,
      @NonNull TextView textView141, @NonNull TextView textView142,
      @NonNull LayoutToolbarBinding toolbar, @NonNull TextView tvBirth1,
      @NonNull TextView tvBirth2, @NonNull TextView tvCardName, @NonNull TextView tvCardNum1,
      @NonNull TextView tvCardNum2, @NonNull TextView tvCardNum3, @NonNull TextView tvCardNum4,
      @NonNull TextView tvName) {
    this.rootView = rootView;
    this.btnCreate = btnCreate;
    this.constraintLayout16 = constraintLayout16;
    this.etBirth = etBirth;
    this.etCardNum1 = etCardNum1;
    this.etCardNum2 = etCardNum2;
    this.etCardNum3 = etCardNum3;
    this.etCardNum4 = etCardNum4;
    this.etEmail = etEmail;
    this.etHp = etHp;
    this.etPw2lan = etPw2lan;
    this.etUserBirth = etUserBirth;
    this.etUserName = etUserName;
    this.loading = loading;
    this.textView132 = textView132;
    this.textView133 = textView133;
    this.textView134 = textView134;
    this.textView135 = textView135;
    this.textView136 = textView136;
    this.textView137 = textView137;
    this.textView138 = textView138;
    this.textView139 = textView139;
    this.textView140 = textView140;
    this.textView141 = textView141;
    this.textView142 = textView142;
    this.toolbar = toolbar;
    this.tvBirth1 = tvBirth1;
    this.tvBirth2 = tvBirth2;
    this.tvCardName = tvCardName;
    this.tvCardNum1 = tvCardNum1;
    this.tvCardNum2 = tvCardNum2;
    this.tvCardNum3 = tvCardNum3;
    this.tvCardNum4 = tvCardNum4;
    this.tvName = tvName;
  }

  /**
   * Returns the same ConstraintLayout that bind received; after inflate, this is the view that was
   * inflated from the layout, not the parent.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root element's layout_ attributes have no parent to build layout params
   * from, so the caller must supply params when adding getRoot() to a container.
   */
  @NonNull
  public static ActivityOhmyUserCreateCreditCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOhmyUserCreateCreditCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params from parent
    // while returning the inflated root itself; with true it would return parent, and bind would
    // then search the wrong view.
    View root = inflater.inflate(R.layout.activity_ohmy_user_create_credit_card, parent, false);
    // A true attachToParent requires a non-null parent, since parent.addView is called without a
    // check.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any attach, so a missing view throws only after root has already been
    // added to parent.
    return bind(root);
  }

  /**
   * Takes the root of an already inflated activity_ohmy_user_create_credit_card layout and either
   * returns a fully populated binding or throws; it never returns null.
   */
  @NonNull
  public static ActivityOhmyUserCreateCreditCardBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block so its ID can be reported.
    int id;
    // Code after the labeled block runs only when a break leaves it, because a successful pass
    // returns from inside the block.
    missingId: {
      // id is set before each lookup, so when a break happens it still holds the ID that was not
      // found; lookups stop at the first miss, and later views are not checked.
      id = R.id.btnCreate;
      // findChildViewById searches below rootView, so a view must be a descendant of the root to
      // be found.
      AppCompatButton btnCreate = ViewBindings.findChildViewById(rootView, id);
      if (btnCreate == null) {
        break missingId;
      }

      id = R.id.constraintLayout16;
      ConstraintLayout constraintLayout16 = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout16 == null) {
        break missingId;
      }

      id = R.id.etBirth;
      EditText etBirth = ViewBindings.findChildViewById(rootView, id);
      if (etBirth == null) {
        break missingId;
      }

      id = R.id.etCardNum1;
      EditText etCardNum1 = ViewBindings.findChildViewById(rootView, id);
      if (etCardNum1 == null) {
        break missingId;
      }

      id = R.id.etCardNum2;
      EditText etCardNum2 = ViewBindings.findChildViewById(rootView, id);
      if (etCardNum2 == null) {
        break missingId;
      }

      id = R.id.etCardNum3;
      EditText etCardNum3 = ViewBindings.findChildViewById(rootView, id);
      if (etCardNum3 == null) {
        break missingId;
      }

      id = R.id.etCardNum4;
      EditText etCardNum4 = ViewBindings.findChildViewById(rootView, id);
      if (etCardNum4 == null) {
        break missingId;
      }

      id = R.id.etEmail;
      EditText etEmail = ViewBindings.findChildViewById(rootView, id);
      if (etEmail == null) {
        break missingId;
      }

      id = R.id.etHp;
      EditText etHp = ViewBindings.findChildViewById(rootView, id);
      if (etHp == null) {
        break missingId;
      }

      id = R.id.etPw2lan;
      EditText etPw2lan = ViewBindings.findChildViewById(rootView, id);
      if (etPw2lan == null) {
        break missingId;
      }

      id = R.id.etUserBirth;
      EditText etUserBirth = ViewBindings.findChildViewById(rootView, id);
      if (etUserBirth == null) {
        break missingId;
      }

      id = R.id.etUserName;
      EditText etUserName = ViewBindings.findChildViewById(rootView, id);
      if (etUserName == null) {
        break missingId;
      }

      id = R.id.loading;
      // Looked up as a plain View because it is the root of a sub-layout rather than a single
      // widget; only its presence is checked here.
      View loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }
      // The sub-layout's children are bound here, before any TextView lookup that follows, so an
      // error inside it is raised before the views after loading are checked.
      LayoutLoadingBinding binding_loading = LayoutLoadingBinding.bind(loading);

      id = R.id.textView132;
      TextView textView132 = ViewBindings.findChildViewById(rootView, id);
      if (textView132 == null) {
        break missingId;
      }

      id = R.id.textView133;
      TextView textView133 = ViewBindings.findChildViewById(rootView, id);
      if (textView133 == null) {
        break missingId;
      }

      id = R.id.textView134;
      TextView textView134 = ViewBindings.findChildViewById(rootView, id);
      if (textView134 == null) {
        break missingId;
      }

      id = R.id.textView135;
      TextView textView135 = ViewBindings.findChildViewById(rootView, id);
      if (textView135 == null) {
        break missingId;
      }

      id = R.id.textView136;
      TextView textView136 = ViewBindings.findChildViewById(rootView, id);
      if (textView136 == null) {
        break missingId;
      }

      id = R.id.textView137;
      TextView textView137 = ViewBindings.findChildViewById(rootView, id);
      if (textView137 == null) {
        break missingId;
      }

      id = R.id.textView138;
      TextView textView138 = ViewBindings.findChildViewById(rootView, id);
      if (textView138 == null) {
        break missingId;
      }

      id = R.id.textView139;
      TextView textView139 = ViewBindings.findChildViewById(rootView, id);
      if (textView139 == null) {
        break missingId;
      }

      id = R.id.textView140;
      TextView textView140 = ViewBindings.findChildViewById(rootView, id);
      if (textView140 == null) {
        break missingId;
      }

      id = R.id.textView141;
      TextView textView141 = ViewBindings.findChildViewById(rootView, id);
      if (textView141 == null) {
        break missingId;
      }

      id = R.id.textView142;
      TextView textView142 = ViewBindings.findChildViewById(rootView, id);
      if (textView142 == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // Same pattern as loading: a plain View lookup followed by wrapping it in the toolbar's own
      // binding.
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      LayoutToolbarBinding binding_toolbar = LayoutToolbarBinding.bind(toolbar);

      id = R.id.tvBirth1;
      TextView tvBirth1 = ViewBindings.findChildViewById(rootView, id);
      if (tvBirth1 == null) {
        break missingId;
      }

      id = R.id.tvBirth2;
      TextView tvBirth2 = ViewBindings.findChildViewById(rootView, id);
      if (tvBirth2 == null) {
        break missingId;
      }

      id = R.id.tvCardName;
      TextView tvCardName = ViewBindings.findChildViewById(rootView, id);
      if (tvCardName == null) {
        break missingId;
      }

      id = R.id.tvCardNum1;
      TextView tvCardNum1 = ViewBindings.findChildViewById(rootView, id);
      if (tvCardNum1 == null) {
        break missingId;
      }

      id = R.id.tvCardNum2;
      TextView tvCardNum2 = ViewBindings.findChildViewById(rootView, id);
      if (tvCardNum2 == null) {
        break missingId;
      }

      id = R.id.tvCardNum3;
      TextView tvCardNum3 = ViewBindings.findChildViewById(rootView, id);
      if (tvCardNum3 == null) {
        break missingId;
      }

      id = R.id.tvCardNum4;
      TextView tvCardNum4 = ViewBindings.findChildViewById(rootView, id);
      if (tvCardNum4 == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // Reached only when all 33 lookups succeed; the cast is safe only if the layout root is a
      // ConstraintLayout, matching the type of the rootView field.
      return new ActivityOhmyUserCreateCreditCardBinding((ConstraintLayout) rootView, btnCreate,
          constraintLayout16, etBirth, etCardNum1, etCardNum2, etCardNum3, etCardNum4, etEmail,
          etHp, etPw2lan, etUserBirth, etUserName, binding_loading, textView132, textView133,
          textView134, textView135, textView136, textView137, textView138, textView139, textView140,
          textView141, textView142, binding_toolbar, tvBirth1, tvBirth2, tvCardName, tvCardNum1,
          tvCardNum2, tvCardNum3, tvCardNum4, tvName);
    }
    // getResourceName turns the numeric ID into its full name, such as "io.syveren:id/tvName",
    // so the message shows which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    // The message is "Missing required view with ID: " followed by the resource name, for example
    // "Missing required view with ID: io.syveren:id/etEmail" when etEmail is the first view not
    // found.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
