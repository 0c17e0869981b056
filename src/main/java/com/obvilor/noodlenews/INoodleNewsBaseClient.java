/*
 * Contract that every news client implements: startSession and onNewIntent tie it to an Android
 * activity, and a delegate receives creative callbacks. The remaining calls query and show pending
 * creatives and push campaigns, return native creatives as strings with hit and dismiss reporting
 * by id, open the more-games view, and read or acknowledge support responses. NoodleNewsClient
 * forwards each of its static calls to one implementation, and its no-op fallback implements every
 * method.
 */
package com.obvilor.noodlenews;

import android.app.Activity;
import android.content.Intent;

import com.obvilor.noodlenews.promotion.Creative;

public interface INoodleNewsBaseClient {
    /**
     * Result codes passed to native code through nativeInitialized: GOOD sends 0 after a parsed
     * session, and BAD sends -1 when parsing or the session request fails.
     */
    public enum NativeResult {
        GOOD(0),
        BAD(-1);

        protected int value;

        private NativeResult(int numVal) {
            value = numVal;
        }

        public int getValue() {
            return value;
        }
    }

    public static final String COUNTRY_CODE_KEY = "country";
    public static final String LANGUAGE_CODE_KEY = "language";
    public static final String INSTALLEDGAMES_KEY = "games";
    public static final String GAMELIST_KEY = "games";
    public static final String CAMPAIGNS_KEY = "campaigns";
    public static final String GAME_DETAILS_KEY = "game_details";
    public static final String UUID_KEY = "id";
    public static final String ADID_KEY = "advertising_id";
    public static final String AD_TRACKING_KEY = "advertising_limit_tracking";
    public static final String PUSH_TOKEN_KEY = "push_token";
    public static final String SUPPORT_IDENTIFIER = "support_id";
    public static final String SUPPORT_RESPONSES = "support_responses";

    void startSession(Activity activity);
    void onNewIntent(Intent intent);

    void setDelegate(INoodleNewsClientDelegate delegate);

    int availableCampaignCount();

    boolean hasPendingCreative();
    boolean hasPendingCreative(boolean displayable);
    boolean hasPendingCreative(Creative.Type type);
    boolean hasPendingCreative(Creative.Type type, boolean displayable);

    boolean hasPushCampaign();
    boolean showPushCampaign();

    void showCreative();
    void showCreative(boolean displayable);

    String getNativeCreative();
    String getNativeCreative(boolean displayable);

    void hitNativeCreative(int view_id);
    void dismissedNativeCreative(int view_id);

    void showMoreGames();

    String getSupportIdentifier();
    String getAllSupportResponseIDs();
    int getSupportResponseID();
    String getSupportResponseContent(int support_id);
    void acknowledgeSupportResponse(int support_id);
}
