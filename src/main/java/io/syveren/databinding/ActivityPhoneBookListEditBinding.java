/*
 * Inflates or wraps the phone book list editing screen and exposes its button, search field, list,
 * count and select-all texts, footer parts and included toolbar as final fields. Both inflate
 * overloads lead into bind. bind looks up each required child by id in a fixed order and wraps the
 * toolbar subtree in its own binding. The instance is built only after all ten lookups succeed, so
 * a caller never gets a partly filled binding. The first absent id stops the build with a
 * NullPointerException that names it.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.syveren.R;

/**
 * Holds typed references to the views of activity_phone_book_list_edit, rooted at a ConstraintLayout.
 */
public final class ActivityPhoneBookListEditBinding implements ViewBinding {
  /**
   * The layout's top view, returned by getRoot. bind casts the passed view to ConstraintLayout, so
   * a root of another type fails with ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btnSelect;

  @NonNull
  public final EditText etPhoneSearch;

  @NonNull
  public final ImageView ivSearch;

  @NonNull
  public final ConstraintLayout lyBtn;

  @NonNull
  public final RecyclerView rvList;

  @NonNull
  public final TextView textView60;

  /**
   * Nested binding for the included toolbar layout rather than a raw view; its children are
   * reached through this object.
   */
  @NonNull
  public final LayoutToolbarBinding toolbar;

  @NonNull
  public final TextView tvPhoneCount;

  @NonNull
  public final TextView tvSelectAll;

  @NonNull
  public final View viewBottomShadow;

  private ActivityPhoneBookListEditBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton btnSelect, @NonNull EditText etPhoneSearch,
      @NonNull ImageView ivSearch, @NonNull ConstraintLayout lyBtn, @NonNull RecyclerView rvList,
      @NonNull TextView textView60, @NonNull LayoutToolbarBinding toolbar,
      @NonNull TextView tvPhoneCount, @NonNull TextView tvSelectAll,
      @NonNull View viewBottomShadow) {
    this.rootView = rootView;
    this.btnSelect = btnSelect;
    this.etPhoneSearch = etPhoneSearch;
    this.ivSearch = ivSearch;
    this.lyBtn = lyBtn;
    this.rvList = rvList;
    this.textView60 = textView60;
    this.toolbar = toolbar;
    this.tvPhoneCount = tvPhoneCount;
    this.tvSelectAll = tvSelectAll;
    this.viewBottomShadow = viewBottomShadow;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPhoneBookListEditBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPhoneBookListEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attachToParent is true. The parent still lets the
    // inflater build matching layout params, and attaching is done by hand below, so bind always
    // receives the layout root and not the parent.
    View root = inflater.inflate(R.layout.activity_phone_book_list_edit, parent, false);
    // A true attachToParent needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPhoneBookListEditBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before searching, so leaving this labeled block by break leaves id holding
    // the exact view that was not found. The throw after the block relies on that.
    missingId: {
      id = R.id.btnSelect;
      AppCompatButton btnSelect = ViewBindings.findChildViewById(rootView, id);
      if (btnSelect == null) {
        break missingId;
      }

      id = R.id.etPhoneSearch;
      EditText etPhoneSearch = ViewBindings.findChildViewById(rootView, id);
      if (etPhoneSearch == null) {
        break missingId;
      }

      id = R.id.ivSearch;
      ImageView ivSearch = ViewBindings.findChildViewById(rootView, id);
      if (ivSearch == null) {
        break missingId;
      }

      id = R.id.lyBtn;
      ConstraintLayout lyBtn = ViewBindings.findChildViewById(rootView, id);
      if (lyBtn == null) {
        break missingId;
      }

      id = R.id.rvList;
      RecyclerView rvList = ViewBindings.findChildViewById(rootView, id);
      if (rvList == null) {
        break missingId;
      }

      id = R.id.textView60;
      TextView textView60 = ViewBindings.findChildViewById(rootView, id);
      if (textView60 == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // The toolbar is first found as a plain View and only then wrapped, so a missing include is
      // reported under its own id before the nested bind runs.
      LayoutToolbarBinding binding_toolbar = LayoutToolbarBinding.bind(toolbar);

      id = R.id.tvPhoneCount;
      TextView tvPhoneCount = ViewBindings.findChildViewById(rootView, id);
      if (tvPhoneCount == null) {
        break missingId;
      }

      id = R.id.tvSelectAll;
      TextView tvSelectAll = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectAll == null) {
        break missingId;
      }

      id = R.id.viewBottomShadow;
      View viewBottomShadow = ViewBindings.findChildViewById(rootView, id);
      if (viewBottomShadow == null) {
        break missingId;
      }

      return new ActivityPhoneBookListEditBinding((ConstraintLayout) rootView, btnSelect,
          etPhoneSearch, ivSearch, lyBtn, rvList, textView60, binding_toolbar, tvPhoneCount,
          tvSelectAll, viewBottomShadow);
    }
    // getResourceName turns the numeric id into its full resource name for the message. Only the
    // first missing id in lookup order is reported: if both rvList and tvSelectAll are absent, the
    // message names rvList.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
