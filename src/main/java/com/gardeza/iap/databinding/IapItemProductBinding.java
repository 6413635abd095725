/*
 * Wraps one product row layout, a ConstraintLayout with title and price text views, in a typed
 * holder. inflate passes the inflated root to bind, which resolves price and then title, and
 * throws naming the first one missing.
 */
package com.gardeza.iap.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gardeza.iap.R;

public final class IapItemProductBinding implements ViewBinding {
    @NonNull
    public final TextView price;

    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView title;

    private IapItemProductBinding(@NonNull ConstraintLayout rootView, @NonNull TextView price, @NonNull TextView title) {
        this.rootView = rootView;
        this.price = price;
        this.title = title;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static IapItemProductBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static IapItemProductBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is inflated unattached, so the parent only provides layout params. addView
        // runs only when attachToParent is true, which then requires a non-null parent.
        View root = inflater.inflate(R.layout.iap_item_product, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static IapItemProductBinding bind(@NonNull View rootView) {
        // price is looked up first, so if both views are missing the message names price. id is
        // reassigned before the title lookup, so a lone missing title is reported as title.
        int id = R.id.price;
        TextView price = ViewBindings.findChildViewById(rootView, id);
        if (price != null) {
            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title != null) {
                return new IapItemProductBinding((ConstraintLayout) rootView, price, title);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
