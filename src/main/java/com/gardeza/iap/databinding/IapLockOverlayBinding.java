/*
 * Wraps the lock overlay layout, whose root is a single ImageView, in a typed holder. The inflate
 * overloads end in bind, which also accepts a root inflated elsewhere.
 */
package com.gardeza.iap.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.gardeza.iap.R;

public final class IapLockOverlayBinding implements ViewBinding {
    @NonNull
    public final ImageView ivLock;

    @NonNull
    private final ImageView rootView;

    private IapLockOverlayBinding(@NonNull ImageView rootView, @NonNull ImageView ivLock) {
        this.rootView = rootView;
        this.ivLock = ivLock;
    }

    @Override
    @NonNull
    public ImageView getRoot() {
        return this.rootView;
    }

    @NonNull
    public static IapLockOverlayBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static IapLockOverlayBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is inflated unattached and attached via addView only on request, so a true
        // attachToParent needs a non-null parent.
        View root = inflater.inflate(R.layout.iap_lock_overlay, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static IapLockOverlayBinding bind(@NonNull View rootView) {
        if (rootView != null) {
            ImageView imageView = (ImageView) rootView;
            // ivLock and rootView are the same view. A root that is not an ImageView fails this
            // cast with ClassCastException.
            return new IapLockOverlayBinding((ImageView) rootView, imageView);
        }
        throw new NullPointerException("rootView");
    }
}
