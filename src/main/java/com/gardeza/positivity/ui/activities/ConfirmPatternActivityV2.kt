/*
 * Shows the pattern lock screen on top of the library's confirm activity, themed to the app's
 * colours. The entered pattern is hashed and checked against the stored one. A match clears the
 * application's lock flag and closes the screen. Back and cancel are ignored, so a correct pattern
 * is the only way to close the screen. Forgot-pattern sends the stored recovery email and an
 * encrypted timestamp in a Volley GET request, and reports the server's answer in a toast.
 */
package com.gardeza.positivity.ui.activities

import android.content.res.ColorStateList
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.gardeza.positivity.BaseApplication
import com.gardeza.positivity.R
import com.gardeza.positivity.config.Configs
import com.gardeza.positivity.config.Constants
import com.gardeza.positivity.manager.PreferencesManager
import com.gardeza.positivity.utils.getBaseMaterialDialog
import com.gardeza.positivity.utils.resolveThemedColor
import me.zhanghai.android.patternlock.ConfirmPatternActivity
import me.zhanghai.android.patternlock.PatternUtils
import me.zhanghai.android.patternlock.PatternView
import se.simbio.encryption.Encryption

/**
 * Confirm pattern activity. Based on the library code.
 * We need this to customize the reset pattern dialog.
 * */
class ConfirmPatternActivityV2 : ConfirmPatternActivity() {

    /**
     * Request queue for the recovery request.
     * */
    private val requestQueue: RequestQueue by lazy { Volley.newRequestQueue(this) }

    /**
     * On create.
     * */
    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme must be set before super.onCreate so the views are inflated with it.
        if (PreferencesManager.isDarkTheme(applicationContext)) {
            setTheme(R.style.AppTheme_Dark)
        }
        super.onCreate(savedInstanceState)

        // The !! throws if the theme provides no action bar.
        supportActionBar!!.hide()

        val backgroundColor = resolveThemedColor(R.attr.windowBackground)
        window.setBackgroundDrawable(ColorDrawable(backgroundColor))

        val textPrimary = resolveThemedColor(R.attr.textPrimary)
        mMessageText.setTextColor(textPrimary)
        mLeftButton.setTextColor(textPrimary)
        // Enabled gets the primary colour. The empty state array matches every other state, so a
        // disabled button gets the secondary colour.
        mRightButton.setTextColor(ColorStateList(arrayOf(intArrayOf(android.R.attr.state_enabled), intArrayOf()),
                intArrayOf(textPrimary, resolveThemedColor(R.attr.textSecondary))))

    }

    /**
     * On forgot password.
     * */
    override fun onForgotPassword() {
        // The stored pattern hash is the key used to encrypt the current time in milliseconds.
        val recoverString = Encryption.getDefault(
            PreferencesManager.getSecurityPattern(applicationContext),
            "ENCRYPTION_SALT_PLACEHOLDER", Constants.IV).encryptOrNull(System.currentTimeMillis().toString())

        // Both query values are URL-encoded so characters in the email or ciphertext cannot break
        // the query string.
        val recoverUrl = "${Configs.RECOVER_URL}?email=${Uri.encode(PreferencesManager.getSecurityEmail(baseContext))}&content=${Uri.encode(recoverString)}"

        val dialog = getBaseMaterialDialog()
                .content(R.string.security_recover_progress)
                .progress(true, 0)
                .show()

        // Volley delivers both callbacks on the main thread. The dialog is dismissed on success
        // and on error alike, so it never stays open.
        val stringRequest = StringRequest(Request.Method.GET, recoverUrl,
                Response.Listener<String> { response ->
                    dialog.dismiss()

                    val result = try {
                        // Kotlin's toBoolean is true only for the text "true", ignoring case; any
                        // other response counts as failure.
                        response.toBoolean()
                    } catch (e: Exception) {
                        false
                    }

                    Toast.makeText(this, if (result) R.string.security_recover_success else R.string.security_recover_failure, Toast.LENGTH_SHORT).show()
                },
                Response.ErrorListener {
                    dialog.dismiss()

                    Toast.makeText(this, R.string.security_recover_failure, Toast.LENGTH_SHORT).show()
                })

        requestQueue.add(stringRequest)
    }

    /**
     * On confirmed pattern.
     * */
    override fun onConfirmed() {
        // The library's handling runs first, then the app-wide lock flag is cleared before the
        // activity closes.
        super.onConfirmed()

        (application as BaseApplication).isAppLocked = false

        finish()
    }

    /**
     * On back pressed.
     * */
    override fun onBackPressed() {
        // Back navigation is disabled
    }

    /**
     * On cancel.
     * */
    override fun onCancel() {
        // Cancelling is disabled
    }

    /**
     * Test pattern correctly
     * */
    override fun isPatternCorrect(pattern: List<PatternView.Cell>): Boolean {
        // The pattern is compared only as its SHA-1 string, so the stored value must have been
        // saved in the same form.
        val patternString = PatternUtils.patternToSha1String(pattern)

        return PreferencesManager.validateSecurityPattern(patternString, applicationContext)
    }
}
