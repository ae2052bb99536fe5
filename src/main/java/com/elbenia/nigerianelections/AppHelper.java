/*
 * Process-wide singleton that keeps the app's registration, voting and display flags in the
 * default SharedPreferences and answers connectivity and analytics-tracker queries. Every accessor
 * takes a Context only to reach those preferences or a system service. Apart from the cached
 * trackers, no state is held in the object. Registration has two steps: storeRegistrationId saves
 * the id, and setRegIdSubmitted later marks it as accepted by the server. Voting state is written
 * by setMyVote or setHaveVoted and read back through haveVoted and getMyVote, which resolves the
 * stored id through CandidateRepository.
 */
package com.elbenia.nigerianelections;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.elbenia.nigerianelections.db.CandidateRepository;

import election.CandidateModelDb;

import java.util.HashMap;

public class AppHelper {
    /**
     * Preference keys shared by the getters and setters below; changing a value makes data already
     * stored on installed devices unreachable.
     */
    private static final String PROPERTY_TAG_ID = "tag_id";
    private static final String PROPERTY_REG_ID = "registration_id";
    private static final String IS_REG_ID_SUBMITTED = "IS_STORED";
    private static final String PROPERTY_HAVE_VOTED = "have_voted";
    private static final String PROPERTY_IS_DISPLAY_REAL_VOTE= "display_real_vote";
    private static final String PROPERTY_MY_VOTE= "my_vote_id";

    /**
     * Volatile so that the double-checked lock in getInstance never hands another thread a partly
     * constructed object.
     */
    private static volatile AppHelper instance;

    /**
     * Lazily creates the single instance. The outer null check skips locking after the first call,
     * and the inner one stops two racing threads from both constructing.
     */
    public static AppHelper getInstance() {
        if (instance == null) {
            synchronized (AppHelper.class) {
                if (instance == null) {
                    instance = new AppHelper();
                }
            }
        }
        return instance;
    }

    private AppHelper() {
    }

    /**
     * Returns null, not an empty string, both when no id was stored and when an empty one was, so
     * callers need only a null or isEmpty check.
     */
    public  String getRegistrationId(Context context) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String registrationId = prefs.getString(PROPERTY_REG_ID, "");
        if (TextUtils.isEmpty(registrationId)) {
            return null;
        }
        return registrationId;
    }

    /**
     * False until the registration loader reports a successful response; while false, MainActivity
     * runs its registration task on every creation.
     */
    public  boolean isRegIdSubmitted(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean(IS_REG_ID_SUBMITTED, false);
    }

    public  void setRegIdSubmitted(Context context, boolean isSubmitted) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(IS_REG_ID_SUBMITTED, isSubmitted).apply();
    }

    public  void storeRegistrationId(Context context, String regId) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_REG_ID, regId);
        editor.apply();
    }

    public  void saveTagId(Context context, int tagId) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(PROPERTY_TAG_ID, tagId);
        editor.apply();
    }

    /**
     * Falls back to 4545 when no tag id has been saved yet.
     */
    public  int getTagId(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getInt(PROPERTY_TAG_ID, 4545);
    }

    public void setHaveVoted(Context context, boolean haveVoted) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(PROPERTY_HAVE_VOTED, haveVoted);
        editor.apply();
    }

    public boolean haveVoted(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean(PROPERTY_HAVE_VOTED, false);
    }
    /**
     * Marks the user as having voted before recording the candidate, even though the two writes
     * are applied separately.
     */
    public void setMyVote(Context context, long candidateId) {
        setHaveVoted(context, true);
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(PROPERTY_MY_VOTE, candidateId).apply();
    }

    /**
     * -1 is the sentinel for no stored vote and yields null; any other id is looked up in the
     * local candidate database.
     */
    public CandidateModelDb getMyVote(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        long res = prefs.getLong(PROPERTY_MY_VOTE, -1);
        return res == -1 ? null : CandidateRepository.getCandidateForIdInDb(context, res);
    }

    public void setIsDisplayRealVote(Context context, boolean displayRealVote) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(PROPERTY_IS_DISPLAY_REAL_VOTE, displayRealVote);
        editor.apply();
    }

    public boolean isDisplayRealVote(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean(PROPERTY_IS_DISPLAY_REAL_VOTE, false);
    }

    /**
     * Tries Wi-Fi, then mobile data, then whatever network is active, and returns true as soon as
     * one reports connected; false means none of the three did.
     */
    public boolean hasConnection(Context context) {
        boolean hasConnection = false;
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiNetwork != null && wifiNetwork.isConnected()) {
            hasConnection = true;
        } else {
            NetworkInfo mobileNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (mobileNetwork != null && mobileNetwork.isConnected()) {
                hasConnection = true;
            } else {
                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                if(activeNetwork != null && activeNetwork.isConnected()) {
                    hasConnection = true;
                }
            }
        }
        return hasConnection;
    }

    /* GOOGLE TRACKER API */

    public enum TrackerName {
        APP_TRACKER,
        GLOBAL_TRACKER,
        ECOMMERCE_TRACKER,
    }
    /**
     * One cached Tracker per TrackerName, filled on demand and only touched inside the
     * synchronized getTracker.
     */
    private HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

    /**
     * Builds a tracker on the first request for a name and reuses it afterwards; every name is
     * configured from the same global_tracker XML, and advertising-id collection is switched on at
     * each call, not only on creation.
     */
    public synchronized Tracker getTracker(Context context, TrackerName trackerId) {
        if (!mTrackers.containsKey(trackerId)) {

            GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
            Tracker t = analytics.newTracker(R.xml.global_tracker);
            mTrackers.put(trackerId, t);
        }
        Tracker tracker = mTrackers.get(trackerId);
        tracker.enableAdvertisingIdCollection(true);
        return mTrackers.get(trackerId);
    }


}
