/*
 * Adds light timer and light projection controls to the IRNPFrgPresenter contract, all returning
 * void.
 */
package com.wellevex.selnotra.ui.presenter.interfaces;

public interface IPremiumRNPFrgPresenter extends IRNPFrgPresenter {
    void handleLightTimer(int progress);

    void handleLightProjectionToggleChanged(Boolean isChecked);

    void handleLightTimerReset();

}
