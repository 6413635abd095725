/*
 * Binds the item_material_spinner layout: a FrameLayout root that is also exposed as flRoot, with
 * a required tv_option TextView child. The inflate overloads create the view and hand it to bind.
 * bind casts the root, looks up the child, and throws with the child's resource name if it is
 * absent.
 */
package com.gardeza.positivity.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gardeza.positivity.R;

public final class ItemMaterialSpinnerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout flRoot;

  @NonNull
  public final TextView tvOption;

  private ItemMaterialSpinnerBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout flRoot,
      @NonNull TextView tvOption) {
    this.rootView = rootView;
    this.flRoot = flRoot;
    this.tvOption = tvOption;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMaterialSpinnerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMaterialSpinnerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps inflate from returning the parent, so bind receives the layout's own
    // root. Attaching is done by hand afterwards.
    View root = inflater.inflate(R.layout.item_material_spinner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMaterialSpinnerBinding bind(@NonNull View rootView) {
    // The cast runs before the lookup, so a root that is not a FrameLayout fails with
    // ClassCastException rather than the missing-ID error.
    FrameLayout flRoot = (FrameLayout) rootView;

    @NonNull View tvOption;
    int id;
    missingId: {
      id = R.id.tv_option;
      tvOption = ViewBindings.findChildViewById(rootView, id);
      if (tvOption == null) {
        break missingId;
      }
      TextView binding_tvOption = (TextView) tvOption;

      return new ItemMaterialSpinnerBinding(flRoot, flRoot, binding_tvOption);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
