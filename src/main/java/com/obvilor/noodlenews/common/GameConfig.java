package com.obvilor.noodlenews.common;

public class GameConfig {

    /**
     * Zero means no delay is required between views.
     */
    public int secondsBetweenViews = 0; //default to showing it every time
    public boolean childDirected = false;
}
