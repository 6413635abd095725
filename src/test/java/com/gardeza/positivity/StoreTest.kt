/*
 * Tests that the in-app store settles with nothing owned when no billing service answers: loading
 * hidden and no products. The tests check this in the main screen's store tab, after a pull to
 * refresh, in a recreated StoreActivity, and in the store dialog. settled is the condition
 * idleUntil polls on whichever root view holds the store. The main-screen test also checks that
 * the ad banner is still shown.
 */
package com.gardeza.positivity

import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.gardeza.iap.v2.InAppPurchaseModule
import com.gardeza.iap.v2.view.StoreActivity
import com.gardeza.positivity.config.Configs
import com.gardeza.positivity.ui.activities.MainActivityV2
import com.google.android.gms.ads.AdView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import com.gardeza.iap.R as IapR

/**
 * Play's billing service is not on these machines: the store must settle on nothing owned.
 */
@RunWith(RobolectricTestRunner::class)
class StoreTest : AppTestBase() {

    /**
     * False until the store's loading view exists. Once it does, the products list is expected to
     * have an adapter, and settled means loading is not visible and the adapter has zero items.
     */
    private fun settled(root: View): Boolean {
        val loading = root.findViewById<View>(IapR.id.loading) ?: return false
        return loading.visibility != View.VISIBLE && root.findViewById<RecyclerView>(IapR.id.products).adapter!!.itemCount == 0
    }

    @Test
    fun storeTabStopsLoadingWithNothingOwnedRefreshesAndAdsStayOn() {
        val activity = Robolectric.buildActivity(MainActivityV2::class.java).setup().get()
        // The store tab's content lives in the main screen's pager.
        activity.findViewById<View>(R.id.action_store).performClick()
        val pager: View = activity.findViewById(R.id.contentPager)
        idleUntil { settled(pager) }

        // The private mListener is read by reflection and called directly, just as a swipe would.
        val refresh = pager.findViewById<SwipeRefreshLayout>(IapR.id.productsRefresh)
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .get(refresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        idleUntil { !refresh.isRefreshing && settled(pager) }

        // With nothing owned, the banner container must end up holding one AdView.
        val banner = activity.findViewById<FrameLayout>(R.id.bannerContainer)
        idleUntil { banner.childCount == 1 }
        assertTrue(banner.getChildAt(0) is AdView)
    }

    @Test
    fun storeActivityKeepsOneStoreWhenRecreatedAndStoreDialogOpensAndSettles() {
        val main = Robolectric.buildActivity(MainActivityV2::class.java).setup().get()
        // The intent the module starts is captured and used to build StoreActivity. Recreating it
        // must still leave a single fragment.
        InAppPurchaseModule.launchStoreActivity(main)
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(StoreActivity::class.java.name, intent.component!!.className)
        val store = Robolectric.buildActivity(StoreActivity::class.java, intent).setup().recreate().get()
        assertEquals("one store after a rotation", 1, store.supportFragmentManager.fragments.size)
        idleUntil { settled(store.window.decorView) }

        // The store dialog is opened for SECURITY_SKU under the tag "store_fragment". The test
        // waits for its Dialog to exist, then for the store inside it to settle.
        InAppPurchaseModule.showStoreDialog(store.supportFragmentManager, Configs.SECURITY_SKU)
        idleUntil { (store.supportFragmentManager.findFragmentByTag("store_fragment") as? DialogFragment)?.dialog != null }
        val dialog = (store.supportFragmentManager.findFragmentByTag("store_fragment") as DialogFragment).dialog!!
        idleUntil { settled(dialog.window!!.decorView) }
    }
}
