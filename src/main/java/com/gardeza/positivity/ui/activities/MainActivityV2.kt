/*
 * Hosts the three main pages (event list, calendar and store) in a ViewPager that is kept in step
 * with a bottom navigation bar, and holds the latest event data for them. Each resume or search
 * keystroke posts a request on the default EventBus. Only a Response newer than the last one
 * accepted is stored in events, streak and includesToday, and an Update is then posted. Ads follow
 * the purchase view model: a banner shows while no product is owned, and showInterstitial puts a
 * loaded interstitial in front of actions such as opening settings. A rate-me prompt may appear on
 * the first creation in a process.
 */
package com.gardeza.positivity.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.widget.SearchView
import androidx.viewpager.widget.ViewPager
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.gardeza.iap.v2.InAppPurchaseModule
import com.gardeza.iap.v2.viewmodel.ProductsStateViewModel
import com.gardeza.positivity.R
import com.gardeza.positivity.config.Configs
import com.gardeza.positivity.data.Event
import com.gardeza.positivity.databinding.ActivityMainBinding
import com.gardeza.positivity.manager.PreferencesManager
import com.gardeza.positivity.manager.events.EventListMessage
import com.gardeza.positivity.ui.adapters.MainContentPagerAdapter
import com.gardeza.positivity.ui.components.BaseActivity
import com.gardeza.positivity.ui.fragments.CalendarFragmentV2
import com.gardeza.positivity.ui.fragments.EventsListFragmentV2
import com.gardeza.positivity.utils.IntentUtils
import com.gardeza.positivity.utils.getBaseMaterialDialog
import com.gardeza.positivity.utils.slideFromBottom
import com.gardeza.positivity.utils.startActivityOrWarn
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import timber.log.Timber

class MainActivityV2 : BaseActivity() {

    /**
     * Inflated on first access, which happens at setContentView in onCreate.
     */
    private val binding: ActivityMainBinding by lazy { ActivityMainBinding.inflate(layoutInflater) }
    /**
     * Created lazily, so it first exists when setupAds observes it.
     */
    private val viewModel: ProductsStateViewModel by lazy { InAppPurchaseModule.createProductsViewModel(this) }
    /**
     * Set by the async load callback. It stays null until an ad loads and returns to null after a
     * load failure.
     */
    private var interstitialAd: InterstitialAd? = null
    private var adView: AdView? = null

    /**
     * These three fields are written only by onMessage; events stays null until the first accepted
     * response.
     */
    var events: List<Event>? = null
    var streak: Int = 0
    var includesToday = false
    /**
     * Null until the options menu is created, which is why the page and navigation listeners use
     * safe calls on it.
     */
    var searchItem: MenuItem? = null
    /**
     * Timestamp of the last accepted response. Starting at 0 lets the first response with a
     * positive timestamp through.
     */
    private var eventsTimestamp: Long = 0

    override fun hasActionBar() = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requireEventBus = true
        setContentView(binding.root)
        setupUiComponents()

        // The flag lives in the companion object, so it is shared for the whole process.
        // Recreating the activity, for example on rotation, does not show the prompt again.
        if (firstTimeLaunch) {
            firstTimeLaunch = false
            if (PreferencesManager.shouldShowRateMe(applicationContext)) {
                showRateMeDialog()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Every resume asks for a fresh list with no filter; the answer arrives through onMessage.
        EventBus.getDefault().post(EventListMessage.Request())
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_main, menu)
        searchItem = menu.findItem(R.id.action_search).apply {
            // Search is shown only on page 0, the events page. onPageSelected and the navigation
            // listener apply the same rule.
            isVisible = binding.contentPager.currentItem == 0
            (this.actionView as SearchView).setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                override fun onQueryTextChange(newText: String?): Boolean {
                    // Each text change posts a filtered request with the current text; returning
                    // false keeps the SearchView's default handling.
                    EventBus.getDefault().post(EventListMessage.Request(newText))
                    return false
                }

                override fun onQueryTextSubmit(query: String?) = false
            })
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_settings -> {
                // Settings opens after the interstitial finishes, or at once when no ad is shown.
                showInterstitial {
                    startActivity(SettingsActivityV2.newIntent(this))
                    slideFromBottom()
                }
            }

            R.id.action_search -> {
                // The search view handles this.
            }

            else -> {
                // Any other item, such as the home/up item, closes the activity.
                finish()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessage(message: EventListMessage.Response) {
        // The comparison is strict. If 100 was accepted, a later response stamped 90 or 100 is
        // dropped and one stamped 120 replaces it, so a late, older response cannot overwrite
        // newer data.
        if (eventsTimestamp < message.timestamp) {
            eventsTimestamp = message.timestamp
            events = message.events
            streak = message.streak
            includesToday = message.isTodayIncluded
            // Update is posted only after all fields have been assigned.
            EventBus.getDefault().post(EventListMessage.Update())
        } else {
            Timber.v("event message list discarded " + message.timestamp)
        }
    }

    private fun setupUiComponents() {
        binding.apply {
            setSupportActionBar(toolbar)

            // Page order (0 events, 1 calendar, 2 store) must match the indices used by the
            // navigation listener and by the search visibility checks.
            val pages = listOf(
                EventsListFragmentV2.newInstance(),
                CalendarFragmentV2.newInstance(),
                InAppPurchaseModule.createStoreFragment(null)
            )
            contentPager.adapter = MainContentPagerAdapter(supportFragmentManager, pages)
            // The limit exceeds the two non-visible pages, so all three fragments stay alive while
            // switching.
            contentPager.offscreenPageLimit = 4
            contentPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
                override fun onPageSelected(position: Int) {
                    // Checks the navigation item whose index equals the page, which relies on the
                    // menu order matching the page order.
                    repeat(bottomNavigation.menu.size()) { i ->
                        bottomNavigation.menu.getItem(i).isChecked = i == position
                    }
                    searchItem?.isVisible = position == 0
                    // Leaving a page closes an open search.
                    if (searchItem?.isActionViewExpanded == true) {
                        searchItem?.collapseActionView()
                    }
                }
            })

            bottomNavigation.setOnItemSelectedListener { item ->
                when (item.itemId) {
                    R.id.action_events -> {
                        searchItem?.isVisible = true
                        contentPager.setCurrentItem(0, true)
                    }
                    R.id.action_calendar -> {
                        searchItem?.isVisible = false
                        contentPager.setCurrentItem(1, true)
                    }
                    R.id.action_store -> {
                        searchItem?.isVisible = false
                        contentPager.setCurrentItem(2, true)
                    }
                }
                // Any navigation tap collapses an open search, even a repeat tap on events.
                searchItem?.let { item ->
                    if (item.isActionViewExpanded) {
                        item.collapseActionView()
                    }
                }
                // Returning true marks the tapped item as selected.
                true
            }
        }

        setupAds()
    }

    private fun showRateMeDialog() {
        getBaseMaterialDialog().apply {
            title(R.string.notification_rate_me_title)
            content(R.string.notification_rate_me)
            cancelable(true)
            positiveText(R.string.notification_rate_me_positive)
            // Opens the store listing, or warns when it cannot be opened, and then stops all
            // future prompts.
            onPositive { _, _ ->
                startActivityOrWarn(IntentUtils.createGooglePlayIntent(), R.string.google_play_not_available)
                PreferencesManager.neverShowRateMe(applicationContext)
            }
            negativeText(R.string.notification_rate_me_negative)
            // Declining also stops future prompts. The neutral button only dismisses, so the
            // prompt can return whenever shouldShowRateMe allows it.
            onNegative { materialDialog, _ ->
                PreferencesManager.neverShowRateMe(applicationContext)
                materialDialog.dismiss()
            }
            neutralText(R.string.notification_rate_me_neutral)
            onNeutral { materialDialog, _ ->
                materialDialog.dismiss()
            }
            show()
        }
    }

    private fun setupAds() {
        initializeInterstitial()
        // Runs on every change. True clears the banner. False builds a new AdView each time and
        // replaces whatever the container held.
        viewModel.hasAnyProduct.observe(this) { hasSubscriptions ->
            Timber.d("hasAnyProduct=$hasSubscriptions")
            if (hasSubscriptions) {
                binding.bannerContainer.removeAllViews()
            } else {
                adView = AdView(this)
                adView?.let { adView ->
                    adView.adUnitId = Configs.BANNER_AD_UNIT_ID
                    adView.setAdSize(getAdSize())
                    binding.bannerContainer.removeAllViews()
                    binding.bannerContainer.addView(adView)
                    adView.loadAd(getAdRequest())
                }
            }
        }
    }

    /**
     * Runs pendingAction at once unless all three checks pass. Otherwise the callbacks run it when
     * the ad is clicked, dismissed or fails to show.
     */
    fun showInterstitial(pendingAction: () -> Unit) {
        // Comparing with false means a value that is not yet known (null) skips the ad.
        if (viewModel.hasAnyProduct.value == false
            && PreferencesManager.shouldShowAd(applicationContext)
            && interstitialAd != null
        ) {
            val interstitial = interstitialAd!!
            interstitial.fullScreenContentCallback = object : FullScreenContentCallback() {

                override fun onAdClicked() {
                    super.onAdClicked()
                    pendingAction()
                }

                override fun onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent()
                    pendingAction()
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    super.onAdFailedToShowFullScreenContent(adError)
                    pendingAction()
                }
            }

            interstitial.show(this)
        } else {
            pendingAction()
        }
    }

    /**
     * Loading is asynchronous. Until onAdLoaded runs, showInterstitial sees null and runs actions
     * directly.
     */
    private fun initializeInterstitial() {
        InterstitialAd.load(this, Configs.INTERSTITIAL_AD_UNIT_ID, getAdRequest(),
            object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(ad: InterstitialAd) {
                    interstitialAd = ad
                }

                override fun onAdFailedToLoad(adError: LoadAdError) {
                    Timber.w("Problem loading ad")
                    interstitialAd = null
                }
            }
        )
    }

    private fun getAdSize(): AdSize {
        val displayMetrics: DisplayMetrics = resources.displayMetrics

        // On API 30 and later the current window bounds are used; older versions fall back to the
        // display metrics width.
        val widthPixels = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val windowMetrics = windowManager.currentWindowMetrics
            windowMetrics.bounds.width()
        } else {
            displayMetrics.widthPixels
        }

        // Calculate the screen width in dp.
        val adWidth = (widthPixels / displayMetrics.density).toInt()

        // Return the optimal AdSize.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth)
    }

    private fun getAdRequest() = AdRequest.Builder().build()

    companion object {

        private var firstTimeLaunch = true

        @JvmStatic
        fun newIntent(context: Context): Intent {
            // A plain explicit intent with no extras.
            return Intent(context, MainActivityV2::class.java)
        }

    }
}
