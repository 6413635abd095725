/*
 * Sets up date formatting, the notification channel, in-app purchases and the event manager once
 * per process, and schedules the next alarm when the notifications setting is on. Registered
 * lifecycle callbacks count started activities and set isAppLocked when the last one stops outside
 * a configuration change, so leaving the app locks it.
 */
package com.gardeza.positivity

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.gardeza.iap.v2.InAppPurchaseModule
import com.gardeza.positivity.config.Configs
import com.gardeza.positivity.manager.AutomationManager
import com.gardeza.positivity.manager.DateFormatManager
import com.gardeza.positivity.manager.EventManager
import com.gardeza.positivity.manager.NotificationsManager
import com.gardeza.positivity.manager.PreferencesManager

class BaseApplication : Application() {

    lateinit var eventManager: EventManager
        private set

    /**
     * Locked when the app starts and whenever it goes to the background; a confirmed pattern unlocks it.
     */
    var isAppLocked = true

    /**
     * Activities between onStart and onStop; zero means none is visible.
     */
    private var startedActivities = 0

    override fun onCreate() {
        super.onCreate()
        DateFormatManager.init(this)
        NotificationsManager.createNotificationChannel(this)
        InAppPurchaseModule.init(this, Configs.AVAILABLE_SKUS, null, false)
        eventManager = EventManager(this)
        if (PreferencesManager.getPreferenceValue(R.string.settings_notifications, this)) {
            AutomationManager.getInstance(this).scheduleNextAlarm()
        }
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityStarted(activity: Activity) {
                startedActivities++
            }

            override fun onActivityStopped(activity: Activity) {
                // On rotation the old activity stops before the new one starts, so the count
                // briefly hits zero; the isChangingConfigurations check keeps that from locking
                // the app.
                startedActivities--
                if (startedActivities == 0 && !activity.isChangingConfigurations) {
                    isAppLocked = true
                }
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }
}
