/*
 * Lets the user draw a new lock pattern, either as a first setup or, when opened with a recovery
 * link, as a reset. Both paths store the pattern's SHA-1 string, turn the security setting on and
 * unlock the app; a first setup also asks for a recovery email before saving anything. The link's
 * last path segment must decrypt, with the stored pattern as key, to a creation time no more than
 * five minutes old.
 */
package com.gardeza.positivity.ui.activities;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.MaterialDialog;
import com.gardeza.positivity.BaseApplication;
import com.gardeza.positivity.R;
import com.gardeza.positivity.config.Constants;
import com.gardeza.positivity.manager.PreferencesManager;
import com.gardeza.positivity.utils.UiUtils;

import java.util.List;

import me.zhanghai.android.patternlock.PatternUtils;
import me.zhanghai.android.patternlock.PatternView;

import se.simbio.encryption.Encryption;

public class SetPatternActivity extends me.zhanghai.android.patternlock.SetPatternActivity {

    private boolean isRecovery = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate so that the inherited layout is inflated
        // with it.
        if(PreferencesManager.isDarkTheme(getApplicationContext())) {
            this.setTheme(R.style.AppTheme_Dark);
        }
        super.onCreate(savedInstanceState);

        // The background and text colours come from the theme, so the pattern screen matches both
        // the light and dark themes.
        getWindow().setBackgroundDrawable(new ColorDrawable(UiUtils.resolveThemedColor(this, R.attr.windowBackground)));

        final int textColor = UiUtils.resolveThemedColor(this, R.attr.textPrimary);
        ((TextView)findViewById(R.id.pl_message_text)).setTextColor(textColor);
        ((TextView)findViewById(R.id.pl_left_button)).setTextColor(textColor);
        ((TextView)findViewById(R.id.pl_right_button)).setTextColor(textColor);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Any intent data at all marks this as a recovery launch.
        if(getIntent().getData() != null) {
            isRecovery = true;
            Encryption encryption = Encryption.getDefault(PreferencesManager.getSecurityPattern(getApplicationContext()),
                    "YOUR_ENCRYPTION_SALT", Constants.IV);
            try {
                // A segment that does not decrypt to a number throws while parsing and is handled
                // in the catch as an invalid link.
                long createTime = Long.parseLong(encryption.decryptOrNull(getIntent().getData().getLastPathSegment()));
                // recovery links are only valid for five minutes
                if ((System.currentTimeMillis() - createTime) > 1000 * 60 * 5) {
                    Toast.makeText(this, R.string.security_recover_invalid, Toast.LENGTH_SHORT).show();
                    finish();
                }
            } catch (Exception e) {
                Toast.makeText(this, R.string.security_recover_invalid, Toast.LENGTH_SHORT).show();
                finish();
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onSetPattern(final List<PatternView.Cell> pattern) {
        // Recovery keeps the stored email and goes straight back to MainActivity once the app is
        // unlocked.
        if(isRecovery) {
            setResult(RESULT_OK);
            final String patternSha1 = PatternUtils.patternToSha1String(pattern);
            PreferencesManager.setPreferenceValue(R.string.settings_security, true,
                    getApplicationContext());
            PreferencesManager.setSecurityPattern(patternSha1, getApplicationContext());

            ((BaseApplication) getApplication()).setAppLocked(false);
            finish();
            startActivity(MainActivity.createIntent(getApplicationContext()));
        } else {
            // Nothing is saved until an email is submitted; the negative button only closes the
            // dialog, leaving the previous pattern and email in place.
            UiUtils.getBaseMaterialDialog(this)
                    .content(R.string.security_recover_email_title)
                    .negativeText(R.string.cancel)
                    .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
                    .input(getString(R.string.security_recover_email_hint),
                            PreferencesManager.getSecurityEmail(getApplicationContext()), true,
                            new MaterialDialog.InputCallback() {
                                @Override
                                public void onInput(@NonNull MaterialDialog materialDialog, CharSequence s) {
                                    setResult(RESULT_OK);
                                    final String patternSha1 = PatternUtils.patternToSha1String(pattern);
                                    PreferencesManager.setPreferenceValue(R.string.settings_security, true,
                                            getApplicationContext());
                                    PreferencesManager.setSecurityEmail(s, getApplicationContext());
                                    PreferencesManager.setSecurityPattern(patternSha1, getApplicationContext());
                                    ((BaseApplication) getApplication()).setAppLocked(false);
                                    finish();
                                }
                            })
                    .show();
        }
    }

    @Override
    protected void onConfirmed() {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, including the up arrow, cancels without saving.
        setResult(RESULT_CANCELED);
        finish();
        return super.onOptionsItemSelected(item);
    }
}
