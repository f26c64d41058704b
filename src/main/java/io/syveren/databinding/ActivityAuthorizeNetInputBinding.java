/*
 * Wraps one inflated payment-card and billing-address form layout and hands out typed references
 * to its views, so callers need no findViewById calls or casts. The inflate overloads create the
 * view tree and pass its root to bind, which looks up every required id in a fixed order. bind
 * stops at the first id it cannot find and throws, naming that id. Two entries, loading and
 * toolbar, are nested bindings built from their own sub-layouts. Each reference is final and set
 * once by the private constructor, so a binding never changes after it is built.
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
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.syveren.R;

/**
 * Each instance belongs to exactly one inflated view tree, and every public field points into that
 * tree. A new binding is needed whenever the layout is inflated again.
 */
public final class ActivityAuthorizeNetInputBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which narrows the ViewBinding contract to the
   * concrete ConstraintLayout type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btnResult;

  @NonNull
  public final CheckBox cbSaveAgree;

  @NonNull
  public final ConstraintLayout constraintLayout16;

  /**
   * Typed as plain View, so callers get no widget-specific methods on it without casting.
   */
  @NonNull
  public final View emptyViewLine;

  @NonNull
  public final EditText etAddress;

  @NonNull
  public final EditText etCVV;

  /**
   * The card number is split across four separate EditText fields, etCardNum1 to etCardNum4. bind
   * requires all four to be present, and this class does not join their text.
   */
  @NonNull
  public final EditText etCardNum1;

  @NonNull
  public final EditText etCardNum2;

  @NonNull
  public final EditText etCardNum3;

  @NonNull
  public final EditText etCardNum4;

  @NonNull
  public final EditText etCity;

  @NonNull
  public final EditText etEmail;

  @NonNull
  public final EditText etFirstName;

  @NonNull
  public final EditText etLastName;

  /**
   * Month and year are separate inputs, etMM here and etYY below. Reading or checking them as a
   * pair is left to the caller.
   */
  @NonNull
  public final EditText etMM;

  @NonNull
  public final EditText etPhoneNumber;

  @NonNull
  public final EditText etState;

  @NonNull
  public final EditText etYY;

  @NonNull
  public final EditText etZip;

  @NonNull
  public final ImageView ivCard;

  /**
   * Holds a nested binding rather than a raw view: bind finds the view with id loading and wraps
   * it with LayoutLoadingBinding.bind, so its inner views are reached through this object.
   */
  @NonNull
  public final LayoutLoadingBinding loading;

  @NonNull
  public final LinearLayout lySaveAgree;

  /**
   * A Spinner rather than a text field, so its value comes from the selected item of whatever
   * adapter the caller attaches, not from typed text.
   */
  @NonNull
  public final Spinner spCountry;

  @NonNull
  public final ScrollView svScroll;

  @NonNull
  public final TextView textView133;

  @NonNull
  public final TextView textView134;

  @NonNull
  public final TextView textView135;

  @NonNull
  public final TextView textView140;

  /**
   * A nested binding like loading, built from the view with id toolbar by
   * LayoutToolbarBinding.bind.
   */
  @NonNull
  public final LayoutToolbarBinding toolbar;

  @NonNull
  public final TextView tvAddressTitle;

  /**
   * Most form inputs have a Title and a Warning TextView pair bound here. This class only holds
   * the pairs and never sets their text or visibility.
   */
  @NonNull
  public final TextView tvAddressWarning;

  @NonNull
  public final TextView tvBillingAddressTitle;

  @NonNull
  public final TextView tvCVV;

  @NonNull
  public final TextView tvCVVWarning;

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
  public final TextView tvCardNumberTitle;

  @NonNull
  public final TextView tvCardNumberWarning;

  @NonNull
  public final TextView tvCardTitle;

  @NonNull
  public final TextView tvCityTitle;

  @NonNull
  public final TextView tvCityWarning;

  @NonNull
  public final TextView tvCountryTitle;

  @NonNull
  public final TextView tvCountryWarning;

  @NonNull
  public final TextView tvEmailTitle;

  @NonNull
  public final TextView tvEmailWarning;

  @NonNull
  public final TextView tvExpirationPeriodTitle;

  @NonNull
  public final TextView tvExpirationPeriodWarning;

  @NonNull
  public final TextView tvFirstNameTitle;

  @NonNull
  public final TextView tvFirstNameWarning;

  @NonNull
  public final TextView tvLastNameTitle;

  @NonNull
  public final TextView tvLastNameWarning;

  @NonNull
  public final TextView tvMMYY;

  @NonNull
  public final TextView tvMonth;

  @NonNull
  public final TextView tvPhoneNumberTitle;

  @NonNull
  public final TextView tvPhoneNumberWarning;

  @NonNull
  public final TextView tvSaveAgree;

  @NonNull
  public final TextView tvStateTitle;

  @NonNull
  public final TextView tvStateWarning;

  @NonNull
  public final TextView tvUserName;

  @NonNull
  public final TextView tvYear;

  @NonNull
  public final TextView tvZipTitle;

  @NonNull
  public final TextView tvZipWarning;

  /**
   * Private, so instances are built only by bind after every lookup has returned non-null. Many
   * parameters share the type TextView, so the order of arguments at the call site is the only
   * thing that matches each view to its field.
   */
  private ActivityAuthorizeNetInputBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton btnResult, @NonNull CheckBox cbSaveAgree,
      @NonNull ConstraintLayout constraintLayout16, @NonNull View emptyViewLine,
      @NonNull EditText etAddress, @NonNull EditText etCVV, @NonNull EditText etCardNum1,
      @NonNull EditText etCardNum2, @NonNull EditText etCardNum3, @NonNull EditText etCardNum4,
      @NonNull EditText etCity, @NonNull EditText etEmail, @NonNull EditText etFirstName,
      @NonNull EditText etLastName, @NonNull EditText etMM, @NonNull EditText etPhoneNumber,
      @NonNull EditText etState, @NonNull EditText etYY, @NonNull EditText etZip,
      @NonNull ImageView ivCard, @NonNull LayoutLoadingBinding loading,
      @NonNull LinearLayout lySaveAgree, @NonNull Spinner spCountry, @NonNull ScrollView svScroll,
      @NonNull TextView textView133, @NonNull TextView textView134, @NonNull TextView textView135,
      @NonNull TextView textView140, @NonNull LayoutToolbarBinding toolbar,
      @NonNull TextView tvAddressTitle, @NonNull TextView tvAddressWarning,
      @NonNull TextView tvBillingAddressTitle, @NonNull TextView tvCVV,
      @NonNull TextView tvCVVWarning, @NonNull TextView tvCardName, @NonNull TextView tvCardNum1,
      @NonNull TextView tvCardNum2, @NonNull TextView tvCardNum3, @NonNull TextView tvCardNum4,
      @NonNull TextView tvCardNumberTitle, @NonNull TextView tvCardNumberWarning,
      @NonNull TextView tvCardTitle, @NonNull TextView tvCityTitle, @NonNull TextView tvCityWarning,
      @NonNull TextView tvCountryTitle, @NonNull TextView tvCountryWarning,
      @NonNull TextView tvEmailTitle, @NonNull TextView tvEmailWarning,
      @NonNull TextView tvExpirationPeriodTitle, @NonNull TextView tvExpirationPeriodWarning,
      @NonNull TextView tvFirstNameTitle, @NonNull TextView tvFirstNameWarning,
      @NonNull TextView tvLastNameTitle, @NonNull TextView tvLastNameWarning,
      @NonNull TextView tvMMYY, @NonNull TextView tvMonth, @NonNull TextView tvPhoneNumberTitle,
      @NonNull TextView tvPhoneNumberWarning, @NonNull TextView tvSaveAgree,
      @NonNull TextView tvStateTitle, @NonNull TextView tvStateWarning,
      @NonNull TextView tvUserName, @NonNull TextView tvYear, @NonNull TextView tvZipTitle,
      @NonNull TextView tvZipWarning) {
    // Plain field assignments with no logic. Their order has no effect, because no field is read
    // during construction.
    this.rootView = rootView;
    this.btnResult = btnResult;
    this.cbSaveAgree = cbSaveAgree;
    this.constraintLayout16 = constraintLayout16;
    this.emptyViewLine = emptyViewLine;
    this.etAddress = etAddress;
    this.etCVV = etCVV;
    this.etCardNum1 = etCardNum1;
    this.etCardNum2 = etCardNum2;
    this.etCardNum3 = etCardNum3;
    this.etCardNum4 = etCardNum4;
    this.etCity = etCity;
    this.etEmail = etEmail;
    this.etFirstName = etFirstName;
    this.etLastName = etLastName;
    this.etMM = etMM;
    this.etPhoneNumber = etPhoneNumber;
    this.etState = etState;
    this.etYY = etYY;
    this.etZip = etZip;
    this.ivCard = ivCard;
    this.loading = loading;
    this.lySaveAgree = lySaveAgree;
    this.spCountry = spCountry;
    this.svScroll = svScroll;
    this.textView133 = textView133;
    this.textView134 = textView134;
    this.textView135 = textView135;
    this.textView140 = textView140;
    this.toolbar = toolbar;
    this.tvAddressTitle = tvAddressTitle;
    this.tvAddressWarning = tvAddressWarning;
    this.tvBillingAddressTitle = tvBillingAddressTitle;
    this.tvCVV = tvCVV;
    this.tvCVVWarning = tvCVVWarning;
    this.tvCardName = tvCardName;
    this.tvCardNum1 = tvCardNum1;
    this.tvCardNum2 = tvCardNum2;
    this.tvCardNum3 = tvCardNum3;
    this.tvCardNum4 = tvCardNum4;
    this.tvCardNumberTitle = tvCardNumberTitle;
    this.tvCardNumberWarning = tvCardNumberWarning;
    this.tvCardTitle = tvCardTitle;
    this.tvCityTitle = tvCityTitle;
    this.tvCityWarning = tvCityWarning;
    this.tvCountryTitle = tvCountryTitle;
    this.tvCountryWarning = tvCountryWarning;
    this.tvEmailTitle = tvEmailTitle;
    this.tvEmailWarning = tvEmailWarning;
    this.tvExpirationPeriodTitle = tvExpirationPeriodTitle;
    this.tvExpirationPeriodWarning = tvExpirationPeriodWarning;
    this.tvFirstNameTitle = tvFirstNameTitle;
    this.tvFirstNameWarning = tvFirstNameWarning;
    this.tvLastNameTitle = tvLastNameTitle;
    this.tvLastNameWarning = tvLastNameWarning;
    this.tvMMYY = tvMMYY;
    this.tvMonth = tvMonth;
    this.tvPhoneNumberTitle = tvPhoneNumberTitle;
    this.tvPhoneNumberWarning = tvPhoneNumberWarning;
    this.tvSaveAgree = tvSaveAgree;
    this.tvStateTitle = tvStateTitle;
    this.tvStateWarning = tvStateWarning;
    this.tvUserName = tvUserName;
    this.tvYear = tvYear;
    this.tvZipTitle = tvZipTitle;
    this.tvZipWarning = tvZipWarning;
  }

  /**
   * Returns the same root instance on every call. It is the view an activity would pass to
   * setContentView.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment. The root therefore gets no layout params from a
   * parent and must be attached by the caller, for example through setContentView.
   */
  @NonNull
  public static ActivityAuthorizeNetInputBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent may be null only when attachToParent is false, because a true flag with a null
   * parent makes parent.addView throw NullPointerException.
   */
  @NonNull
  public static ActivityAuthorizeNetInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach. The parent is still passed so the inflater can
    // build fitting layout params for the root, and attaching is then done manually below when
    // requested.
    View root = inflater.inflate(R.layout.activity_authorize_net_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Every inflate call funnels into bind, so the rules for missing views are the same whether
    // the tree was inflated here or elsewhere.
    return bind(root);
  }

  /**
   * rootView must be the root of this layout. findChildViewById searches rootView's descendants,
   * and the final constructor call casts rootView to ConstraintLayout, which throws
   * ClassCastException if the root has another type.
   */
  @NonNull
  public static ActivityAuthorizeNetInputBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so that a missing view can be reported by name.
    int id;
    // The labelled block gives a single failure exit: any break skips the return at the end of the
    // block and falls through to the throw after it. The return inside the block is the only way
    // to finish normally.
    missingId: {
      // Lookups run in a fixed order, and id always holds the id currently being checked. When a
      // break fires, id therefore names the view that was missing.
      id = R.id.btnResult;
      AppCompatButton btnResult = ViewBindings.findChildViewById(rootView, id);
      // Checking stops at the first missing view, so later ids are never looked up. For example,
      // if both etCVV and etZip were absent, the error would name etCVV because it is checked
      // earlier.
      if (btnResult == null) {
        break missingId;
      }

      id = R.id.cbSaveAgree;
      CheckBox cbSaveAgree = ViewBindings.findChildViewById(rootView, id);
      if (cbSaveAgree == null) {
        break missingId;
      }

      id = R.id.constraintLayout16;
      ConstraintLayout constraintLayout16 = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout16 == null) {
        break missingId;
      }

      id = R.id.emptyViewLine;
      View emptyViewLine = ViewBindings.findChildViewById(rootView, id);
      if (emptyViewLine == null) {
        break missingId;
      }

      id = R.id.etAddress;
      EditText etAddress = ViewBindings.findChildViewById(rootView, id);
      if (etAddress == null) {
        break missingId;
      }

      id = R.id.etCVV;
      EditText etCVV = ViewBindings.findChildViewById(rootView, id);
      if (etCVV == null) {
        break missingId;
      }

      // All four card number fields are looked up one after another. The absence of any one of
      // them fails the whole bind, just like any other view.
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

      id = R.id.etCity;
      EditText etCity = ViewBindings.findChildViewById(rootView, id);
      if (etCity == null) {
        break missingId;
      }

      id = R.id.etEmail;
      EditText etEmail = ViewBindings.findChildViewById(rootView, id);
      if (etEmail == null) {
        break missingId;
      }

      id = R.id.etFirstName;
      EditText etFirstName = ViewBindings.findChildViewById(rootView, id);
      if (etFirstName == null) {
        break missingId;
      }

      id = R.id.etLastName;
      EditText etLastName = ViewBindings.findChildViewById(rootView, id);
      if (etLastName == null) {
        break missingId;
      }

      id = R.id.etMM;
      EditText etMM = ViewBindings.findChildViewById(rootView, id);
      if (etMM == null) {
        break missingId;
      }

      id = R.id.etPhoneNumber;
      EditText etPhoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (etPhoneNumber == null) {
        break missingId;
      }

      id = R.id.etState;
      EditText etState = ViewBindings.findChildViewById(rootView, id);
      if (etState == null) {
        break missingId;
      }

      id = R.id.etYY;
      EditText etYY = ViewBindings.findChildViewById(rootView, id);
      if (etYY == null) {
        break missingId;
      }

      id = R.id.etZip;
      EditText etZip = ViewBindings.findChildViewById(rootView, id);
      if (etZip == null) {
        break missingId;
      }

      id = R.id.ivCard;
      ImageView ivCard = ViewBindings.findChildViewById(rootView, id);
      if (ivCard == null) {
        break missingId;
      }

      // Looked up as a plain View because only the inner binding needs its concrete type. The null
      // check here covers the include itself, not its contents.
      id = R.id.loading;
      View loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }
      // The nested bind runs immediately and can throw on its own for ids missing inside the
      // included layout. That happens before any view after this point in the sequence is checked.
      LayoutLoadingBinding binding_loading = LayoutLoadingBinding.bind(loading);

      id = R.id.lySaveAgree;
      LinearLayout lySaveAgree = ViewBindings.findChildViewById(rootView, id);
      if (lySaveAgree == null) {
        break missingId;
      }

      id = R.id.spCountry;
      Spinner spCountry = ViewBindings.findChildViewById(rootView, id);
      if (spCountry == null) {
        break missingId;
      }

      // The ScrollView is required like any other view. bind makes no difference between container
      // views and input widgets.
      id = R.id.svScroll;
      ScrollView svScroll = ViewBindings.findChildViewById(rootView, id);
      if (svScroll == null) {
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

      id = R.id.textView140;
      TextView textView140 = ViewBindings.findChildViewById(rootView, id);
      if (textView140 == null) {
        break missingId;
      }

      // Same pattern as loading: first confirm the included view exists, then hand it to the
      // nested binding.
      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // Any failure inside LayoutToolbarBinding.bind surfaces here, in the middle of this
      // sequence, with that binding's own message rather than the message at the end of this
      // method.
      LayoutToolbarBinding binding_toolbar = LayoutToolbarBinding.bind(toolbar);

      id = R.id.tvAddressTitle;
      TextView tvAddressTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAddressTitle == null) {
        break missingId;
      }

      id = R.id.tvAddressWarning;
      TextView tvAddressWarning = ViewBindings.findChildViewById(rootView, id);
      if (tvAddressWarning == null) {
        break missingId;
      }

      id = R.id.tvBillingAddressTitle;
      TextView tvBillingAddressTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvBillingAddressTitle == null) {
        break missingId;
      }

      id = R.id.tvCVV;
      TextView tvCVV = ViewBindings.findChildViewById(rootView, id);
      if (tvCVV == null) {
        break missingId;
      }

      id = R.id.tvCVVWarning;
      TextView tvCVVWarning = ViewBindings.findChildViewById(rootView, id);
      if (tvCVVWarning == null) {
        break missingId;
      }

      id = R.id.tvCardName;
      TextView tvCardName = ViewBindings.findChildViewById(rootView, id);
      if (tvCardName == null) {
        break missingId;
      }

      // The tvCardNum1 to tvCardNum4 views sit alongside the four card number EditTexts. Each is
      // bound independently, with no check linking a TextView to its EditText.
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

      id = R.id.tvCardNumberTitle;
      TextView tvCardNumberTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCardNumberTitle == null) {
        break missingId;
      }

      id = R.id.tvCardNumberWarning;
      TextView tvCardNumberWarning = ViewBindings.findChildViewById(rootView, id);
      if (tvCardNumberWarning == null) {
        break missingId;
      }

      id = R.id.tvCardTitle;
      TextView tvCardTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCardTitle == null) {
        break missingId;
      }

      id = R.id.tvCityTitle;
      TextView tvCityTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCityTitle == null) {
        break missingId;
      }

      id = R.id.tvCityWarning;
      TextView tvCityWarning = ViewBindings.findChildViewById(rootView, id);
      if (tvCityWarning == null) {
        break missingId;
      }

      id = R.id.tvCountryTitle;
      TextView tvCountryTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCountryTitle == null) {
        break missingId;
      }

      id = R.id.tvCountryWarning;
      TextView tvCountryWarning = ViewBindings.findChildViewById(rootView, id);
      if (tvCountryWarning == null) {
        break missingId;
      }

      id = R.id.tvEmailTitle;
      TextView tvEmailTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvEmailTitle == null) {
        break missingId;
      }

      id = R.id.tvEmailWarning;
      TextView tvEmailWarning = ViewBindings.findChildViewById(rootView, id);
      if (tvEmailWarning == null) {
        break missingId;
      }

      id = R.id.tvExpirationPeriodTitle;
      TextView tvExpirationPeriodTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvExpirationPeriodTitle == null) {
        break missingId;
      }

      id = R.id.tvExpirationPeriodWarning;
      TextView tvExpirationPeriodWarning = ViewBindings.findChildViewById(rootView, id);
      if (tvExpirationPeriodWarning == null) {
        break missingId;
      }

      id = R.id.tvFirstNameTitle;
      TextView tvFirstNameTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvFirstNameTitle == null) {
        break missingId;
      }

      id = R.id.tvFirstNameWarning;
      TextView tvFirstNameWarning = ViewBindings.findChildViewById(rootView, id);
      if (tvFirstNameWarning == null) {
        break missingId;
      }

      id = R.id.tvLastNameTitle;
      TextView tvLastNameTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvLastNameTitle == null) {
        break missingId;
      }

      id = R.id.tvLastNameWarning;
      TextView tvLastNameWarning = ViewBindings.findChildViewById(rootView, id);
      if (tvLastNameWarning == null) {
        break missingId;
      }

      // tvMMYY, tvMonth and tvYear are three separate TextViews. All are required, even though
      // they sit near the two expiry inputs.
      id = R.id.tvMMYY;
      TextView tvMMYY = ViewBindings.findChildViewById(rootView, id);
      if (tvMMYY == null) {
        break missingId;
      }

      id = R.id.tvMonth;
      TextView tvMonth = ViewBindings.findChildViewById(rootView, id);
      if (tvMonth == null) {
        break missingId;
      }

      id = R.id.tvPhoneNumberTitle;
      TextView tvPhoneNumberTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPhoneNumberTitle == null) {
        break missingId;
      }

      id = R.id.tvPhoneNumberWarning;
      TextView tvPhoneNumberWarning = ViewBindings.findChildViewById(rootView, id);
      if (tvPhoneNumberWarning == null) {
        break missingId;
      }

      id = R.id.tvSaveAgree;
      TextView tvSaveAgree = ViewBindings.findChildViewById(rootView, id);
      if (tvSaveAgree == null) {
        break missingId;
      }

      id = R.id.tvStateTitle;
      TextView tvStateTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvStateTitle == null) {
        break missingId;
      }

      id = R.id.tvStateWarning;
      TextView tvStateWarning = ViewBindings.findChildViewById(rootView, id);
      if (tvStateWarning == null) {
        break missingId;
      }

      id = R.id.tvUserName;
      TextView tvUserName = ViewBindings.findChildViewById(rootView, id);
      if (tvUserName == null) {
        break missingId;
      }

      id = R.id.tvYear;
      TextView tvYear = ViewBindings.findChildViewById(rootView, id);
      if (tvYear == null) {
        break missingId;
      }

      id = R.id.tvZipTitle;
      TextView tvZipTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvZipTitle == null) {
        break missingId;
      }

      // This is the last required lookup. Reaching the next statement means every view above was
      // found.
      id = R.id.tvZipWarning;
      TextView tvZipWarning = ViewBindings.findChildViewById(rootView, id);
      if (tvZipWarning == null) {
        break missingId;
      }

      // The argument list must stay in exactly the constructor's parameter order. Since most
      // arguments are TextViews, swapping two of them would still compile but would bind each
      // field to the wrong view.
      return new ActivityAuthorizeNetInputBinding((ConstraintLayout) rootView, btnResult, cbSaveAgree,
          constraintLayout16, emptyViewLine, etAddress, etCVV, etCardNum1, etCardNum2, etCardNum3,
          etCardNum4, etCity, etEmail, etFirstName, etLastName, etMM, etPhoneNumber, etState, etYY,
          etZip, ivCard, binding_loading, lySaveAgree, spCountry, svScroll, textView133, textView134,
          textView135, textView140, binding_toolbar, tvAddressTitle, tvAddressWarning,
          tvBillingAddressTitle, tvCVV, tvCVVWarning, tvCardName, tvCardNum1, tvCardNum2, tvCardNum3,
          tvCardNum4, tvCardNumberTitle, tvCardNumberWarning, tvCardTitle, tvCityTitle, tvCityWarning,
          tvCountryTitle, tvCountryWarning, tvEmailTitle, tvEmailWarning, tvExpirationPeriodTitle,
          tvExpirationPeriodWarning, tvFirstNameTitle, tvFirstNameWarning, tvLastNameTitle,
          tvLastNameWarning, tvMMYY, tvMonth, tvPhoneNumberTitle, tvPhoneNumberWarning, tvSaveAgree,
          tvStateTitle, tvStateWarning, tvUserName, tvYear, tvZipTitle, tvZipWarning);
    }
    // Reached only through a break, with id holding the first missing view. getResourceName turns
    // it into the full package:type/entry form, such as io.syveren:id/etZip, so the error names
    // the view instead of a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as a NullPointerException rather than a checked exception.
    // Callers get no compile-time warning and must avoid it by keeping the layout and this class
    // in step.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
