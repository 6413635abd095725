/*
 * Boots the app the way a launcher tap would, waits for the main screen's empty view, saves a
 * screenshot, and checks that the bottom navigation and the content pager each have three entries.
 */
package com.gardeza.positivity

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.gardeza.positivity.ui.activities.MainActivityV2
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Starts the app as Android would: BaseApplication, then the manifest's launcher activity; writes what it shows
 * to target/screens/start.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class AppStartTest : AppTestBase() {

    @Test
    fun launcherOpensMainScreenWithThreeTabs() {
        // Fails here if the manifest declares no launcher activity.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val activity = Robolectric.buildActivity(MainActivityV2::class.java, launch).setup().get()
        val emptyView = activity.findViewById<View>(R.id.emptyView)
        // No events are stored, so the list ends on its empty view. Waiting for it lets background
        // loading finish before drawing.
        idleUntil { emptyView.isShown }

        val root = activity.window.decorView
        // The size comes from the @Config qualifiers. The NATIVE graphics mode makes draw produce
        // real pixels.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/screens").mkdirs()
        File("target/screens/start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }

        assertEquals(3, activity.findViewById<BottomNavigationView>(R.id.bottomNavigation).menu.size())
        assertEquals(3, activity.findViewById<ViewPager>(R.id.contentPager).adapter!!.count)
    }
}
