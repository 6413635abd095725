/*
 * Common base for activities. It picks a dark theme from preferences before creation, and
 * registers with the default EventBus between onStart and onStop when a subclass sets
 * requireEventBus. On each resume it recreates itself if the theme preference changed, and opens
 * pattern confirmation when the application is locked and the security setting is on. It also
 * stops playing audio on pause and exposes the application's EventManager.
 */
package com.gardeza.positivity.ui.components;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.gardeza.positivity.BaseApplication;
import com.gardeza.positivity.R;
import com.gardeza.positivity.manager.AudioManager;
import com.gardeza.positivity.manager.EventManager;
import com.gardeza.positivity.manager.PreferencesManager;
import com.gardeza.positivity.ui.activities.ConfirmPatternActivityV2;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseActivity extends AppCompatActivity {

    private boolean isDarkTheme;
    protected boolean requireEventBus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Remembered so onResume can detect a theme change made while this activity was in the
        // background.
        isDarkTheme = PreferencesManager.isDarkTheme(getApplicationContext());
        if (PreferencesManager.isDarkTheme(getApplicationContext())) {
            if(hasActionBar()) {
                setTheme(R.style.AppTheme_Dark);
            }else{
                setTheme(R.style.AppTheme_Dark_NoActionBar);
            }
        }
        // setTheme must run before super.onCreate so the chosen theme applies to the views created
        // afterwards.
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Subclasses set requireEventBus before onStart, and the same flag decides unregistering
        // in onStop, so register and unregister stay paired.
        if (requireEventBus) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (requireEventBus) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isDarkTheme != PreferencesManager.isDarkTheme(getApplicationContext())) {
            recreate();
        }
        if (((BaseApplication) getApplication()).isAppLocked() && PreferencesManager.getPreferenceValue(R.string.settings_security, getApplicationContext())) {
            startActivity(new Intent(getApplicationContext(), ConfirmPatternActivityV2.class));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        AudioManager.getInstance().stopIfPlaying(null);
    }

    public EventManager getEventManager() {
        return ((BaseApplication) getApplication()).getEventManager();
    }

    /**
     * Decides between the dark theme with or without an action bar, and is only consulted when
     * dark theme is on.
     */
    protected abstract boolean hasActionBar();

}
