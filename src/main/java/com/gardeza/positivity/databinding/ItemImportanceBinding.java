/*
 * Binds the item_importance layout, whose root is an ImageButton, either by inflating it or by
 * wrapping an already inflated view. inflate always routes through bind, so both paths yield the
 * same wrapper.
 */
package com.gardeza.positivity.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.gardeza.positivity.R;

public final class ItemImportanceBinding implements ViewBinding {
  @NonNull
  private final ImageButton rootView;

  private ItemImportanceBinding(@NonNull ImageButton rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ImageButton getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemImportanceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemImportanceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false so bind receives the layout root rather than the parent.
    // When attaching, parent must be non-null for the manual addView call.
    View root = inflater.inflate(R.layout.item_importance, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemImportanceBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ItemImportanceBinding((ImageButton) rootView);
  }
}
