/*
 * Carries one network status flag, fixed at construction since no setter exists.
 */
package com.ellalin.events;

public class ServiceNetworkEvent {

    private boolean mNetworkStatus;

    public ServiceNetworkEvent(boolean status) {
        mNetworkStatus = status;
    }

    public boolean getNetworkStatus() {
        return mNetworkStatus;
    }
}
