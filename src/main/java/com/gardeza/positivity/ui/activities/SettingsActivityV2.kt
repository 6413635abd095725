/*
 * Builds the settings screen at run time by inflating one row after another into llContent, so
 * rows appear in the order onCreate calls the helpers. Each row reads its value from
 * PreferencesManager when it is built and writes the value back from its listener. The reminder
 * switch and the reminder time also schedule or cancel the alarm through AutomationManager. The
 * dark-theme and security switches go through premiumSwitch, which passes changes on only once
 * their product is unlocked. Otherwise it reverts the switch and opens the store.
 */
package com.gardeza.positivity.ui.activities

import android.app.TimePickerDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.format.DateFormat
import android.view.MenuItem
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.StringRes
import androidx.recyclerview.widget.LinearLayoutManager
import com.afollestad.materialdialogs.MaterialDialog
import com.gardeza.iap.v2.InAppPurchaseModule
import com.gardeza.positivity.R
import com.gardeza.positivity.config.Configs
import com.gardeza.positivity.databinding.ActivitySettingsBinding
import com.gardeza.positivity.databinding.ItemGenericActionWithSubtitleBinding
import com.gardeza.positivity.databinding.ItemGenericSwitchBinding
import com.gardeza.positivity.databinding.ItemLockSwitchBinding
import com.gardeza.positivity.databinding.ItemSeparatorNoMarginsBinding
import com.gardeza.positivity.manager.AutomationManager
import com.gardeza.positivity.manager.DateFormatManager
import com.gardeza.positivity.manager.DateFormatType
import com.gardeza.positivity.manager.PreferencesManager
import com.gardeza.positivity.ui.adapters.DateFormatSpinnerAdapter
import com.gardeza.positivity.ui.components.BaseActivity
import com.gardeza.positivity.utils.IntentUtils
import com.gardeza.positivity.utils.getBaseMaterialDialog
import com.gardeza.positivity.utils.setTextOrHide
import com.gardeza.positivity.utils.startActivityOrWarn

/**
 * The settings: reminder, date format, dark theme and security (premium), share, rate and feedback.
 */
class SettingsActivityV2 : BaseActivity() {

    /**
     * Inflated on first use, which is setContentView in onCreate.
     */
    private val binding by lazy { ActivitySettingsBinding.inflate(layoutInflater) }
    /**
     * Assigned in onCreate, before the setPattern callback that reads it can be delivered.
     */
    private lateinit var security: ItemLockSwitchBinding

    /**
     * Registered as a field so it exists before the activity starts, as the Activity Result API
     * requires. On any result other than RESULT_OK, unchecking fires the switch listener with
     * false. With the product unlocked, that stores false for security.
     */
    private val setPattern = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode != RESULT_OK) security.genericSwitch.scSwitch.isChecked = false
    }

    override fun hasActionBar() = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        setTitle(R.string.settings)

        setupNotifications()
        separator()
        setupDateFormat()
        separator()
        // recreate() rebuilds the activity so the new theme applies; the new onCreate reads every
        // stored value back into its row.
        premiumSwitch(R.string.settings_dark_theme, Configs.DARK_THEME_SKU) { isChecked ->
            PreferencesManager.setPreferenceValue(R.string.settings_dark_theme, isChecked, applicationContext)
            recreate()
        }
        // Only turning security on goes through the pattern screen; turning it off stores false at
        // once.
        security = premiumSwitch(R.string.settings_security, Configs.SECURITY_SKU) { isChecked ->
            if (isChecked) {
                setPattern.launch(Intent(this, SetPatternActivityV2::class.java))
            } else {
                PreferencesManager.setPreferenceValue(R.string.settings_security, false, applicationContext)
            }
        }
        separator()
        action(R.string.settings_share) {
            startActivityOrWarn(IntentUtils.createAppShare(this), R.string.app_not_available)
        }
        action(R.string.settings_rate_us) {
            startActivityOrWarn(IntentUtils.createGooglePlayIntent(), R.string.google_play_not_available)
        }
        action(R.string.settings_feedback) {
            startActivityOrWarn(IntentUtils.createEmailIntent(this), R.string.app_not_available)
        }
    }

    /**
     * Every menu item, including the up arrow, closes the screen.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        finish()
        return true
    }

    override fun finish() {
        super.finish()
        // Called after super.finish() so the exit uses these animations instead of the default
        // ones.
        overridePendingTransition(R.anim.nothing, R.anim.slide_discard)
    }

    private fun setupNotifications() {
        val automation = AutomationManager.getInstance(applicationContext)
        val switch = ItemGenericSwitchBinding.inflate(layoutInflater, binding.llContent, true)
        switch.title.setText(R.string.settings_notifications)
        switch.scSwitch.isChecked = PreferencesManager.getPreferenceValue(R.string.settings_notifications, this)
        // Stores the choice first, then schedules the next alarm or cancels the automations.
        switch.scSwitch.setOnCheckedChangeListener { _, isChecked ->
            PreferencesManager.setPreferenceValue(R.string.settings_notifications, isChecked, applicationContext)
            if (isChecked) automation.scheduleNextAlarm() else automation.cancelAutomation()
        }

        // The empty click handler is replaced by the setOnClickListener below, which opens the
        // time picker.
        val time = action(R.string.settings_notifications_time) {}
        // Splits the stored time on ':' and shows it zero-padded, so "7:5" shows "07:05". A value
        // with no colon or a non-digit part throws. Returns the pair so the picker opens on the
        // stored time.
        val showTime = {
            val (hour, minute) = PreferencesManager.getNotificationTime(this).split(":").map { it.toInt() }
            time.tvSubtitle.setTextOrHide(String.format("%02d:%02d", hour, minute))
            hour to minute
        }
        showTime()
        time.rlAction.setOnClickListener {
            val (hour, minute) = showTime()
            // Follows the device's 12- or 24-hour setting. A newly picked time reschedules the
            // alarm only while the reminder switch is on.
            TimePickerDialog(this, { _, newHour, newMinute ->
                PreferencesManager.setNotificationTime(newHour, newMinute, applicationContext)
                showTime()
                if (switch.scSwitch.isChecked) automation.scheduleNextAlarm()
            }, hour, minute, DateFormat.is24HourFormat(this)).show()
        }
    }

    private fun setupDateFormat() {
        val row = action(R.string.settings_date_format) {}
        // A var, so the adapter's click lambda dismisses whichever dialog is open now; it is
        // reassigned on each tap of the row.
        var dialog: MaterialDialog? = null
        // The clicked position indexes DateFormatType.entries, so the adapter's rows must follow
        // that enum's order; position 1 picks the second entry.
        val adapter = DateFormatSpinnerAdapter { position ->
            DateFormatManager.setDateFormat(DateFormatType.entries[position])
            dialog?.dismiss()
        }
        // Selects the stored format in the adapter, then shows the adapter's text for it as the
        // subtitle. Runs when the row is built and each time the dialog closes.
        val showFormat = {
            adapter.setSelectedIndex(DateFormatManager.getDateFormat())
            row.tvSubtitle.setTextOrHide(adapter.selectionText)
        }
        showFormat()
        row.rlAction.setOnClickListener {
            // The same adapter is reused by every dialog. dismissListener refreshes the subtitle
            // whether the dialog closed on a pick or was cancelled.
            dialog = getBaseMaterialDialog()
                .title(R.string.settings_date_format)
                .adapter(adapter, LinearLayoutManager(this))
                .dismissListener { showFormat() }
                .show()
        }
    }

    // A premium switch: locked until its product is owned, when a tap on the lock opens the store.
    private fun premiumSwitch(
        @StringRes title: Int,
        productId: String,
        onChanged: (Boolean) -> Unit
    ): ItemLockSwitchBinding {
        val row = ItemLockSwitchBinding.inflate(layoutInflater, binding.llContent, true)
        row.premiumLayout.setProductId(productId)
        row.premiumLayout.setUnlockClickListener {
            InAppPurchaseModule.showStoreDialog(supportFragmentManager, productId)
        }
        row.genericSwitch.title.setText(title)
        // Set before the listener is attached, so showing the stored value triggers no callback.
        row.genericSwitch.scSwitch.isChecked = PreferencesManager.getPreferenceValue(title, this)
        // While locked, a change away from the stored value is undone and the store opens. Undoing
        // fires this listener again with the stored value. That value equals the preference, so
        // the else-if is false and no second dialog opens.
        row.genericSwitch.scSwitch.setOnCheckedChangeListener { switch, isChecked ->
            if (row.premiumLayout.isUnlocked()) {
                onChanged(isChecked)
            } else if (isChecked != PreferencesManager.getPreferenceValue(title, this)) {
                switch.isChecked = !isChecked
                InAppPurchaseModule.showStoreDialog(supportFragmentManager, productId)
            }
        }
        return row
    }

    /**
     * Appends a tappable title row below the others. The subtitle starts as null, and callers fill
     * it in through the returned binding.
     */
    private fun action(@StringRes title: Int, onClick: () -> Unit): ItemGenericActionWithSubtitleBinding {
        val row = ItemGenericActionWithSubtitleBinding.inflate(layoutInflater, binding.llContent, true)
        row.tvTitle.setText(title)
        row.tvSubtitle.setTextOrHide(null)
        row.rlAction.setOnClickListener { onClick() }
        return row
    }

    /**
     * Appends a divider below the current last row.
     */
    private fun separator() {
        ItemSeparatorNoMarginsBinding.inflate(layoutInflater, binding.llContent, true)
    }

    companion object {
        @JvmStatic
        fun newIntent(context: Context) = Intent(context, SettingsActivityV2::class.java)
    }
}
