/*
 * Defines three importance levels, and the two getters map each level to a drawable resource and a
 * color resource.
 */
package com.gardeza.positivity;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;

public enum Importance {
    INDIFFERENT,
    GOOD,
    AWESOME;

    @DrawableRes
    public int getImage() {
        switch (this) {
            case INDIFFERENT:
                return R.drawable.ic_importance_indifferent;
            case GOOD:
                return R.drawable.ic_importance_good;
            // default covers AWESOME, so any further constant added to the enum would also get the
            // awesome image and color unless given its own case.
            default:
                return R.drawable.ic_importance_awesome;
        }
    }

    @ColorRes
    public int getColor() {
        switch (this) {
            case INDIFFERENT:
                return R.color.importance_indifferent;
            case GOOD:
                return R.color.importance_good;
            default:
                return R.color.importance_awesome;
        }
    }
}
