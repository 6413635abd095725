package com.gardeza.iap;

import androidx.annotation.AnimRes;
import androidx.annotation.AttrRes;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.IntegerRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;
import androidx.annotation.StyleRes;
import androidx.annotation.StyleableRes;

public final class R {
    public static final class anim {
        @AnimRes
        public static int slide_side_left_in = 2130968628;
        @AnimRes
        public static int slide_side_left_out = 2130968629;

        private anim() {
        }
    }

    public static final class attr {
        @AttrRes
        public static int productId = 2130772986;
        @AttrRes
        public static int separator = 2130773027;
        @AttrRes
        public static int textPrimary = 2130773212;
        @AttrRes
        public static int unlockImage = 2130773295;
        @AttrRes
        public static int unlockOverlay = 2130773296;
        @AttrRes
        public static int windowBackground = 2130773318;

        private attr() {
        }
    }

    public static final class color {
        @ColorRes
        public static int iap_spinner_color = 2131099804;
        @ColorRes
        public static int iap_status_bar_color = 2131099805;
        @ColorRes
        public static int iap_store_item_background_color = 2131099806;
        @ColorRes
        public static int iap_text_primary = 2131099807;
        @ColorRes
        public static int iap_toolbar_color = 2131099808;
        @ColorRes
        public static int iap_window_background = 2131099809;

        private color() {
        }
    }

    public static final class drawable {
        @DrawableRes
        public static int iap_item_background = 2131230888;
        @DrawableRes
        public static int ic_lock_120dp = 2131230926;
        @DrawableRes
        public static int ic_lock_24dp = 2131230927;
        @DrawableRes
        public static int ic_lock_48dp = 2131230928;

        private drawable() {
        }
    }

    public static final class id {
        @IdRes
        public static int fl_content = 2131296495;
        @IdRes
        public static int iv_lock = 2131296553;
        @IdRes
        public static int loading = 2131296574;
        @IdRes
        public static int price = 2131296732;
        @IdRes
        public static int products = 2131296733;
        @IdRes
        public static int productsRefresh = 2131296734;
        @IdRes
        public static int title = 2131296868;

        private id() {
        }
    }

    public static final class integer {
        @IntegerRes
        public static int animation_duration = 2131361795;

        private integer() {
        }
    }

    public static final class layout {
        @LayoutRes
        public static int iap_activity_store = 2131492935;
        @LayoutRes
        public static int iap_fragment_store = 2131492936;
        @LayoutRes
        public static int iap_fragment_store_dialog = 2131492937;
        @LayoutRes
        public static int iap_item_product = 2131492938;
        @LayoutRes
        public static int iap_lock_overlay = 2131492939;

        private layout() {
        }
    }

    public static final class string {
        @StringRes
        public static int iap_activity_title = 2131886215;
        @StringRes
        public static int iap_error_generic = 2131886216;
        @StringRes
        public static int iap_error_network = 2131886217;
        @StringRes
        public static int iap_error_setup = 2131886218;
        @StringRes
        public static int iap_included = 2131886219;
        @StringRes
        public static int iap_owned = 2131886220;
        @StringRes
        public static int iap_purchase_already_owned = 2131886221;
        @StringRes
        public static int iap_purchase_problem = 2131886222;
        @StringRes
        public static int iap_purchase_success = 2131886223;
        @StringRes
        public static int lib_name = 2131886228;

        private string() {
        }
    }

    public static final class style {
        @StyleRes
        public static int DialogStyle = 2131951918;
        @StyleRes
        public static int LibTheme = 2131951921;

        private style() {
        }
    }

    public static final class styleable {
        public static int[] PremiumLayout = {R.attr.productId, R.attr.unlockImage, R.attr.unlockOverlay};
        @StyleableRes
        public static int PremiumLayout_productId = 0;
        @StyleableRes
        public static int PremiumLayout_unlockImage = 1;
        @StyleableRes
        public static int PremiumLayout_unlockOverlay = 2;

        private styleable() {
        }
    }

    private R() {
    }
}
