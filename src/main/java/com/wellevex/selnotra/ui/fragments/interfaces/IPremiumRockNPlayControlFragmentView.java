/*
 * Adds a projection timer, its reset, its enablement and a projection status to the
 * IRockNPlayControlFragmentView contract.
 */
package com.wellevex.selnotra.ui.fragments.interfaces;

public interface IPremiumRockNPlayControlFragmentView extends IRockNPlayControlFragmentView {

    void setProjectionTimer(String initialValue);

    void setProjectionTimerReset();

    void setProjectionStatus(Boolean status);

    void enableProjectionTimer(Boolean enabled);
}
