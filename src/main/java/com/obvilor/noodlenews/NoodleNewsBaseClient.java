/*
 * Fetches promotional campaigns and support messages from the news server and shows the creatives
 * they hold inside the host activity. startSession creates the Volley queue once and guards
 * against repeats with a flag that a shared executor clears after two minutes. It then chains a
 * game-details GET, which sets the cooldown and child-directed config, into a session POST run off
 * the main thread; that response fills the campaign and support-response lists. The show and count
 * methods read those lists, and the per-user last-view time saved in the database drives the
 * cooldown in getCreative.
 */
package com.obvilor.noodlenews;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.obvilor.noodlenews.common.CacheManager;
import com.obvilor.noodlenews.common.Database;
import com.obvilor.noodlenews.common.GameConfig;
import com.obvilor.noodlenews.common.NoodleImageCache;
import com.obvilor.noodlenews.common.User;
import com.obvilor.noodlenews.promotion.Campaign;
import com.obvilor.noodlenews.promotion.Creative;
import com.obvilor.noodlenews.promotion.ImageCreative;
import com.obvilor.noodlenews.promotion.MoreGamesFragment;
import com.obvilor.noodlenews.promotion.NativeCreative;
import com.obvilor.noodlenews.support.SupportResponse;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class NoodleNewsBaseClient extends NoodleNewsClient.NoodleNewsClientInternal implements INoodleNewsBaseClient {

    /**
     * Picks what getAvailableCount tallies: campaigns that have at least one unviewed non-native
     * creative, or every such creative.
     */
    private enum AvailableCountType {
        CAMPAIGN,
        CREATIVE
    }

    /**
     * Static and single-threaded, so every client instance shares one thread for its
     * session-expiry tasks, and each startSession that gets past the flag queues one more reset.
     */
    private static final ScheduledThreadPoolExecutor sessionTimeoutExecutor = new ScheduledThreadPoolExecutor(1);

    private INoodleNewsClientDelegate delegate;
    private GameConfig gameConfig;
    private String platform;
    private RequestQueue _volleyQueue;
    protected Activity activity;
    protected boolean _sessionStarted = false;
    private User user;
    private Database database;
    /**
     * Only cleared in this class, after a push creative is shown; hasPushCampaign treats null or a
     * negative id as no pending push.
     */
    protected Integer pushedCampaignId = null;
    /**
     * Replaced by parseCampaigns on each session response, in the order of the server's array; the
     * order matters to getCreative and forceShowCreative.
     */
    protected List<Campaign> campaigns = new LinkedList<>();
    protected List<SupportResponse> supportResponses = new LinkedList<>();

    /**
     * The user comes from the database, so ids and the last view time saved by earlier runs apply
     * before any server reply arrives.
     */
    public NoodleNewsBaseClient(Activity activity, String platform) {
        this.activity = activity;
        this.platform = platform;
        this.gameConfig = new GameConfig();
        this.database = new Database(activity);
        this.user = database.getUser();
        this.delegate = null;
        // Passes the launching intent through the same hook that onNewIntent uses, so subclasses
        // handle both the same way.
        onNewIntentPrivate(activity.getIntent());
    }

    @Override
    public void startSession(Activity activity) {
        // The activity is updated before the flag check, so even a repeat call inside an active
        // session moves dialogs and fragments to the new activity.
        setActivity(activity);
        if(_sessionStarted) return;
        // The image loader and video cache cleanup are redone on each new session after the
        // timeout clears the flag; the first session's request queue keeps serving.
        if (_volleyQueue == null) {
            BasicNetwork volleyNet = new BasicNetwork(new HurlStack());
            _volleyQueue = new RequestQueue(CacheManager.getVolleyDiskCache(activity), volleyNet);
            _volleyQueue.start();
        }

        ImageLoader imageLoader = new ImageLoader(_volleyQueue, new NoodleImageCache(activity.getCacheDir().getPath()));
        imageLoader.setBatchedResponseDelay(0);
        ImageCreative.setImageLoader(imageLoader);
        CacheManager.cleanVideoCache(activity);
        _sessionStarted = true;

        // the client session expires after two minutes so that a later startSession call starts a new one
        sessionTimeoutExecutor.schedule(new Runnable() {
            @Override
            public void run() {
                _sessionStarted = false;
            }
        }, 2L, TimeUnit.MINUTES);

        // The server chain begins only after the image loader is set, so creatives parsed from the
        // replies can load images.
        getGameDetails();
    }

    @Override
    public void onNewIntent(Intent intent) {
        onNewIntentPrivate(intent);
    }

    protected void onNewIntentPrivate(Intent intent) {
        //Do nothing in base client
    }

    @Override
    public void setDelegate(INoodleNewsClientDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public int availableCampaignCount() {
        return getAvailableCount(AvailableCountType.CAMPAIGN);
    }

    /**
     * Example: campaign A holds three unviewed image creatives and campaign B holds only viewed
     * ones; CAMPAIGN gives 1 because the break stops after A's first hit, and CREATIVE gives 3.
     * Native creatives are never counted.
     */
    private int getAvailableCount(AvailableCountType type) {
        int count = 0;

        for(Campaign c : campaigns) {
            for(Creative cr : c.getAllCreatives()) {
                if(!cr.hasBeenViewed() && cr.type != Creative.Type.NATIVE) {
                    count++;
                    if(type == AvailableCountType.CAMPAIGN) break;
                }
            }
        }

        return count;
    }

    @Override
    public boolean hasPendingCreative() {
        // A null type means any non-native creative, as getCreative reads it.
        return hasPendingCreative(null, false);
    }

    @Override
    public boolean hasPendingCreative(Creative.Type creativeType) {
        return getCreative(creativeType, false) != null;
    }

    @Override
    public boolean hasPendingCreative(Creative.Type creativeType, boolean explicit) {
        return getCreative(creativeType, explicit) != null;
    }

    @Override
    public boolean hasPendingCreative(boolean explicit) {
        return getCreative(null, explicit) != null;
    }

    @Override
    public boolean hasPushCampaign() {
        return pushedCampaignId != null && pushedCampaignId >= 0;
    }

    /**
     * Returns true only if a creative was shown, and keeps the id when none is ready, so a later
     * call can try again once assets load.
     */
    @Override
    public boolean showPushCampaign() {
        Creative creative = null;

        if(pushedCampaignId != null  && pushedCampaignId >= 0) {
            Campaign c = getCampaignById(pushedCampaignId);
            if(c != null) {
                List<Creative> l = c.getAllCreatives();

                // First choice is a ready, unviewed non-native creative; the second loop falls
                // back to one already viewed, so a pushed campaign can still show.
                for(Creative cr : l) {
                    if(cr.type != Creative.Type.NATIVE && !cr.hasBeenViewed() && cr.isReady()) {
                        creative = cr;
                        break;
                    }
                }

                if(creative == null){
                    for(Creative cr : l) {
                        if(cr.type != Creative.Type.NATIVE && cr.isReady()) {
                            creative = cr;
                            break;
                        }
                    }
                }
            }
        }

        if(creative != null) {
            showCreative(creative);
            pushedCampaignId = null;
        }

        return creative != null;
    }

    /**
     * UNKNOWN matches every creative and null matches none. The first unviewed match wins. A
     * viewed match is shown only if it is the very last creative of the last campaign, so a repeat
     * is forced only when nothing else matched first. Both get calls are safe because each runs
     * inside a loop over a non-empty list. Readiness and the view cooldown are not checked here.
     */
    @Override
    public void forceShowCreative(Creative.Type creativeType) {

        for(Campaign c : campaigns) {
            List<Creative> l = c.getAllCreatives();

            for(Creative cr : l) {
                if((creativeType != null && creativeType == cr.type) || creativeType == Creative.Type.UNKNOWN) {
                    if(!cr.hasBeenViewed() || (c == campaigns.get(campaigns.size() - 1) && cr == l.get(l.size() - 1))) {
                        showCreative(cr);
                        return;
                    }
                }
            }
        }
    }

    @Override
    public void showCreative() {
        showCreative(null, false);
    }

    @Override
    public void showCreative(boolean explicit) {
        showCreative(null, explicit);
    }

    @Override
    public String getNativeCreative() {
        return getNativeCreative(false);
    }

    @Override
    public String getNativeCreative(boolean explicit) {
        // Native creatives go back to the caller as a string rather than being shown, so the view
        // is recorded only by hitNativeCreative or dismissedNativeCreative.
        final Creative c = getCreative(Creative.Type.NATIVE, explicit);

        if(c != null) {
            return c.toString();
        }
        return null;
    }

    @Override
    public void hitNativeCreative(int creativeId) {

        // The break leaves only the inner loop, so every campaign holding a native creative with
        // this id is counted and marked as shown.
        for(Campaign c : campaigns) {

            for(NativeCreative cr : c.nativeCreatives) {
                if(cr.id()==creativeId) {
                    //Update creative
                    database.incrementViewCount(cr);

                    //Update user
                    user.updateViewTime();
                    // Saving the new view time starts the cooldown that getCreative checks, just
                    // as showCreative does for other types.
                    database.saveUser(user);

                    cr.showed(true, activity);
                    break;
                }
            }
        }
    }

    @Override
    public void dismissedNativeCreative(int creativeId) {

        for(Campaign c : campaigns) {

            for(NativeCreative cr : c.nativeCreatives) {
                if(cr.id()==creativeId) {
                    //Update creative
                    database.incrementViewCount(cr);

                    //Update user
                    user.updateViewTime();
                    database.saveUser(user);

                    // Same bookkeeping as hitNativeCreative; only the flag passed to showed
                    // differs.
                    cr.showed(false, activity);
                    break;
                }
            }
        }
    }

    @Override
    public void showMoreGames() {
        Bundle b = new Bundle();

        final Uri.Builder builder = new Uri.Builder();
        // No path is appended, so the fragment gets the bare server root together with the
        // platform and the host package name.
        builder.scheme(NoodleNewsConfiguration.NEWS_URL_SCHEME).encodedAuthority(NoodleNewsConfiguration.NEWS_SERVER);

        String url = builder.build().toString();
        Timber.d("OPENING MORE GAMES - " + url);
        b.putString("more_games_url", url);

        b.putString("platform", this.platform);
        b.putString("bundle_id", activity.getApplicationContext().getPackageName());

        MoreGamesFragment frag = new MoreGamesFragment();
        frag.setArguments(b);
        frag.show(activity.getFragmentManager(), "noodlenews_more_games");
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public String getSupportIdentifier() {
        return user != null ? user.supportIdentifier : null;
    }

    @Override
    public int getSupportResponseID() {
        // The oldest response still held, or -1 when none are pending.
        return supportResponses.size() > 0 ? supportResponses.get(0).id : -1;
    }

    @Override
    public String getAllSupportResponseIDs() {
        String ret = "";

        // Example: pending ids 4 and 7 give "4,7", and an empty list gives an empty string.
        for(int i=0; i<supportResponses.size(); i++) {
            SupportResponse r = supportResponses.get(i);
            ret += r.id;

            if(i < supportResponses.size() - 1) {
                ret += ",";
            }
        }

        return ret;
    }

    @Override
    public String getSupportResponseContent(int id) {

        for(SupportResponse r : supportResponses) {
            if(r.id == id) {
                StringBuilder sb = new StringBuilder();

                // The identifiers are joined with commas and no spaces. An id that is not pending
                // returns null, not an empty string.
                for(int i=0; i<r.identifiers.size(); i++) {
                    if(i > 0) {
                        sb.append(',');
                    }

                    sb.append(r.identifiers.get(i));
                }

                return sb.toString();
            }
        }

        return null;
    }

    @Override
    public void acknowledgeSupportResponse(int id) {

        // The dialog is built on the calling thread but shown through runOnUiThread, so this can
        // be called from any thread that may inflate views.
        for(final SupportResponse r : supportResponses) {
            if(r.id == id) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                View customTitleView = activity.getLayoutInflater().inflate(R.layout.news_support_alert_header, null);
                builder.setCustomTitle(customTitleView);
                TextView view = (TextView)customTitleView.findViewById(R.id.support_title);
                view.setText("Obvilor Support");
                builder.setNeutralButton(android.R.string.ok, null);
                builder.setMessage(r.message);

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        builder.show();
                    }
                });

                sendSupportResponseAcknowledgement(r);
                // The break right after removal is required, because continuing the for-each over
                // the modified list would throw ConcurrentModificationException.
                supportResponses.remove(r);
                break;
            }
        }
    }

    /**
     * Hook for subclasses, called with false when any step of handling the session reply throws.
     */
    protected void sessionResponseParsed(boolean success) {
        //Do Nothing
    }

    protected void parseSessionError(VolleyError error) {
        //Do Nothing
    }

    /**
     * The chain stops silently on a network error or any parsing exception, and then no session
     * POST is sent for this session.
     */
    protected void getGameDetails() {
        //Get the game details
        final Uri.Builder builder = new Uri.Builder();
        builder.scheme(NoodleNewsConfiguration.NEWS_URL_SCHEME).encodedAuthority(NoodleNewsConfiguration.NEWS_SERVER).appendEncodedPath("game/")
                .appendQueryParameter("bundle_id", activity.getPackageName())
                .appendQueryParameter("platform", this.platform)
                .appendQueryParameter("version", NoodleNewsClient.CLIENT_VERSION);
        String url = builder.build().toString();
        Timber.d("Getting game details (" + url + ")");

        JsonObjectRequest infoRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                Timber.d("GOT SERVER GAME INFO");
                Timber.d(jsonObject.toString());

                try {
                    // parseGameDetails must run before startSessionPOST, because the childDirected
                    // flag it sets decides which fields the POST includes.
                    parseGameDetails(jsonObject);
                    parseGameList(jsonObject);
                    updateInstalledGames();
                    startSessionPOST();
                } catch (Exception e) { /*Parsing error. Nothing to do*/ }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                //Do Nothing
            }
        });

        infoRequest.setRetryPolicy(new NoodleNewsClient.NewsRetryPolicy());
        _volleyQueue.add(infoRequest);
    }

    protected void startSessionPOST() {
        new StartSessionPOSTTask().execute();
    }

    /**
     * Runs off the main thread because AdvertisingIdClient.getAdvertisingIdInfo blocks and must
     * not be called on the main thread; the Volley request it queues is delivered asynchronously.
     */
    private class StartSessionPOSTTask extends AsyncTask<Void, Void, Void> {

        @Override
        public Void doInBackground(Void... voids) {

            final Uri.Builder builder = new Uri.Builder();
            builder.scheme(NoodleNewsConfiguration.NEWS_URL_SCHEME).encodedAuthority(NoodleNewsConfiguration.NEWS_SERVER).appendEncodedPath("session/")
                    .appendQueryParameter("bundle_id", activity.getPackageName())
                    .appendQueryParameter("platform", platform)
                    .appendQueryParameter("version", NoodleNewsClient.CLIENT_VERSION);
            String url = builder.build().toString();
            HashMap<String, Object> POSTMap = new HashMap<>(6);
            POSTMap.put(UUID_KEY, user.uuid);

            // For child-directed games, the advertising id, the tracking-limit flag and the
            // installed-games set are left out of the POST entirely.
            if(!gameConfig.childDirected){
                user.advertisingInfo = getAdvertisingInfo();
                // The advertising fields are sent only for a non-empty id; the tracking flag is
                // never sent without the id.
                if(!user.advertisingInfo.getId().isEmpty()) {
                    POSTMap.put(ADID_KEY, user.advertisingInfo.getId());
                    POSTMap.put(AD_TRACKING_KEY, user.advertisingInfo.isLimitAdTrackingEnabled());
                }
                POSTMap.put(INSTALLEDGAMES_KEY, user.games);
            }

            if(user.gcmToken != null) {
                POSTMap.put(PUSH_TOKEN_KEY, user.gcmToken);
            }

            POSTMap.put(LANGUAGE_CODE_KEY, Locale.getDefault().getLanguage());

            String country = Locale.getDefault().getCountry();
            // Both locale codes come from the device default; an empty country string is still
            // sent, since only null is skipped.
            if(country != null) {
                POSTMap.put(COUNTRY_CODE_KEY, country);
            }

            JSONObject jsonPOSTRequestObject = new JSONObject(POSTMap);
            Timber.d("Sending START SESSION request (" + url + ")");
            Timber.d(jsonPOSTRequestObject.toString());

            JsonObjectRequest infoRequest = new JsonObjectRequest(Request.Method.POST, url, jsonPOSTRequestObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            Timber.d("GOT SERVER START SESSION RESPONSE");
                            Timber.d(jsonObject.toString());

                            try {
                                // parseCampaigns and parseUserIDs catch their own errors. A
                                // missing support-responses array throws here, so
                                // updateInstalledGames is skipped and the hook gets false.
                                parseCampaigns(jsonObject);
                                parseUserIDs(jsonObject);
                                parseSupportResponses(jsonObject);
                                updateInstalledGames();
                                sessionResponseParsed(true);
                            } catch (Exception e) {
                                sessionResponseParsed(false);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    parseSessionError(volleyError);
                }
            });

            infoRequest.setRetryPolicy(new NoodleNewsClient.NewsRetryPolicy());
            _volleyQueue.add(infoRequest);

            return null;
        }

        /**
         * The finally block always reads the value back from the database. A successful fetch
         * returns what was just stored; a failure, for example without Play services, returns the
         * last stored value.
         */
        private Database.AdInfoData getAdvertisingInfo(){
            Database.AdInfoData info = null;
            try {
                info = new Database.AdInfoData(AdvertisingIdClient.getAdvertisingIdInfo(activity));
                database.setAdvertisingInfo(info);
            }
            catch (Exception e){/*Play services not available*/}
            finally {
                info = database.getAdvertisingInfo();
            }
            return info;
        }
    }

    private void parseGameDetails(JSONObject jsonGameDetails) throws JSONException{
        // Missing keys fall back to no cooldown and not child-directed; the opt getters do not
        // throw here.
        gameConfig.secondsBetweenViews = jsonGameDetails.optInt("seconds_between_views", 0);
        gameConfig.childDirected = jsonGameDetails.optBoolean("child_directed", false);
    }

    private void parseCampaigns(JSONObject jsonStartResponse) {
        try {
            // The list is cleared only after the array lookup succeeds, so a reply without
            // campaigns keeps the previous list. An error partway through the loop leaves only the
            // campaigns parsed so far.
            JSONArray responseCampaigns = jsonStartResponse.getJSONArray(CAMPAIGNS_KEY);
            campaigns.clear();

            for (int i = 0; i < responseCampaigns.length(); ++i) {
                final JSONObject campaignJSON = responseCampaigns.getJSONObject(i);
                Campaign c = new Campaign(campaignJSON);
                for (Creative cr : c.getAllCreatives()) {
                    // View counts are restored from the database, so creatives viewed in earlier
                    // sessions still count as viewed.
                    cr.viewCount = database.getViewCount(cr);
                }

                campaigns.add(c);
                Timber.d("Added campaign to list.");
            }

        } catch (Exception e) {
            Timber.e("Uh-oh! - " + e.getMessage());
            e.printStackTrace();
        }
    }

    private void parseGameList(JSONObject jsonGameDetails) {
        try {
            JSONObject responseGames = jsonGameDetails.getJSONObject(GAMELIST_KEY);
            //LinkedHashSet keeps the bundle ids in the order the server sent them
            LinkedHashSet<String> gameIdsList = new LinkedHashSet<>(responseGames.length());

            for(int i = 0; i < responseGames.length(); i++){
                // Only the keys of the games object are kept; their values are ignored. If the key
                // is missing, the game list is not saved.
                String bundleId = responseGames.names().getString(i);
                gameIdsList.add(bundleId);
            }

            database.saveGameList(gameIdsList, user);
        }
        catch (Exception e) {
            Timber.e("Uh-oh! - " + e.getMessage());
        }
    }

    private void parseUserIDs(JSONObject jsonStartResponse) {
        try {
            // The uuid is required. If it is missing, the exception skips the support identifier
            // and the save, so the stored user stays unchanged. A missing support identifier
            // becomes an empty string.
            user.uuid = jsonStartResponse.getString(UUID_KEY);
            user.supportIdentifier = jsonStartResponse.optString(SUPPORT_IDENTIFIER, "");
            database.saveUser(user);
        }
        catch (Exception e) {
            Timber.e("Uh-oh! - " + e.getMessage());
        }
    }

    private void parseSupportResponses(JSONObject jsonStartResponse) throws JSONException {
        // The list is cleared before the lookup, so a reply without the array leaves no pending
        // responses and then throws to the caller.
        supportResponses.clear();
        JSONArray responses = jsonStartResponse.getJSONArray(SUPPORT_RESPONSES);

        for(int i=0; i<responses.length(); i++) {
            JSONObject resp = responses.getJSONObject(i);
            int id = resp.getInt("id");
            String message = resp.getString("message");
            JSONArray idents = resp.getJSONArray("identifiers");
            List<String> strIdents = new LinkedList<>();

            for(int j=0; j<idents.length(); j++) {
                String ident = idents.getString(j);
                strIdents.add(ident);
            }

            SupportResponse supportResponse = new SupportResponse(id, message, strIdents);
            supportResponses.add(supportResponse);
        }
    }

    private void updateInstalledGames() {
        // Replaces the in-memory user with the one the database returns, after the game list has
        // been saved against it.
        user = database.getUser();

        final Set<String> updated = user.games;

        if(!user.games.equals(updated)) {
            user.games = updated;
        }
    }

    /**
     * Posts the user's uuid and a one-element support_ids array. Replies and errors are ignored,
     * and the response has already left the local list.
     */
    private void sendSupportResponseAcknowledgement(SupportResponse supportResponse) {
        final Uri.Builder builder = new Uri.Builder();
        builder.scheme(NoodleNewsConfiguration.NEWS_URL_SCHEME).encodedAuthority(NoodleNewsConfiguration.NEWS_SERVER).appendEncodedPath("ack_content/")
                .appendQueryParameter("bundle_id", activity.getPackageName())
                .appendQueryParameter("platform", this.platform)
                .appendQueryParameter("version", NoodleNewsClient.CLIENT_VERSION);
        String url = builder.build().toString();

        try {
            List<Integer> supportIds = new LinkedList<>();
            supportIds.add(supportResponse.id);
            JSONObject jsonPOSTRequestObject = new JSONObject();
            jsonPOSTRequestObject.put(UUID_KEY, user.uuid);
            jsonPOSTRequestObject.put("support_ids", new JSONArray(supportIds));
            JsonObjectRequest infoRequest = new JsonObjectRequest(Request.Method.POST, url, jsonPOSTRequestObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            //Do Nothing
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    //Do Nothing
                }
            });
            infoRequest.setRetryPolicy(new NoodleNewsClient.NewsRetryPolicy());
            _volleyQueue.add(infoRequest);
        } catch (JSONException e) {
            throw new RuntimeException("Error creating JSON object to POST for support acknowledgement");
        }
    }

    private void showCreative(Creative.Type creativeType, boolean explicit) {
        final Creative c = getCreative(creativeType, explicit);
        showCreative(c);
    }

    private Creative getCreative(Creative.Type creativeType, boolean explicit) {
        Timber.d("Checking for creative " + (creativeType != null ? creativeType.name() : ""));
        Creative ret = null;
        // A cooldown in whole seconds. Example: last view 1000, secondsBetweenViews 60, now 1030
        // gives 1060 > 1030, so only persistent creatives qualify. At now 1060 the test is false
        // and any creative may be picked.
        final boolean gamePersistentOnly = user.lastViewSecondsSinceEpoch + gameConfig.secondsBetweenViews > System.currentTimeMillis() / 1000;

        // The campaigns are copied and reversed, so later campaigns are visited first. Because a
        // non-persistent match replaces the current pick, the last eligible non-persistent
        // creative seen wins, which is one from the campaign earliest in the original list. A
        // persistent creative is returned only when no non-persistent creative is eligible, and
        // then it is the first one found.
        final List<Campaign> reversedCampaigns = new LinkedList<>(campaigns);
        Collections.reverse(reversedCampaigns);

        for(Campaign c : reversedCampaigns) {
            // Each campaign can add its own cooldown on top of the game-wide one, and either one
            // forces persistent-only for that campaign.
            boolean getPersistentOnly = gamePersistentOnly || user.lastViewSecondsSinceEpoch + c.secondsBetweenViews > System.currentTimeMillis() / 1000;
            final List<Creative> creatives = new LinkedList<>();

            if(creativeType == null) {
                creatives.addAll(c.getAllCreatives());
            }

            else {
                switch (creativeType) {
                    case TEXT:
                        creatives.addAll(c.textCreatives);
                        break;
                    case IMAGE:
                        creatives.addAll(c.imageCreatives);
                        break;
                    case VIDEO:
                        creatives.addAll(c.videoCreatives);
                        break;
                    case NATIVE:
                        creatives.addAll(c.nativeCreatives);
                        break;
                    default:
                        //Got a nonstandard creative type, return all creatives
                        creatives.addAll(c.getAllCreatives());
                        break;
                }
            }

            Timber.d("Sifting through creatives " + creatives);
            for(Creative tempCreative : creatives) {
                //Skip native creatives unless native creatives were asked for
                if(creativeType == Creative.Type.NATIVE || tempCreative.type != Creative.Type.NATIVE) {
                    Timber.d("Creative " + tempCreative.id() + " ready? " + (tempCreative.isReady() ? "YES" : "NO") + " / viewed? " + (tempCreative.hasBeenViewed() ? "YES" : "NO"));
                    // A creative must be ready and either unviewed or, on an explicit request,
                    // persistent. Explicit calls can therefore repeat persistent creatives but
                    // never non-persistent ones.
                    if ((!getPersistentOnly || tempCreative.isPersistent()) && tempCreative.isReady() && (!tempCreative.hasBeenViewed() || (explicit && tempCreative.isPersistent()))) {
                        //A persistent creative never replaces one already found
                        if (ret == null || !tempCreative.isPersistent())
                            ret = tempCreative;
                    }
                }
            }
        }
        return ret;
    }

    @Override
    public String getVideoCacheDirectoryPath() {
        final Uri cacheDirUri = CacheManager.getVideoCacheDirectoryUri(activity);
        // Null when CacheManager yields no directory URI.
        return cacheDirUri != null ? cacheDirUri.getPath() : null;
    }

    @Override
    public Campaign getCampaignById(int campaignId) {
        for(Campaign c : campaigns) {
            if(c.id == campaignId) {
                return c;
            }
        }

        return null;
    }

    @Override
    public void viewCompleted(com.obvilor.noodlenews.promotion.View view) {
        final Uri.Builder builder = new Uri.Builder();
        builder.scheme(NoodleNewsConfiguration.NEWS_URL_SCHEME).encodedAuthority(NoodleNewsConfiguration.NEWS_SERVER).appendEncodedPath("campaign_view/")
                .appendQueryParameter("bundle_id", activity.getPackageName())
                .appendQueryParameter("platform", this.platform)
                .appendQueryParameter("version", NoodleNewsClient.CLIENT_VERSION);
        String url = builder.build().toString();

        try {
            // The server's reply is ignored; the view's JSON plus the user's uuid is the whole
            // report.
            final JSONObject jsonPOSTRequestObject = view.getJSON();
            jsonPOSTRequestObject.put(UUID_KEY, user.uuid);
            final JsonObjectRequest infoRequest = new JsonObjectRequest(Request.Method.POST, url, jsonPOSTRequestObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            //Do Nothing
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    //Do Nothing
                }
            });
            infoRequest.setRetryPolicy(new NoodleNewsClient.NewsRetryPolicy());
            _volleyQueue.add(infoRequest);
        } catch (JSONException e) {
            throw new RuntimeException("Error creating JSON object to POST for completed view");
        } finally {
            if(delegate != null) {
                delegate.didDismissCreative(view.creative, view.action.equals(com.obvilor.noodlenews.promotion.View.Action.POSITIVE));
            }
            database.incrementViewCount(view.creative);
        }
    }

    /**
     * Only notifies the delegate. No report is posted and the view count is not raised, so an
     * aborted creative keeps its stored count.
     */
    @Override
    public void viewAborted(com.obvilor.noodlenews.promotion.View view) {
        if(delegate != null) {
            delegate.didDismissCreative(view.creative, view.action.equals(com.obvilor.noodlenews.promotion.View.Action.POSITIVE));
        }
    }

    /**
     * A null creative is ignored. Otherwise the saved view time restarts the getCreative cooldown,
     * and the delegate is told whether the creative is a video.
     */
    @Override
    public void showCreative(Creative o) {
        if (o != null) {
            o.show(activity);

            //update user
            user.updateViewTime();
            database.saveUser(user);
            if(delegate != null) {
                delegate.willShowCreative(o, o.type.equals(Creative.Type.VIDEO));
            }
        }
    }

    @Override
    public void resetCreativeViews() {
        Timber.d("Resetting views...");

        // Only stored counts for campaigns in the current list are erased.
        for(Campaign c : campaigns) {
            for(Creative cr : c.getAllCreatives()) {
                Timber.d("Creative " + cr.id() + " was viewed " + cr.viewCount + " times");
                database.eraseViewCount(cr);
            }
        }
        // Setting the last view time to zero makes both cooldown checks in getCreative pass right
        // away.
        user.lastViewSecondsSinceEpoch = 0;
        database.saveUser(user);
    }
}
