/*
 * Stand-in for the Treasure Data analytics client (td-android-sdk), which no registry here
 * serves. Only the members the app calls. Events are kept in memory per table; uploadEvents moves
 * them to the uploaded list (there is no analytics service to send them to).
 */
package com.treasuredata.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class TreasureData {

    private static final TreasureData sInstance = new TreasureData();
    private static String sSessionId;

    private final List<Map<String, Object>> mPending = new ArrayList<>();
    private final List<Map<String, Object>> mUploaded = new ArrayList<>();
    private boolean mFirstRun = true;

    public static TreasureData sharedInstance() {
        return sInstance;
    }

    /** The id of this app session, made on first use. */
    public static synchronized String getSessionId(Context context) {
        if (sSessionId == null) {
            sSessionId = UUID.randomUUID().toString();
        }
        return sSessionId;
    }

    public synchronized void addEvent(String table, Map<String, Object> record) {
        Map<String, Object> event = new HashMap<>(record);
        event.put("#table", table);
        mPending.add(event);
    }

    public synchronized void uploadEvents() {
        mUploaded.addAll(mPending);
        mPending.clear();
    }

    public synchronized void clearFirstRun(Context context) {
        mFirstRun = false;
    }

    public synchronized boolean isFirstRun(Context context) {
        return mFirstRun;
    }

    public synchronized List<Map<String, Object>> getUploadedEvents() {
        return new ArrayList<>(mUploaded);
    }
}
