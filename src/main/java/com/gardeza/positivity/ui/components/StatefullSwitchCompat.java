/*
 * Switch that saves its checked state in its own SavedState parcel and restores it without
 * notifying the checked-change listener. It keeps its own reference to the listener set through
 * setOnCheckedChangeListener. During restore it detaches that listener, applies the saved value,
 * and then reattaches it.
 */
package com.gardeza.positivity.ui.components;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

public class StatefullSwitchCompat extends SwitchCompat {

    /**
     * Kept so onRestoreInstanceState can put the listener back after restoring silently.
     */
    private OnCheckedChangeListener listener;

    public StatefullSwitchCompat(Context context) {
        super(context);
    }

    public StatefullSwitchCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StatefullSwitchCompat(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        SavedState myState = new SavedState(super.onSaveInstanceState());
        myState.isChecked = this.isChecked();
        return myState;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // A state saved by another type goes straight to the superclass without touching the
        // checked value.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        // Detaching first keeps setChecked below from firing the listener for a restored value.
        super.setOnCheckedChangeListener(null);
        SavedState myState = (SavedState) state;
        super.onRestoreInstanceState(myState.getSuperState());
        setChecked(myState.isChecked);
        // Reattaches the last listener passed in, which may be null.
        super.setOnCheckedChangeListener(listener);
    }

    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        super.setOnCheckedChangeListener(listener);
        this.listener = listener;
    }

    static class SavedState extends BaseSavedState {

        /**
         * Required by Parcelable so SavedState can be rebuilt from a parcel, including arrays of
         * it.
         */
        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel source) {
                return new SavedState(source);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        boolean isChecked;

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            // Read order must match writeToParcel, with superclass data first and then one int
            // where 1 means checked.
            isChecked = in.readInt() == 1;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(isChecked ? 1 : 0);
        }

    }

}
