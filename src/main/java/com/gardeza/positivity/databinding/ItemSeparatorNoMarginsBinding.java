/*
 * Wraps the item_separator_no_margins layout, which has no bound children, so the binding holds
 * only its root View. inflate creates the view and bind accepts any view type without casting.
 */
package com.gardeza.positivity.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.gardeza.positivity.R;

public final class ItemSeparatorNoMarginsBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private ItemSeparatorNoMarginsBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSeparatorNoMarginsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSeparatorNoMarginsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_separator_no_margins, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSeparatorNoMarginsBinding bind(@NonNull View rootView) {
    // The explicit check turns a null root into a NullPointerException naming rootView, since the
    // @NonNull annotation alone is not enforced at run time.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ItemSeparatorNoMarginsBinding(rootView);
  }
}
