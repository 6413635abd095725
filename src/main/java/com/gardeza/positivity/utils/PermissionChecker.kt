/*
 * Runs a permission request flow for an activity. launch() calls onGranted at once when every
 * permission is already held, shows a rationale dialog before asking when the system says one is
 * due, and otherwise asks directly. Results arrive in the launcher callback, which either calls
 * onGranted or shows the rationale as a toast.
 */
package com.gardeza.positivity.utils

import android.app.Activity
import android.content.Context
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.StringRes
import androidx.core.app.ActivityCompat
import com.gardeza.positivity.ui.components.BaseActivity
import java.lang.ref.WeakReference

class PermissionChecker(
    activity: BaseActivity,
    val permissions: List<String>,
    @StringRes val rationale: Int,
    val onGranted: () -> Unit
) {
    private val weakActivity = WeakReference(activity)

    /**
     * The launcher is registered in the constructor, so the checker must be created before the
     * activity is started, as registerForActivityResult requires. If any permission in the result
     * map is false, the toast is shown.
     */
    private val permissionsLauncher = activity.registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { grantResults ->
        if (!grantResults.values.all { it }) {
            Toast.makeText(activity, rationale, Toast.LENGTH_SHORT).show()
        } else {
            onGranted.invoke()
        }
    }

    fun launch() {
        // Does nothing once the weakly held activity is gone.
        weakActivity.get()?.let { context ->
            when {
                context.hasPermissions(permissions) -> onGranted.invoke()

                shouldShowRequestPermissionRationale(context, permissions) ->
                    showPermissionRationaleDialog(context, rationale) {
                        permissionsLauncher.launch(permissions.toTypedArray())
                    }

                else -> permissionsLauncher.launch(permissions.toTypedArray())
            }
        }
    }

    private fun showPermissionRationaleDialog(
        context: Context,
        @StringRes rationale: Int,
        onPositiveAction: () -> Unit
    ) {
        context.getBaseMaterialDialog()
            .content(rationale)
            .positiveText(android.R.string.ok)
            .onPositive { _, _ ->
                onPositiveAction.invoke()
            }
            .negativeText(android.R.string.cancel)
            .show()
    }

    private fun shouldShowRequestPermissionRationale(context: Context, permissions: List<String>): Boolean {
        // Casts context to Activity, and returns true if any permission needs a rationale.
        return permissions.any { permission ->
            ActivityCompat.shouldShowRequestPermissionRationale(context as Activity, permission)
        }
    }
}
