/*
 * Wraps the store activity layout, whose root is a FrameLayout, in a typed holder. Both inflate
 * overloads end in bind, and bind can also wrap a root that was inflated elsewhere.
 */
package com.gardeza.iap.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.gardeza.iap.R;

public final class IapActivityStoreBinding implements ViewBinding {
    @NonNull
    public final FrameLayout flContent;

    @NonNull
    private final FrameLayout rootView;

    private IapActivityStoreBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout flContent) {
        this.rootView = rootView;
        this.flContent = flContent;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static IapActivityStoreBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static IapActivityStoreBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is inflated unattached, so the parent only supplies layout params. Attaching
        // happens through addView below, so a true attachToParent needs a non-null parent.
        View root = inflater.inflate(R.layout.iap_activity_store, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static IapActivityStoreBinding bind(@NonNull View rootView) {
        if (rootView != null) {
            FrameLayout frameLayout = (FrameLayout) rootView;
            // The root itself serves as flContent, so both fields refer to one view. A root that
            // is not a FrameLayout fails this cast with ClassCastException.
            return new IapActivityStoreBinding((FrameLayout) rootView, frameLayout);
        }
        throw new NullPointerException("rootView");
    }
}
