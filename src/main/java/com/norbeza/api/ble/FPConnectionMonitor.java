package com.norbeza.api.ble;

import com.norbeza.api.constants.FPBLEConstants;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * FPConnectionMonitor class monitors the amount of connection attempts made to a specific
 * bluetooth peripheral in a specified amount of time.
 * It will notify the delegate if there is an excessive number of connection requests.
 *
 */
public class FPConnectionMonitor {

    public interface FPConnectionMonitorListener {
        void didExceededConnectionAttempts();
    }

    private final ArrayList<Long> obConnectionRequestHistory;
    private final FPConnectionMonitorListener obConnectionMonitorListener;

    public FPConnectionMonitor(FPConnectionMonitorListener obConnectionMonitorListener) {
        this.obConnectionMonitorListener = obConnectionMonitorListener;
        this.obConnectionRequestHistory = new ArrayList<>();
    }

    /**
     * Prunes old entries first, so only attempts made within the last minute count toward the
     * limit.
     */
    public void connectionInitiated() {
        removeOldConnectionRequest();

        int connectionAttemptLimit = FPBLEConstants.CONN_ATTEMPT_LIMIT;
        // The count is checked before the current attempt is added, so the listener first fires on
        // the eighth attempt within a minute.
        if (obConnectionRequestHistory.size() > connectionAttemptLimit) {
            if (null != obConnectionMonitorListener) {
                obConnectionMonitorListener.didExceededConnectionAttempts();
            }
        }
        // Every attempt is recorded, including ones over the limit, so later attempts in the same
        // minute notify again.
        obConnectionRequestHistory.add(System.currentTimeMillis());
    }

    private void removeOldConnectionRequest() {
        Iterator<Long> obIterator = obConnectionRequestHistory.iterator();
        long currentTime = System.currentTimeMillis();

        while(obIterator.hasNext()) {
            long connectionRequestTime = obIterator.next();

            // Drop requests older than one minute
            if (currentTime - connectionRequestTime > FPBLEConstants.CONN_ATTEMPT_EXPIRATION) {
                obIterator.remove();
            }
        }
    }

    public void clearConnectionAttemptHistory() {
        obConnectionRequestHistory.clear();
    }
}
