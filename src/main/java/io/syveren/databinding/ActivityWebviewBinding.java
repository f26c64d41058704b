/*
 * Binds the activity_webview layout: a LinearLayout root holding a WebView and the included
 * loading and toolbar layouts. Both inflate overloads end in bind. bind looks up the loading
 * include, the toolbar include and the WebView in that order, and wraps each include in its own
 * binding. It throws a NullPointerException naming the first missing id.
 */
package io.syveren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.syveren.R;

public final class ActivityWebviewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LayoutLoadingBinding loading;

  @NonNull
  public final LayoutToolbarBinding toolbar;

  @NonNull
  public final WebView webview;

  private ActivityWebviewBinding(@NonNull LinearLayout rootView,
      @NonNull LayoutLoadingBinding loading, @NonNull LayoutToolbarBinding toolbar,
      @NonNull WebView webview) {
    this.rootView = rootView;
    this.loading = loading;
    this.toolbar = toolbar;
    this.webview = webview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is not attached and gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false keeps root as the new layout rather than parent. A true attachToParent
    // needs a non-null parent, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_webview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWebviewBinding bind(@NonNull View rootView) {
    // Look up each required view; on a missing one, break out with its id.
    int id;
    // loading is looked up first, so a layout missing both loading and webview reports loading.
    missingId: {
      id = R.id.loading;
      View loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }
      LayoutLoadingBinding binding_loading = LayoutLoadingBinding.bind(loading);

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // The toolbar view is wrapped in its own binding only after its null check passes.
      LayoutToolbarBinding binding_toolbar = LayoutToolbarBinding.bind(toolbar);

      id = R.id.webview;
      WebView webview = ViewBindings.findChildViewById(rootView, id);
      if (webview == null) {
        break missingId;
      }

      // A root that is not a LinearLayout makes this cast throw ClassCastException.
      return new ActivityWebviewBinding((LinearLayout) rootView, binding_loading, binding_toolbar,
          webview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
