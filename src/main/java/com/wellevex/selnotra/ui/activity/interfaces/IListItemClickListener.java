/*
 * Callback reporting which peripheral type was chosen from a list.
 */
package com.wellevex.selnotra.ui.activity.interfaces;

import com.norbeza.smartconnect.api.constants.FPConnectPeripheralType;

public interface IListItemClickListener {
    void onItemClick(FPConnectPeripheralType peripheralType);
}
