/*
 * Tests for the pattern lock: locking on launch and in the background, the confirm screen,
 * password recovery by mail through a local RecoverService, recovery-link checks in
 * SetPatternActivityV2, and first-time setup with a recovery email. securityOn stores the security
 * flag, the SHA-1 string of pattern, and an email. Recovery links are built and read by encrypting
 * a millisecond timestamp with Encryption, keyed by the pattern's SHA-1 string with Constants.IV.
 * draw calls the activity's OnPatternListener directly instead of touching the PatternView.
 */
package com.gardeza.positivity

import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AppCompatActivity
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.gardeza.positivity.config.Constants
import com.gardeza.positivity.manager.PreferencesManager
import com.gardeza.positivity.ui.activities.ConfirmPatternActivityV2
import com.gardeza.positivity.ui.activities.MainActivityV2
import com.gardeza.positivity.ui.activities.SetPatternActivityV2
import me.zhanghai.android.patternlock.PatternUtils
import me.zhanghai.android.patternlock.PatternView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import recover.RecoverService
import se.simbio.encryption.Encryption

@RunWith(RobolectricTestRunner::class)
class SecurityTest : AppTestBase() {

    /**
     * Cells are (row, column). pattern is the top row left to right, then middle-right. wrong is
     * the bottom row, then middle-right; it also serves as the new pattern.
     */
    private val pattern = listOf(PatternView.Cell.of(0, 0), PatternView.Cell.of(0, 1), PatternView.Cell.of(0, 2), PatternView.Cell.of(1, 2))
    private val wrong = listOf(PatternView.Cell.of(2, 0), PatternView.Cell.of(2, 1), PatternView.Cell.of(2, 2), PatternView.Cell.of(1, 2))
    /**
     * Its port is read with port() when recover.url is built.
     */
    private val service = RecoverService(0)

    /**
     * Runs after each test so neither the service nor the recover.url property carries into the
     * next one.
     */
    @After
    fun stopService() {
        service.stop()
        System.clearProperty("recover.url")
    }

    private fun securityOn() {
        PreferencesManager.setPreferenceValue(R.string.settings_security, true, app)
        PreferencesManager.setSecurityPattern(PatternUtils.patternToSha1String(pattern), app)
        PreferencesManager.setSecurityEmail("me@example.com", app)
    }

    /**
     * LINK_BASE followed by the encrypted time string; its last path segment is what the set
     * screen decrypts.
     */
    private fun link(time: Long) = RecoverService.LINK_BASE +
        Encryption.getDefault(PatternUtils.patternToSha1String(pattern), "ENCRYPTION_SALT_PLACEHOLDER", Constants.IV)
            .encryptOrNull(time.toString())

    // what the pattern view reports when the user draws
    private fun draw(activity: AppCompatActivity, cells: List<PatternView.Cell>) =
        (activity as PatternView.OnPatternListener).onPatternDetected(cells)

    /**
     * The pattern-lock library's right button. On the confirm screen it is "Forgot pattern"; on
     * the set screen it is pressed once after each drawing.
     */
    private fun rightButton(activity: AppCompatActivity) =
        activity.findViewById<android.view.View>(me.zhanghai.android.patternlock.R.id.pl_right_button).performClick()

    @Test
    fun aLockedAppAsksForThePatternAndOnlyTheRightOneUnlocks() {
        securityOn()
        val main = Robolectric.buildActivity(MainActivityV2::class.java).setup()
        // With security on, launching the main screen must start the confirm screen.
        assertEquals(ConfirmPatternActivityV2::class.java.name, shadowOf(main.get()).nextStartedActivity.component!!.className)

        val controller = Robolectric.buildActivity(ConfirmPatternActivityV2::class.java).setup()
        val confirm = controller.get()
        // A wrong pattern keeps the app locked, and back must not finish the screen, so the lock
        // can't be skipped. Only the right pattern finishes it and unlocks.
        draw(confirm, wrong)
        confirm.onBackPressed()
        assertFalse(confirm.isFinishing)
        assertTrue(app.isAppLocked)
        draw(confirm, pattern)
        assertTrue(confirm.isFinishing)
        assertFalse(app.isAppLocked)
        controller.pause().stop().destroy()

        // Stopping the main screen locks the app again, and resuming it starts the confirm screen
        // again.
        main.pause().stop() // the app goes to the background
        assertTrue(app.isAppLocked)
        main.start().resume()
        assertEquals(ConfirmPatternActivityV2::class.java.name, shadowOf(main.get()).nextStartedActivity.component!!.className)
    }

    @Test
    fun forgottenPatternSendsARecoveryLinkOrSaysItFailed() {
        securityOn()
        // Points recovery requests at the local service.
        System.setProperty("recover.url", "http://127.0.0.1:${service.port()}/recover.php")
        val confirm = Robolectric.buildActivity(ConfirmPatternActivityV2::class.java).setup().get()
        // before bounds the time carried in the mailed link.
        val before = System.currentTimeMillis()
        rightButton(confirm) // "Forgot pattern"
        idleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(app.getString(R.string.security_recover_success), ShadowToast.getTextOfLatestToast())

        // Exactly one mail: its first line names the stored address, and its last line is the link
        // whose last path segment holds the encrypted time.
        val mail = service.mails().single()
        assertTrue(mail.startsWith("To: me@example.com"))
        val content = Uri.parse(mail.lines().last()).lastPathSegment
        val time = Encryption.getDefault(PatternUtils.patternToSha1String(pattern), "ENCRYPTION_SALT_PLACEHOLDER",
            Constants.IV).decryptOrNull(content).toLong()
        // The decrypted time must fall between before and now.
        assertTrue(time in before..System.currentTimeMillis())

        // With the service stopped, the request must fail. The toast is reset so the wait sees
        // only the new one.
        service.stop()
        ShadowToast.reset()
        rightButton(confirm) // "Forgot pattern"
        idleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(app.getString(R.string.security_recover_failure), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aFreshRecoveryLinkSetsANewPatternAndUnlocks() {
        securityOn()
        val newPattern = wrong
        // An ACTION_VIEW intent carrying a link made now stands for opening the mailed link.
        val activity = Robolectric.buildActivity(SetPatternActivityV2::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse(link(System.currentTimeMillis())))).setup().get()
        // The screen staying open means the link was accepted.
        assertFalse(activity.isFinishing)
        draw(activity, newPattern)
        rightButton(activity)
        draw(activity, newPattern)
        rightButton(activity)

        // The new pattern must validate, the app must be unlocked, and the main screen must start.
        assertTrue(PreferencesManager.validateSecurityPattern(PatternUtils.patternToSha1String(newPattern), app))
        assertFalse(app.isAppLocked)
        assertEquals(MainActivityV2::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun anOldOrTamperedLinkIsRefused() {
        securityOn()
        // A link 6 × 60 × 1000 ms, six minutes, old and a tail that does not decrypt must each
        // close the screen with the invalid-link toast.
        listOf(link(System.currentTimeMillis() - 6 * 60 * 1000), RecoverService.LINK_BASE + "tampered").forEach {
            ShadowToast.reset()
            val activity = Robolectric.buildActivity(SetPatternActivityV2::class.java,
                Intent(Intent.ACTION_VIEW, Uri.parse(it))).setup().get()
            assertTrue(activity.isFinishing)
            assertEquals(app.getString(R.string.security_recover_invalid), ShadowToast.getTextOfLatestToast())
        }
    }

    @Test
    fun settingAPatternAsksForTheRecoveryEmailAndTurnsSecurityOn() {
        // Without a link this is the plain first-time setup.
        val activity = Robolectric.buildActivity(SetPatternActivityV2::class.java).setup().get()
        draw(activity, pattern)
        rightButton(activity)
        draw(activity, pattern)
        rightButton(activity)
        // After the second confirmation a dialog with a text field asks for the recovery email.
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        dialog.inputEditText!!.setText("me@example.com")
        dialog.getActionButton(DialogAction.POSITIVE).performClick()

        // Confirming turns security on, stores the email and the pattern, and finishes the screen.
        assertTrue(PreferencesManager.getPreferenceValue(R.string.settings_security, app))
        assertEquals("me@example.com", PreferencesManager.getSecurityEmail(app))
        assertTrue(PreferencesManager.validateSecurityPattern(PatternUtils.patternToSha1String(pattern), app))
        assertTrue(activity.isFinishing)
    }
}
