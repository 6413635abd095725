/*
 * Wraps the dialog variant of the store layout: a LinearLayout root holding a progress indicator,
 * a product list and a title text. inflate hands the inflated root to bind, which resolves the
 * three children in order and throws if any is missing.
 */
package com.gardeza.iap.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.gardeza.iap.R;

public final class IapFragmentStoreDialogBinding implements ViewBinding {
    @NonNull
    public final CircularProgressIndicator loading;

    @NonNull
    public final RecyclerView products;

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView title;

    private IapFragmentStoreDialogBinding(@NonNull LinearLayout rootView, @NonNull CircularProgressIndicator loading, @NonNull RecyclerView products, @NonNull TextView title) {
        this.rootView = rootView;
        this.loading = loading;
        this.products = products;
        this.title = title;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static IapFragmentStoreDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static IapFragmentStoreDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is inflated unattached and attached through addView only when attachToParent
        // is true. In that case the parent must be non-null.
        View root = inflater.inflate(R.layout.iap_fragment_store_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static IapFragmentStoreDialogBinding bind(@NonNull View rootView) {
        // Lookups run loading, then products, then title, and id is updated before each one, so
        // the thrown message names the first view not found. With loading and products present but
        // title absent, it reports R.id.title.
        int id = R.id.loading;
        CircularProgressIndicator loading = ViewBindings.findChildViewById(rootView, id);
        if (loading != null) {
            id = R.id.products;
            RecyclerView products = ViewBindings.findChildViewById(rootView, id);
            if (products != null) {
                id = R.id.title;
                TextView title = ViewBindings.findChildViewById(rootView, id);
                if (title != null) {
                    // Reached only when all three views exist. A root that is not a LinearLayout
                    // throws ClassCastException at this cast.
                    return new IapFragmentStoreDialogBinding((LinearLayout) rootView, loading, products, title);
                }
            }
        }
        // getResourceName turns the numeric id into its resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
