/*
 * Describes a BLE-aware home view that lists home devices and shows the child's name and photo,
 * plus welcome back, what's new, product removal and end-of-life dialogs. The photo can arrive
 * either as a decoded bitmap or as an int resource.
 */
package com.wellevex.selnotra.ui.fragments.interfaces;

import android.graphics.Bitmap;

import com.norbeza.smartconnect.api.constants.FPConnectPeripheralType;
import com.wellevex.selnotra.pojos.HomeDevice;
import com.ellalin.common.ui.view.interfaces.IBaseBLEFragmentView;

import java.util.ArrayList;

public interface IHomeDeviceListFragment extends IBaseBLEFragmentView {

    void setAdapterValues(ArrayList<HomeDevice> ellalinDevices);

    void setChildPhoto(Bitmap bitmap);

    void setChildPhoto(int resource);

    void openMogView();

    void openChildProfileView();

    void updateChildName(String childName);

    void refreshDeviceList();

    void showWelcomeBackDialog();

    void showWhatsNewDialog(int subTexts);

    void dismissSwipeRefresh();

    void showRemoveProductDialog(String serial, Boolean isReconnectCTA);

    void showEOLProductInfo(FPConnectPeripheralType peripheralType);
}
