/*
 * Builds a row of image buttons, one per Importance value in declaration order, acting as a radio
 * group that can also be cleared. Each button shows its importance colour as its background only
 * while selected. Clicks change which child is selected and record its index, with -1 meaning
 * none. The same index is read and written by getImportanceValue and setImportanceValue.
 */
package com.gardeza.positivity.ui.components;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.gardeza.positivity.Importance;
import com.gardeza.positivity.R;
import com.gardeza.positivity.utils.UiExtensionsKt;

public class ImportanceRadioGroup extends LinearLayout implements View.OnClickListener {

    /**
     * Index of the selected child, or -1 when nothing is selected.
     */
    private int selectedIndex = -1;

    public ImportanceRadioGroup(Context context) {
        super(context);
        init(context);
    }

    public ImportanceRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        for (Importance importance : Importance.values()) {
            // Inflated with attachToRoot false, so the button is added only after its background
            // and image are set.
            ImageButton button = (ImageButton) inflater.inflate(R.layout.item_importance, this, false);
            StateListDrawable backgroundDrawable = new StateListDrawable();
            backgroundDrawable.addState(new int[]{android.R.attr.state_selected}, new ColorDrawable(ContextCompat.getColor(context, importance.getColor())));
            // The negated attribute matches the unselected state, giving a transparent background.
            backgroundDrawable.addState(new int[]{-android.R.attr.state_selected}, new ColorDrawable(Color.TRANSPARENT));
            ViewCompat.setBackground(button, backgroundDrawable);
            button.setImageResource(importance.getImage());
            UiExtensionsKt.tintButton(button);
            button.setOnClickListener(this);
            addView(button);
        }
    }

    @Override
    public void onClick(View view) {
        for (int i = 0; i < getChildCount(); i++) {
            if (view == getChildAt(i)) {
                // Clicking the already selected button clears the selection, so tapping button 2
                // twice gives index 2 and then -1.
                if (view.isSelected()) {
                    getChildAt(i).setSelected(false);
                    selectedIndex = -1;
                } else {
                    getChildAt(i).setSelected(true);
                    selectedIndex = i;
                }
            } else {
                // Every other child is deselected, so at most one stays selected.
                getChildAt(i).setSelected(false);
            }
        }
    }

    public int getImportanceValue() {
        return selectedIndex;
    }

    public void setImportanceValue(int importanceValue) {
        // No range check, so a value outside 0 to child count minus 1, such as -1, deselects every
        // button yet is still returned by getImportanceValue.
        selectedIndex= importanceValue;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == selectedIndex);
        }
    }

}
