/*
 * Small extension helpers for views, intents and contexts. They cover API-level switches for
 * reading Parcelable extras, text and tint styling, screen width, theme color lookup, a themed
 * dialog builder and a guarded activity start.
 */
package com.gardeza.positivity.utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Parcelable
import android.util.TypedValue
import android.view.Display
import android.view.View
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.annotation.StringRes
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.gardeza.positivity.R

/**
 * On API 33 and up the typed lookup is used, and a missing extra throws at the !!. Older releases
 * use the untyped deprecated lookup.
 */
fun <T : Parcelable> Intent.getParcelableCompat(key: String, clazz: Class<T>): T =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        this.getParcelableExtra(key, clazz)!!
    } else {
        this.getParcelableExtra(key)
    }


fun <T : Parcelable> Intent.getParcelableOptionalCompat(key: String, clazz: Class<T>): T? =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        this.getParcelableExtra(key, clazz)
    } else {
        this.getParcelableExtra(key)
    }

/**
 * Both branches throw NullPointerException when the key has no list.
 */
fun <T : Parcelable> Intent.getParcelableArrayListCompat(key: String, clazz: Class<T>): List<T> =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        this.getParcelableArrayListExtra(key, clazz)!!
    } else {
        this.getParcelableArrayListExtra(key)!!
    }

fun RecyclerView.ViewHolder.getString(@StringRes id: Int, vararg params: Any): String {
    return itemView.resources.getString(id, *params)
}

/**
 * Null or blank text gives GONE, otherwise VISIBLE, and the text is set either way.
 */
fun TextView.setTextOrHide(text: String?) {
    val mustHide = text.isNullOrBlank()
    visibility = if (mustHide) View.GONE else View.VISIBLE
    setText(text)
}

/**
 * Width in pixels of the window manager's default display.
 */
fun Context.getScreenWidth(): Int {
    val wm = getSystemService(Context.WINDOW_SERVICE) as WindowManager
    val display: Display = wm.defaultDisplay;
    val size = Point()
    display.getSize(size);

    return size.x
}

/**
 * The selected state tints white and every other state black. mutate() keeps the tint off other
 * users of the same drawable.
 */
fun ImageButton.tintButton() {
    val states = arrayOf(
        intArrayOf(android.R.attr.state_selected),
        intArrayOf(-android.R.attr.state_selected)
    )

    val colors = intArrayOf(
        Color.WHITE,
        Color.BLACK
    )

    val colorStateList = ColorStateList(states, colors)
    val wrappedDrawable: Drawable = DrawableCompat.wrap(this.drawable.mutate())
    DrawableCompat.setTintList(wrappedDrawable, colorStateList)
    this.setImageDrawable(wrappedDrawable)
}

@ColorInt
fun Context.resolveThemedColor(@AttrRes colorAttr: Int): Int {
    val typedValue = TypedValue()
    // If the attribute is missing, resolveAttribute returns false and data keeps its default of 0.
    theme.resolveAttribute(colorAttr, typedValue, true)

    return typedValue.data
}

/**
 * Returns a builder with title, content and background colors taken from theme attributes, for
 * callers to finish and show.
 */
fun Context.getBaseMaterialDialog(): MaterialDialog.Builder {
    return MaterialDialog.Builder(this)
        .titleColorAttr(R.attr.textPrimary)
        .contentColorAttr(R.attr.textPrimary)
        .backgroundColorAttr(R.attr.windowBackground)
}

fun Context.startActivityOrWarn(
    intentToLaunch: Intent?,
    @StringRes failMessage: Int
) {
    // Only ActivityNotFoundException is caught and shown as a short toast; other failures
    // propagate.
    try {
        startActivity(intentToLaunch)
    } catch (e: ActivityNotFoundException) {
        Toast.makeText(this, failMessage, Toast.LENGTH_SHORT).show()
    }
}
