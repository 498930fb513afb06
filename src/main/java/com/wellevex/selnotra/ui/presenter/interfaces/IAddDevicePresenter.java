/*
 * Declares what an add-device screen asks of its presenter, extending IBaseFrgPresenter:
 * per-peripheral-type actions such as pairing and the EOL info page, plus FAQ, phone and support
 * contact, all returning void.
 */
package com.wellevex.selnotra.ui.presenter.interfaces;

import com.norbeza.smartconnect.api.constants.FPConnectPeripheralType;
import com.ellalin.common.ui.presenter.interfaces.IBaseFrgPresenter;

public interface IAddDevicePresenter extends IBaseFrgPresenter {

    void handleDeviceClick(FPConnectPeripheralType type);

    void handleFAQClick();

    void handleShowPairingView(FPConnectPeripheralType type);

    void handleShowEOLInfoPage(FPConnectPeripheralType type);

    void handleCallClick(String number);

    void handleContactSupportClick();
}
