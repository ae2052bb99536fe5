/*
 * Main screen: a five-page tab pager over candidates, poll, results, news and voting-help
 * fragments, plus start-up work for push registration, server configuration, interstitial ads and
 * analytics. On creation it either runs the getRegId task or, when the id was already accepted,
 * only restarts the config loader. The getRegId task obtains and stores an id and then starts both
 * loaders. Both loaders post the stored id through InternetPostLoader and land in onLoadFinished.
 * There the server's answers are written into AppHelper, and an EventBus event is posted when the
 * voted state changes. Pending ad callbacks are cleared in onDestroy.
 */
package com.elbenia.nigerianelections;

import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.facebook.AppEventsLogger;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.elbenia.nigerianelections.loaders.InternetPostLoader;
import com.elbenia.nigerianelections.models.EventBusModel;
import com.elbenia.nigerianelections.models.ServerResponse;
import com.elbenia.nigerianelections.models.UserConfig;
import com.elbenia.nigerianelections.ui.fragments.CandidatesFragment;
import com.elbenia.nigerianelections.ui.fragments.HowToVoteFragment;
import com.elbenia.nigerianelections.ui.fragments.NewsFragment;
import com.elbenia.nigerianelections.ui.fragments.PollResultsFragment;
import com.elbenia.nigerianelections.ui.fragments.RealPollResultsFragment;
import com.elbenia.nigerianelections.ui.widgets.PagerSlidingTabStrip;
import com.elbenia.nigerianelections.utils.UriBuilder;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.droidparts.persist.serializer.JSONSerializer;
import org.json.JSONObject;

public class MainActivity extends ActionBarActivity implements ViewPager.OnPageChangeListener, LoaderManager.LoaderCallbacks<JSONObject> {

    /**
     * Loader ids; onCreateLoader and onLoadFinished dispatch on them, so each must stay distinct.
     */
    private static final int REGISTRATION_DEVICE_LOADER = 1;
    private static final int GET_CONFIG_LOADER = 2;
    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Intent extra holding a zero-based page index to open on launch; -1 or absence keeps the
     * first page.
     */
    public static final String SWITCH_TO_TAB = "switch_to_tab";
    SectionsPagerAdapter mSectionsPagerAdapter;
    ViewPager mViewPager;
    private Handler mAdsHandler;
    private Runnable mShowAdsRunnable;


    /**
     * Alpha 255 makes the drawable fully opaque.
     */
    public void initActionBar(Drawable mActionBarBackgroundDrawable) {
        getSupportActionBar().setBackgroundDrawable(mActionBarBackgroundDrawable);
        mActionBarBackgroundDrawable.setAlpha(255);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        if (getSupportActionBar() != null) {
            // Set up the action bar.
            int color = getResources().getColor(R.color.action_bar_background);
            initActionBar(new ColorDrawable(color));
        }
        // Created before showAds runs, since every delayed ad display is posted to this handler
        // and onDestroy clears it.
        mAdsHandler = new Handler();
        // Create the adapter that will return a fragment for each of the
        // sections of the activity.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        // Set up the ViewPager with the sections adapter.
        mViewPager = (ViewPager) findViewById(R.id.pager);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        final PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        tabs.setViewPager(mViewPager);
        tabs.setOnPageChangeListener(this);
        tabs.setDividerColorResource(R.color.tab_devider_color);
        tabs.setIndicatorColorResource(R.color.tab_indicator_color);
        tabs.setAllCaps(true);
        tabs.setIndicatorHeight(4);
        tabs.setBackgroundColor(getResources().getColor(R.color.tab_background_color));
        tabs.setTextColorResource(R.color.tab_text_color);
        tabs.setTabSelectedTextColorResource(R.color.tab_selected_text_color);
        tabs.setTextSizeResources(R.dimen.tab_text_size);
        tabs.setTypeface(null, Typeface.NORMAL);
        if (getIntent() != null) {
            int switchToTab = getIntent().getIntExtra(MainActivity.SWITCH_TO_TAB, -1);
            // A value outside 0 to 4 reaches setCurrentItem unchanged, and the ViewPager clamps it
            // to the first or last page.
            if (switchToTab != -1) {
                mViewPager.setCurrentItem(switchToTab);
            }

        }
        // When registration is still needed, the task starts the config loader itself once it has
        // an id, so the else branch only covers launches where no task runs.
        if (!AppHelper.getInstance().isRegIdSubmitted(this)) {
            getRegId.execute();
        } else {
            getSupportLoaderManager().restartLoader(GET_CONFIG_LOADER, null, this);
        }
        // Schedules the first interstitial attempt 30 seconds from now.
        showAds();
        setGoogleTracker();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with onEndSession in onStop, so each visible period is one Flurry session.
        FlurryAgent.onStartSession(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs 'install' and 'app activate' App Events.
        AppEventsLogger.activateApp(this, getResources().getString(R.string.facebook_app_id));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * A {@link FragmentStatePagerAdapter} that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    public class SectionsPagerAdapter extends FragmentStatePagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Page order here must match getPageTitle and getCount; for example, position 2 builds
         * RealPollResultsFragment under the results title. Positions beyond 4 fall back to a fresh
         * PollResultsFragment.
         */
        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.
            Fragment fragment;
            switch (position) {
                case 0:
                    fragment = new CandidatesFragment();
                    break;
                case 1:
                    fragment = new PollResultsFragment();
                    break;
                case 2:
                    fragment = new RealPollResultsFragment();
                    break;
                case 3:
                    fragment = new NewsFragment();
                    break;
                case 4:
                    fragment = new HowToVoteFragment();
                    break;
                default:
                    fragment = new PollResultsFragment();
                    break;
            }

            return fragment;
        }

        /**
         * Five pages, positions 0 to 4. Raising it requires new cases in getItem and getPageTitle,
         * or the extra pages fall to their defaults.
         */
        @Override
        public int getCount() {
            return 5;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            Locale l = Locale.getDefault();
            String s;
            switch (position) {
                case 0:
                    s = getString(R.string.title_candidates).toUpperCase(l);
                    break;
                case 1:
                    s = getString(R.string.title_vote).toUpperCase(l);
                    break;
                case 2:
                    s = getString(R.string.title_results).toUpperCase(l);
                    break;
                case 3:
                    s = getString(R.string.title_news).toUpperCase(l);
                    break;
                case 4:
                    s = getString(R.string.title_how_to_vote).toUpperCase(l);
                    break;
                default:
                    s = null;
            }
            return s;
        }

        /**
         * Does not call the superclass. A fragment is removed only when its position is at or
         * beyond getCount (5), so pages 0 to 4 keep their fragments when they scroll out of range.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (position >= getCount()) {
                FragmentManager manager = ((Fragment) object).getFragmentManager();
                FragmentTransaction trans = manager.beginTransaction();
                trans.remove((Fragment) object);
                trans.commit();
            }
        }
    }

    /**
     * Field-held AsyncTask, which the platform lets execute only once, so it must not be started
     * twice on one activity instance.
     */
    private AsyncTask<Void, Void, String> getRegId = new AsyncTask<Void, Void, String>() {
        @Override
        protected String doInBackground(Void... params) {
            // Reuses an id stored by an earlier run that was never confirmed, so only the server
            // submission is repeated.
            String regStoredRegId = AppHelper.getInstance().getRegistrationId(getApplicationContext());

            if (TextUtils.isEmpty(regStoredRegId)) {
                GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(getApplicationContext());
                try {
                    // GCM registration happens only when Play Services report SUCCESS; any other
                    // status takes the fallback below.
                    if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext()) == ConnectionResult.SUCCESS) {
                        regStoredRegId = gcm.register("YOUR_GCM_SENDER_ID");
                    } else {
                        // Without Play Services, build an id by repeating the Android id
                        StringBuilder androidId = new StringBuilder();
                        final int uuidLength = 162;
                        // Appends the whole id on each pass, so the result is the id repeated
                        // until it has at least 162 characters and can overshoot; a 16-character
                        // id would give 11 copies, 176 characters.
                        while (androidId.length() < uuidLength) {
                            androidId.append(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
                        }
                        regStoredRegId = androidId.toString();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    regStoredRegId = null;
                }
            }

            return regStoredRegId;

        }


        @Override
        protected void onPostExecute(String s) {
            // An empty or null id stores nothing and starts no loader, so registration and config
            // both wait for the next creation.
            if (!TextUtils.isEmpty(s)) {
                AppHelper.getInstance().storeRegistrationId(getApplicationContext(), s);
            } else {
                return;
            }
            // Both loaders start only after the id is persisted, because onCreateLoader reads it
            // back from AppHelper instead of taking it as an argument.
            getSupportLoaderManager().restartLoader(REGISTRATION_DEVICE_LOADER, null, MainActivity.this);
            getSupportLoaderManager().restartLoader(GET_CONFIG_LOADER, null, MainActivity.this);
        }
    };

    @Override
    public Loader<JSONObject> onCreateLoader(int id, Bundle args) {
        InternetPostLoader loader = null;
        if (id == REGISTRATION_DEVICE_LOADER) {
            String regId = AppHelper.getInstance().getRegistrationId(getApplicationContext());
            HashMap<String, String> params = new HashMap<>();
            params.put("reg_id", regId);
            params.put("offset_hours", getTimeZone());
            params.put("lang", Locale.getDefault().getLanguage());
            loader = new InternetPostLoader(this, null, UriBuilder.getRegIdUri(getApplicationContext()), params);
        } else if (id == GET_CONFIG_LOADER) {
            String regId = AppHelper.getInstance().getRegistrationId(getApplicationContext());
            HashMap<String, String> params = new HashMap<>();
            params.put("reg_id", regId);
            loader = new InternetPostLoader(this, null, UriBuilder.getConfigUri(getApplicationContext()), params);
        }


        return loader;
    }

    /**
     * Whole hours of the default zone's standard offset from UTC, ignoring daylight saving.
     * TimeUnit truncates toward zero, so +5:30 (19,800,000 ms) gives "5" and -3:30 gives "-3".
     */
    private String getTimeZone() {
        Calendar mCalendar = new GregorianCalendar();
        TimeZone mTimeZone = mCalendar.getTimeZone();
        int mGMTOffset = mTimeZone.getRawOffset();
        long res = TimeUnit.HOURS.convert(mGMTOffset, TimeUnit.MILLISECONDS);
        return Long.toString(res);
    }


    @Override
    public void onLoadFinished(Loader<JSONObject> loader, JSONObject data) {
        // Any exception, including bad JSON or a null response, is only logged. The submitted flag
        // then stays false, so the registration task posts the stored id again on the next
        // creation.
        if (loader.getId() == REGISTRATION_DEVICE_LOADER) {
            JSONSerializer<ServerResponse> des = new JSONSerializer<>(ServerResponse.class, getApplicationContext());
            try {
                ServerResponse response = des.deserialize(data);
                if (response.getStatusCode() == ServerResponse.StatusCode.SUCCESSFUL) {
                    AppHelper.getInstance().setRegIdSubmitted(this, true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (GET_CONFIG_LOADER == loader.getId()) {
            JSONSerializer<UserConfig> des = new JSONSerializer<>(UserConfig.class, getApplicationContext());
            try {
                UserConfig response = des.deserialize(data);
                if (response != null) {
                    // Reads the stored voted flag before overwriting it so a change can be
                    // detected; for example, stored false and server true posts one EventBusModel,
                    // while an unchanged value posts nothing.
                    boolean haveVoted = AppHelper.getInstance().haveVoted(this);
                    AppHelper.getInstance().saveTagId(this, response.getTagId());
                    AppHelper.getInstance().setHaveVoted(this, response.isVoted());
                    AppHelper.getInstance().setIsDisplayRealVote(this, response.isDisplayRealVote());
                    if (AppHelper.getInstance().haveVoted(this) != haveVoted) {
                        EventBus.getDefault().post(new EventBusModel());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onLoaderReset(Loader<JSONObject> loader) {

    }

    /**
     * Loads one interstitial and shows it after 30 seconds if it is ready. Each time an ad is
     * opened, a new one is requested and another attempt is scheduled 60 seconds later. An attempt
     * that finds no loaded ad shows nothing and schedules nothing further, because rescheduling
     * happens only in onAdOpened.
     */
    private void showAds() {
        final InterstitialAd interstitial = new InterstitialAd(getApplicationContext());
        String AD_UNIT_ID = getResources().getString(R.string.ad_unit_id);
        interstitial.setAdUnitId(AD_UNIT_ID);
        // Create ad request.
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);
        // Each time the ad opens, the next ad starts loading and another display attempt is
        // scheduled 60 seconds (1000 * 60 ms) later.
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {
                super.onAdOpened();
                interstitial.loadAd(new AdRequest.Builder().build());
                mAdsHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        displayInterstitial(interstitial);
                    }
                }, 1000 * 60);
            }
        });

        // Kept in a field so onDestroy can tell that ads were scheduled before clearing the
        // handler.
        mShowAdsRunnable = new Runnable() {
            @Override
            public void run() {
                displayInterstitial(interstitial);
            }
        };
        mAdsHandler.postDelayed(mShowAdsRunnable, 30 * 1000);

    }

    /**
     * isLoaded guards against showing before the request completes; when it is false the call does
     * nothing.
     */
    public void displayInterstitial(InterstitialAd interstitial) {
        // If ad is loaded, show Interstitial
        if (interstitial.isLoaded()) {
            interstitial.show();

        }
    }


    /**
     * Sends one screen view named after the class each time the activity is created.
     */
    private void setGoogleTracker() {

        Tracker t = AppHelper.getInstance().getTracker(this, AppHelper.TrackerName.APP_TRACKER);
        // Set screen name.
        t.setScreenName(TAG);

        // Send a screen view.
        t.send(new HitBuilders.AppViewBuilder().build());
    }


    /**
     * Finishes the activity directly instead of using the default back handling.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onStop() {
        // Ends the session before super.onStop, mirroring onStart.
        FlurryAgent.onEndSession(this);
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        // Cancels the pending display attempts, the first and any follow-up, so none runs after
        // the activity is destroyed.
        if (mShowAdsRunnable != null) {
            mAdsHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }
}
