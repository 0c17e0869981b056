/*
 * Holds one user's state as loaded and saved by Database; updateViewTime stamps
 * lastViewSecondsSinceEpoch with the current time in whole seconds, so 1234567 ms becomes 1234.
 */
package com.obvilor.noodlenews.common;

import java.util.Set;

public class User {
    public String uuid;
    public Set<String> games;
    public Database.AdInfoData advertisingInfo;
    public long lastViewSecondsSinceEpoch = 0;
    public String gcmToken;
    public String supportIdentifier;

    public User(String uuid, Set<String> installedGames) {
        this.uuid = uuid;
        this.games = installedGames;
        this.gcmToken = null;
    }

    public void updateViewTime() {
        this.lastViewSecondsSinceEpoch = System.currentTimeMillis() / 1000;
    }

}
