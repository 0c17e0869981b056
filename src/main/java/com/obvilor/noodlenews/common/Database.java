/*
 * Persists library state in the app's default SharedPreferences: the user's UUID, last creative
 * view time, push token, support identifier, advertising id info, the list of game package ids and
 * a view count per creative. Every write uses commit(), so it is saved synchronously before the
 * method returns. Reads rebuild a User by filtering the stored package ids down to those installed
 * on the device, and saveGameList refreshes the given User the same way.
 */
package com.obvilor.noodlenews.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.util.Pair;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.obvilor.noodlenews.promotion.Creative;

import java.util.LinkedHashSet;
import java.util.Set;

import timber.log.Timber;

public class Database {

    private Context context;
    private SharedPreferences preferences;

    public static final String GAMELIST_KEY = "game_bundle_ids";
    public static final String UUID_KEY = "user_uuid";
    public static final String CREATIVE_VIEW_KEY = "last_view_seconds_since_epoch";
    public static final String GCM_TOKEN = "gcm_token";
    public static final String SUPPORT_IDENTIFIER = "support_identifier";

    public Database(Context context) {
        this.context = context;
        this.preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
    }

    public void setAdvertisingInfo(AdInfoData adInfo) {
        SharedPreferences.Editor peditor = preferences.edit();
        peditor.putString("advertising_id", adInfo.getId());
        peditor.putBoolean("advertising_limit_tracking", adInfo.isLimitAdTrackingEnabled());
        peditor.commit();
    }

    public void setGCMToken(String token) {
        SharedPreferences.Editor peditor = preferences.edit();
        peditor.putString(GCM_TOKEN, token);
        peditor.commit();
    }

    public AdInfoData getAdvertisingInfo() {
        // With nothing stored, this yields an empty id and tracking not limited.
        String adId = preferences.getString("advertising_id", "");
        boolean limitAdTracking = preferences.getBoolean("advertising_limit_tracking", false);

        return new AdInfoData(adId, limitAdTracking);
    }

    public void saveGameList(Set<String> gameList, User user) {
        SharedPreferences.Editor peditor = preferences.edit();
        peditor.putStringSet(GAMELIST_KEY, gameList);
        peditor.commit();
        // The full set is stored, but the User receives only the ids currently installed, so a
        // later install shows up on the next getUser or saveGameList.
        user.games = getInstalledGames(gameList);
    }

    private String viewCountKey(Creative creative) {
        // Campaign 7, creative 3 gives creativeViewCount-Campaign:7-Creative:3, so counts are kept
        // apart for each campaign and creative pair.
        return "creativeViewCount-Campaign:" + creative.campaign.id + "-Creative:" + creative.id;
    }

    public int getViewCount(Creative creative) {
        String key = viewCountKey(creative);
        return preferences.getInt(key, 0);
    }

    public void incrementViewCount(Creative creative) {
        // Read, add one, write: a stored 2 becomes 3, and the Creative object is updated to match
        // so callers need not reload it.
        int count = this.getViewCount(creative);
        count++;
        String key = viewCountKey(creative);

        SharedPreferences.Editor peditor = this.preferences.edit();
        peditor.putInt(key, count);
        peditor.commit();

        creative.viewCount = count;
    }

    public void eraseViewCount(Creative creative) {
        Timber.d("Erasing views for creative " + creative.id);
        String key = viewCountKey(creative);

        SharedPreferences.Editor peditor = this.preferences.edit();
        peditor.putInt(key, 0);
        peditor.commit();

        creative.viewCount = 0;
    }

    public User getUser() {
        // Missing keys give a null UUID, an empty game list, a view time of 0 and a null token and
        // support identifier.
        String uuid = preferences.getString(UUID_KEY, null);
        Set<String> bundleIds = preferences.getStringSet(GAMELIST_KEY, new LinkedHashSet<String>());
        Set<String> installedGameList = getInstalledGames(bundleIds);
        User user = new User(uuid, installedGameList);
        user.lastViewSecondsSinceEpoch = preferences.getLong(CREATIVE_VIEW_KEY, 0);
        user.gcmToken = preferences.getString(GCM_TOKEN, null);
        user.supportIdentifier = preferences.getString(SUPPORT_IDENTIFIER, null);
        return user;
    }

    /**
     * The push token is not written here; it is stored by setGCMToken. A null supportIdentifier
     * leaves any stored one in place.
     */
    public void saveUser(User user) {
        SharedPreferences.Editor peditor = preferences.edit();
        peditor.putString(UUID_KEY, user.uuid);
        peditor.putLong(CREATIVE_VIEW_KEY, user.lastViewSecondsSinceEpoch);
        if (user.supportIdentifier != null) {
            peditor.putString(SUPPORT_IDENTIFIER, user.supportIdentifier);
        }
        peditor.commit();
    }

    public Set<String> getInstalledGames(Set<String> bundleIds) {
        Set<String> installedGames = new LinkedHashSet<>();
        // Keeps the input's iteration order; ids that are not installed are dropped.
        for (String id : bundleIds) {
            if (isAppInstalled(id)) {
                installedGames.add(id);
            }
        }
        return installedGames;
    }

    private boolean isAppInstalled(String packageName) {
        PackageManager pm = context.getPackageManager();
        boolean installed = false;
        try {
            // The returned info is unused; only whether the lookup throws NameNotFoundException
            // matters.
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    /**
     * Wraps an advertising id and its limit-tracking flag in an immutable Pair, built either from
     * stored values or from the Play services result.
     */
    public static class AdInfoData extends Pair<String, Boolean> {

        public AdInfoData(String id, Boolean limitTracking) {
            super(id, limitTracking);
        }

        public AdInfoData(AdvertisingIdClient.Info info) {
            super(info.getId(), info.isLimitAdTrackingEnabled());
        }

        public String getId() {
            return this.first;
        }

        public boolean isLimitAdTrackingEnabled() {
            return this.second;
        }
    }
}
