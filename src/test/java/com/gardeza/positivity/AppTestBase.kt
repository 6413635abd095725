package com.gardeza.positivity

import android.os.Looper
import android.os.SystemClock
import androidx.core.content.FileProvider
import com.gardeza.positivity.data.Event
import com.gardeza.positivity.manager.AudioManager
import com.gardeza.positivity.manager.AutomationManager
import com.gardeza.positivity.ui.activities.MainActivityV2
import java.util.Calendar
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Before
import org.koin.core.context.stopKoin
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Robolectric starts a new BaseApplication for each test in one JVM: this ends what the last one left behind
 * (Koin, EventBus subscribers, singletons), as the end of a process would.
 */
abstract class AppTestBase {

    /**
     * Read each time, because every test gets a new BaseApplication.
     */
    val app: BaseApplication
        get() = RuntimeEnvironment.getApplication() as BaseApplication

    @Before
    fun alignClocks() {
        // Robolectric's framework clock (DateUtils.isToday) starts apart from the JVM's, which the app reads
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis())
    }

    @After
    fun endProcess() {
        stopKoin()
        // a new bus: no subscriber of this test (EventManager, screens no test destroyed) hears the next one
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
        // Cleared so the next getInstance builds a manager for the new application.
        AutomationManager::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        AudioManager::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        // Back to true, as in a newly started process.
        MainActivityV2::class.java.getDeclaredField("firstTimeLaunch").apply { isAccessible = true }.set(null, true)
    }

    /** Runs the main looper until [condition] holds, while background work (EventBus, billing) goes on. */
    fun idleUntil(condition: () -> Boolean) {
        // At most 500 rounds of 20 ms looper time and a 10 ms sleep: about 10 s of looper time and
        // at least 5 s of real time before failing.
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
            if (condition()) return
            Thread.sleep(10)
        }
        throw AssertionError("condition not reached")
    }

    /**
     * Days back at the given hour, with the current minutes kept: daysAgo(2, 9) is two days ago at
     * 9:mm.
     */
    fun daysAgo(days: Int, hour: Int = 12): Long = Calendar.getInstance().apply {
        add(Calendar.DAY_OF_YEAR, -days)
        set(Calendar.HOUR_OF_DAY, hour)
    }.timeInMillis

    fun addEvent(text: String, timestamp: Long, location: String? = null, importance: Int = -1): Event =
        Event(text = text, location = location, timestamp = timestamp, importance = importance).also {
            // The store's id is set on the returned Event so tests can find the stored row.
            it.id = app.eventManager.addEvent(it)
        }
}
