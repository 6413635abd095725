package androidx.lifecycle.runtime;

import androidx.annotation.IdRes;

public final class R {

    public static final class id {
        @IdRes
        public static int view_tree_lifecycle_owner = 2131296905;

        private id() {
        }
    }

    private R() {
    }
}
