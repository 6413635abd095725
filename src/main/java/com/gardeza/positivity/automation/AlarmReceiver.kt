/*
 * On each alarm broadcast, runs the app's automations through the AutomationManager instance
 * obtained from the application context rather than the receiver's context.
 */
package com.gardeza.positivity.automation

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.gardeza.positivity.manager.AutomationManager

/**
 * Receives the daily reminder alarm that AutomationManager schedules.
 */
class AlarmReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        AutomationManager.getInstance(context.applicationContext).executeAutomations()
    }
}
