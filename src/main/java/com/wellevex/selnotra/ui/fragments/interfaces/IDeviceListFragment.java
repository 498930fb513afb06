/*
 * Declares what a device list screen must render: the product list through setAdapterValues,
 * screens or dialogs keyed by peripheral type for pairing, recall and end-of-life information, and
 * the FAQ, support and offline dialogs.
 */
package com.wellevex.selnotra.ui.fragments.interfaces;

import com.norbeza.smartconnect.api.constants.FPConnectPeripheralType;
import com.wellevex.selnotra.pojos.Product;
import com.ellalin.common.ui.view.interfaces.IBaseFragmentView;

import java.util.ArrayList;

public interface IDeviceListFragment extends IBaseFragmentView {

    void setAdapterValues(ArrayList<Product> ellalinDevices);

    void showPairingView(FPConnectPeripheralType deviceType);

    void displayFAQDialog();

    void showOfflineNetworkDialog();

    void showRecallView(FPConnectPeripheralType peripheralType);

    void displayContactSupportDialog();

    void showEndOfLifeMessageDialog(FPConnectPeripheralType deviceType);

    void showEOLInfoPage(FPConnectPeripheralType peripheralType);
}
