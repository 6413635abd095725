/*
 * Hosts the app's three main pages (an event list, a calendar and a store) in a swipeable pager
 * kept in step with a bottom navigation bar, and caches the event list it fetches over the default
 * EventBus. onResume and the search box post list requests, and onMessage keeps only the newest
 * response and then posts an Update, after which the pages can read getEvents, getStreak and
 * isTodayIncluded. A purchase-state view model decides whether the banner is shown and whether
 * actions such as opening settings first pass through an interstitial ad. When no interstitial is
 * held, a new one is loaded on each resume.
 */
package com.gardeza.positivity.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.gardeza.iap.v2.InAppPurchaseModule;
import com.gardeza.iap.v2.viewmodel.ProductsStateViewModel;
import com.gardeza.positivity.R;
import com.gardeza.positivity.ads.Ads;
import com.gardeza.positivity.data.Event;
import com.gardeza.positivity.manager.PreferencesManager;
import com.gardeza.positivity.manager.events.EventListMessage;
import com.gardeza.positivity.ui.adapters.MainContentPagerAdapter;
import com.gardeza.positivity.ui.components.BaseActivity;
import com.gardeza.positivity.ui.fragments.CalendarFragment;
import com.gardeza.positivity.ui.fragments.EventsListFragment;
import com.gardeza.positivity.utils.ActivityUtils;
import com.gardeza.positivity.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class MainActivity extends BaseActivity {

    /**
     * Static, so it lasts for the whole process: the rate-me check runs on the first onCreate
     * only, not when the activity is recreated, for example on rotation.
     */
    private static boolean sFirstTime = true;
    private int streak = 0;
    private boolean includesToday = false;
    private List<Event> events;
    /**
     * Timestamp of the response currently held; it starts at 0, so the first response with a
     * positive timestamp is accepted.
     */
    private long eventsTimestamp;

    @BindView(R.id.bottom_navigation)
    BottomNavigationView bottomNavigationView;
    @BindView(R.id.vp_content)
    ViewPager contentPager;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Assigned in onCreateOptionsMenu and null until the menu is built, which is why the page
     * listener checks it before use.
     */
    private MenuItem searchItem;
    private ProductsStateViewModel viewModel;
    /**
     * Holds a loaded interstitial until it is shown or a purchase is observed; while it is null,
     * refreshInterstitial requests a new one on the next resume.
     */
    private InterstitialAd interstitialAd;

    /**
     * Package-private; SetPatternActivity uses it to come back here after a pattern is reset
     * through a recovery link.
     */
    static Intent createIntent(final Context context) {
        return new Intent(context, MainActivity.class);
    }

    @Override
    protected boolean hasActionBar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        // The view model must exist before setupUiComponents, because setupAds observes it.
        viewModel = InAppPurchaseModule.createProductsViewModel(this);
        setupUiComponents();

        Timber.d("was first time=" + sFirstTime + ":" + viewModel);

        if (sFirstTime) {
            sFirstTime = false;
            if (PreferencesManager.shouldShowRateMe(getApplicationContext())) {
                showRateMeDialog();
            }
        }
    }

    private void setupUiComponents() {
        setSupportActionBar(toolbar);

        // Page order must match the bottom navigation order (0 events, 1 calendar, 2 store), since
        // both listeners map between them by index.
        final List<Fragment> fragments = new ArrayList<>();
        fragments.add(EventsListFragment.newInstance());
        fragments.add(CalendarFragment.newInstance());
        fragments.add(InAppPurchaseModule.createStoreFragment(null));

        final MainContentPagerAdapter pagerAdapter = new MainContentPagerAdapter(getSupportFragmentManager(), fragments);

        contentPager.setAdapter(pagerAdapter);
        contentPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(final int position) {
                // Checks only the item whose index equals the new page, so swiping keeps the bar
                // in step; search is offered only on page 0, and an open search is collapsed when
                // leaving it.
                for (int i = 0; i < bottomNavigationView.getMenu().size(); i++) {
                    bottomNavigationView.getMenu().getItem(i).setChecked(i == position);
                }
                if (searchItem != null) {
                    searchItem.setVisible(position == 0);
                    if (searchItem.isActionViewExpanded()) {
                        searchItem.collapseActionView();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(final int state) {
            }

        });

        bottomNavigationView.setOnNavigationItemSelectedListener(item -> {
            switch (item.getItemId()) {
                case R.id.action_events:
                    searchItem.setVisible(true);
                    // setCurrentItem also fires onPageSelected when the page actually changes,
                    // which re-syncs the checked item and the search visibility.
                    contentPager.setCurrentItem(0, true);
                    break;
                case R.id.action_calendar:
                    searchItem.setVisible(false);
                    contentPager.setCurrentItem(1, true);
                    break;
                case R.id.action_store:
                    searchItem.setVisible(false);
                    contentPager.setCurrentItem(2, true);
                    break;
            }
            if (searchItem.isActionViewExpanded()) {
                searchItem.collapseActionView();
            }
            return true;
        });

        setupAds();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Subscribed only between onStart and onStop, so responses posted while stopped are
        // missed; onResume requests the list again for that reason.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A request with no filter, so the full list is reloaded each time the activity returns to
        // the foreground.
        EventBus.getDefault().post(new EventListMessage.Request());
        refreshInterstitial();
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        searchItem = menu.findItem(R.id.action_search);
        // Initial visibility follows the page already showing; for example, page 2 after a
        // rotation on the store page keeps search hidden.
        searchItem.setVisible(contentPager.getCurrentItem() == 0);
        final SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(final String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(final String newText) {
                // Each keystroke posts a filtered request, and its result arrives through
                // onMessage like any other response.
                EventBus.getDefault().post(new EventListMessage.Request(newText));
                return false;
            }
        });

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Settings opens only after the interstitial gate, with a slide-in animation; the search
        // item is left to its action view, and any other item ends the activity.
        if (item.getItemId() == R.id.action_settings) {
            showInterstitial(() -> {
                startActivity(SettingsActivity.newInstance(this));
                overridePendingTransition(R.anim.slide_bottom_in, R.anim.nothing);
            });
        } else if(item.getItemId() != R.id.action_search) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    private void showRateMeDialog() {
        // Positive opens Google Play, or shows the not-available message, and stops future
        // prompts, as negative does; neutral only dismisses, so the prompt can come back on a
        // later launch if shouldShowRateMe allows it.
        UiUtils.getBaseMaterialDialog(this)
                .title(R.string.notification_rate_me_title)
                .content(R.string.notification_rate_me)
                .cancelable(true)
                .positiveText(R.string.notification_rate_me_positive)
                .negativeText(R.string.notification_rate_me_negative)
                .neutralText(R.string.notification_rate_me_neutral)
                .onPositive((materialDialog, dialogAction) -> {
                    ActivityUtils.startActivityOrWarn(MainActivity.this, UiUtils.createGooglePlayIntent(), R.string.google_play_not_available);
                    PreferencesManager.neverShowRateMe(getApplicationContext());
                })
                .onNegative((materialDialog, dialogAction) -> {
                    PreferencesManager.neverShowRateMe(getApplicationContext());
                    materialDialog.dismiss();
                })
                .onNeutral((materialDialog, dialogAction) -> materialDialog.dismiss())
                .show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(final EventListMessage.Response message) {
        // Only strictly newer data replaces the cache, so a late answer to an older request, such
        // as an earlier search keystroke, cannot overwrite it. While holding 100, a response
        // stamped 90 or 100 is dropped and one stamped 120 replaces all four fields.
        if(eventsTimestamp < message.getTimestamp()) {
            eventsTimestamp = message.getTimestamp();
            events = message.getEvents();
            streak = message.getStreak();
            includesToday = message.isTodayIncluded();

            // Tells subscribers that fresh values can now be read through the getters below.
            EventBus.getDefault().post(new EventListMessage.Update());
        } else {
            Timber.d("event message list discarded %s", message.getTimestamp());
        }
    }

    /**
     * Null until the first response is accepted.
     */
    public List<Event> getEvents() {
        return events;
    }

    public int getStreak() {
        return streak;
    }

    public boolean isTodayIncluded() {
        return includesToday;
    }

    /**
     * An ad is considered only when the purchase state is exactly Boolean.FALSE; a true or
     * not-yet-known (null) value runs the action at once without counting. Otherwise the action
     * runs either immediately or after the ad closes or fails to show.
     */
    public void showInterstitial(final PendingAction pendingAction) {
        if(viewModel.getHasAnyProduct().getValue() == Boolean.FALSE) {
            if(interstitialAd != null) {
                // shouldShowAd decides whether this eligible action shows the ad; incrementShowAd
                // then records the action with true when an ad was held and with false when none
                // had loaded.
                if (PreferencesManager.shouldShowAd(getApplicationContext())) {
                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                            super.onAdFailedToShowFullScreenContent(adError);
                            // Dropping the used ad lets refreshInterstitial load a fresh one on
                            // the next resume.
                            interstitialAd = null;
                            pendingAction.execute();
                        }

                        @Override
                        public void onAdDismissedFullScreenContent() {
                            super.onAdDismissedFullScreenContent();
                            interstitialAd = null;
                            pendingAction.execute();
                        }
                    });
                    interstitialAd.show(this);
                } else {
                    pendingAction.execute();
                }
                PreferencesManager.incrementShowAd(getApplicationContext(), true);
            } else  {
                pendingAction.execute();
                PreferencesManager.incrementShowAd(getApplicationContext(), false);
            }
        } else {
            pendingAction.execute();
        }
    }

    public interface PendingAction {

        void execute();

    }

    private void setupAds() {
        // Runs on every emission: true hides the banner and drops any interstitial, and false
        // shows the banner and issues a new ad request each time.
        viewModel.getHasAnyProduct().observe(this, (hasProduct) -> {
            Timber.d("hasAnyProduct=%s", hasProduct);
            final AdView adView = (AdView) findViewById(R.id.ad_view);
            if (hasProduct) {
                adView.setVisibility(View.GONE);
                interstitialAd = null;
            } else {
                adView.setVisibility(View.VISIBLE);
                adView.loadAd(Ads.buildAdRequest());
            }
        });
    }

    private void refreshInterstitial() {
        // Does nothing while an ad is still held. Only the success callback is overridden, so a
        // failed load leaves the field null and is retried on the next resume.
        if (interstitialAd == null) {
            InterstitialAd.load(this,"YOUR_INTERSTITIAL_AD_UNIT_ID", Ads.buildAdRequest(), new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull InterstitialAd ad) {
                    super.onAdLoaded(interstitialAd);
                    interstitialAd = ad;
                }
            });
        }
    }
}
