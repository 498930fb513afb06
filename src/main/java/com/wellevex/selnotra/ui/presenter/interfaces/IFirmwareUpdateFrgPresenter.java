/*
 * Declares the firmware update steps a presenter handles: starting the update, reporting progress
 * as an int percentage, cancellation or completion, and offering re-pairing for a peripheral type.
 */
package com.wellevex.selnotra.ui.presenter.interfaces;

import com.norbeza.smartconnect.api.constants.FPConnectPeripheralType;

public interface IFirmwareUpdateFrgPresenter extends IBaseControlFrgPresenter {

    void updateFirmware();

    void showPairAgain(FPConnectPeripheralType peripheralType);

    void loadFirmwareProgress(int updatePercentage);

    void loadFirmwareCancelled();

    void loadFirmwareCompleted();

}
