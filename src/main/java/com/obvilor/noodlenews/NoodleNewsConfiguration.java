package com.obvilor.noodlenews;

public class NoodleNewsConfiguration {
    public static final Class<?> NOODLENEWS_CLASS;

    private static final String production = "news.gamestudio.example";
    private static final String staging = "staging.news.gamestudio.example";

    // Change out the class to include or exclude features
    static {
        // The class must implement INoodleNewsBaseClient and have an (Activity, String)
        // constructor, or NoodleNewsClient uses the fallback.
        NOODLENEWS_CLASS = NoodleNewsFullClient.class;
    }

    // The system properties noodlenews.scheme and noodlenews.server point a run at another server.
    public static final String NEWS_URL_SCHEME = System.getProperty("noodlenews.scheme", "https");
    public static final String NEWS_SERVER = System.getProperty("noodlenews.server", production);

    public static final boolean DEBUG = false;
}
