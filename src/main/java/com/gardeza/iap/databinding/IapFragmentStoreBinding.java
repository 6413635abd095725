/*
 * Wraps the store fragment layout in a typed holder that exposes its progress indicator, product
 * list and swipe-to-refresh container. The inflate overloads inflate the layout and hand the root
 * to bind. bind looks up each child by id and fails fast if one is absent.
 */
package com.gardeza.iap.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.gardeza.iap.R;

public final class IapFragmentStoreBinding implements ViewBinding {
    @NonNull
    public final CircularProgressIndicator loading;

    @NonNull
    public final RecyclerView products;

    @NonNull
    public final SwipeRefreshLayout productsRefresh;

    @NonNull
    private final FrameLayout rootView;

    private IapFragmentStoreBinding(@NonNull FrameLayout rootView, @NonNull CircularProgressIndicator loading, @NonNull RecyclerView products, @NonNull SwipeRefreshLayout productsRefresh) {
        this.rootView = rootView;
        this.loading = loading;
        this.products = products;
        this.productsRefresh = productsRefresh;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static IapFragmentStoreBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with no parent, so the inflated view gets no parent layout params and stays
        // detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static IapFragmentStoreBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is inflated unattached and is attached via addView only when asked. A true
        // attachToParent needs a non-null parent.
        View root = inflater.inflate(R.layout.iap_fragment_store, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static IapFragmentStoreBinding bind(@NonNull View rootView) {
        // id always holds the id of the last lookup, so on failure the message names the first
        // missing view. For example, if loading is found but products is not, id is R.id.products
        // when the throw runs.
        int id = R.id.loading;
        CircularProgressIndicator loading = ViewBindings.findChildViewById(rootView, id);
        if (loading != null) {
            id = R.id.products;
            RecyclerView products = ViewBindings.findChildViewById(rootView, id);
            if (products != null) {
                id = R.id.productsRefresh;
                SwipeRefreshLayout productsRefresh = ViewBindings.findChildViewById(rootView, id);
                if (productsRefresh != null) {
                    // The root is cast to FrameLayout, and any other root type throws
                    // ClassCastException.
                    return new IapFragmentStoreBinding((FrameLayout) rootView, loading, products, productsRefresh);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
