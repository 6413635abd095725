/*
 * Extends the pattern-lock library's set-pattern screen with the app's theme colours and two ways
 * to finish. When started with a data URI, the screen runs a recovery flow. The URI's last path
 * segment must decrypt to a millisecond timestamp no more than five minutes old, using a key built
 * from the stored pattern, or the screen closes with a toast. In recovery a drawn pattern is saved
 * at once and the main screen opens. Otherwise a dialog collects a recovery email before the
 * pattern, email and security flag are saved. Both paths clear the application's lock flag.
 */
package com.gardeza.positivity.ui.activities

import android.graphics.drawable.ColorDrawable
import android.content.res.ColorStateList
import android.os.Bundle
import android.text.InputType
import android.view.MenuItem
import android.widget.Toast
import com.gardeza.positivity.BaseApplication
import com.gardeza.positivity.R
import com.gardeza.positivity.config.Constants
import com.gardeza.positivity.manager.PreferencesManager
import com.gardeza.positivity.utils.getBaseMaterialDialog
import com.gardeza.positivity.utils.resolveThemedColor
import me.zhanghai.android.patternlock.PatternUtils
import me.zhanghai.android.patternlock.PatternView
import me.zhanghai.android.patternlock.SetPatternActivity
import se.simbio.encryption.Encryption

class SetPatternActivityV2 : SetPatternActivity() {

    /**
     * True only when the intent carries data; it selects the branch in onSetPattern.
     */
    private var isRecovery: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate so it applies to the views the base class builds.
        if (PreferencesManager.isDarkTheme(applicationContext)) {
            setTheme(R.style.AppTheme_Dark)
        }

        super.onCreate(savedInstanceState)

        // Adjust colors
        val backgroundColor = resolveThemedColor(R.attr.windowBackground)
        window.setBackgroundDrawable(ColorDrawable(backgroundColor))
        val textPrimary = resolveThemedColor(R.attr.textPrimary)
        mMessageText.setTextColor(textPrimary)
        mLeftButton.setTextColor(textPrimary)
        // The first matching state wins: enabled gets the primary colour, and any other state
        // falls through to the empty set and gets the secondary colour.
        mRightButton.setTextColor(ColorStateList(
            arrayOf(intArrayOf(android.R.attr.state_enabled), intArrayOf()),
            intArrayOf(textPrimary, resolveThemedColor(R.attr.textSecondary))
        ))

        // Add up button in action bar
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        if (intent.data != null) {
            isRecovery = true

            val encryption = Encryption.getDefault(
                PreferencesManager.getSecurityPattern(applicationContext),
                "ENCRYPTION_SALT_PLACEHOLDER",
                Constants.IV
            )
            try {
                // A null or non-numeric decryption result throws here and is handled by the catch
                // block below.
                val time = encryption.decryptOrNull(intent.data!!.lastPathSegment).toLong()
                // 5 * 60 * 1000 = 300000 ms. A link made six minutes ago is 360000 ms old and is
                // rejected.
                if ((System.currentTimeMillis() - time) > 5 * 60 * 1000) {
                    Toast.makeText(this, R.string.security_recover_invalid, Toast.LENGTH_SHORT).show()
                    finish()
                }
            } catch (e: Exception) {
                Toast.makeText(this, R.string.security_recover_invalid, Toast.LENGTH_SHORT).show()
                finish()
                e.printStackTrace()
            }
        }
    }

    override fun onConfirmed() {
        // No need to do anything here
    }

    /**
     * Every menu item, including up, cancels and closes the screen.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        setResult(RESULT_CANCELED)
        finish()
        return super.onOptionsItemSelected(item)
    }

    override fun onSetPattern(pattern: List<PatternView.Cell>) {
        if (isRecovery) {
            setResult(RESULT_OK)
            // Both branches store the pattern as its SHA-1 string from PatternUtils.
            val pwd = PatternUtils.patternToSha1String(pattern)
            PreferencesManager.setPreferenceValue(R.string.settings_security, true, applicationContext)
            PreferencesManager.setSecurityPattern(pwd, applicationContext)

            (application as BaseApplication).isAppLocked = false
            finish()
            // After recovery the main screen is started directly instead of returning to a caller.
            startActivity(MainActivityV2.newIntent(applicationContext))
        } else {
            // Nothing is stored until the input callback runs; cancelling the dialog leaves this
            // screen open and saves nothing.
            getBaseMaterialDialog().content(R.string.security_recover_email_title)
                .negativeText(R.string.cancel)
                .inputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
                .input(
                    getString(R.string.security_recover_email_hint),
                    PreferencesManager.getSecurityEmail(applicationContext),
                    true
                ) { _, input ->
                    setResult(RESULT_OK)
                    val pwd = PatternUtils.patternToSha1String(pattern)
                    PreferencesManager.setPreferenceValue(R.string.settings_security, true, applicationContext)
                    PreferencesManager.setSecurityEmail(input, applicationContext)
                    PreferencesManager.setSecurityPattern(pwd, applicationContext)

                    (application as BaseApplication).isAppLocked = false

                    // Returns RESULT_OK to the caller rather than opening the main screen.
                    finish()
                }.show()
        }
    }

}
