/*
 * Binds the item_lock_switch layout, whose root is a PremiumLayout holding a nested genericSwitch
 * include. Inflation routes through bind, which finds the include and wraps it in its own
 * ItemGenericSwitchBinding. The root is exposed twice, as getRoot and as premiumLayout.
 */
package com.gardeza.positivity.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gardeza.iap.v2.view.PremiumLayout;
import com.gardeza.positivity.R;

public final class ItemLockSwitchBinding implements ViewBinding {
  @NonNull
  private final PremiumLayout rootView;

  @NonNull
  public final ItemGenericSwitchBinding genericSwitch;

  @NonNull
  public final PremiumLayout premiumLayout;

  private ItemLockSwitchBinding(@NonNull PremiumLayout rootView,
      @NonNull ItemGenericSwitchBinding genericSwitch, @NonNull PremiumLayout premiumLayout) {
    this.rootView = rootView;
    this.genericSwitch = genericSwitch;
    this.premiumLayout = premiumLayout;
  }

  @Override
  @NonNull
  public PremiumLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLockSwitchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLockSwitchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against the parent only for layout params and attaches by hand afterwards, so
    // parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.item_lock_switch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLockSwitchBinding bind(@NonNull View rootView) {
    @NonNull View genericSwitch;
    int id;
    // The labeled block lets every failed lookup jump to one error path. id keeps the last ID
    // tried, so the exception message names the view that was missing.
    missingId: {
      id = R.id.genericSwitch;
      genericSwitch = ViewBindings.findChildViewById(rootView, id);
      if (genericSwitch == null) {
        break missingId;
      }
      ItemGenericSwitchBinding binding_genericSwitch = ItemGenericSwitchBinding.bind(genericSwitch);

      // The root view itself is the premiumLayout field, so both references point to the same
      // object.
      PremiumLayout premiumLayout = (PremiumLayout) rootView;

      return new ItemLockSwitchBinding((PremiumLayout) rootView, binding_genericSwitch,
          premiumLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
