package com.norbeza.api.notifications;

import android.content.res.Resources;

import com.norbeza.api.FPApiApplication;
import com.norbeza.api.ble.FPManager;
import com.norbeza.api.config.FPModelHelper;
import com.norbeza.api.constants.FPBLEConstants;
import com.norbeza.api.constants.FPUIConstants;
import com.norbeza.api.models.FPModel;

public class FPNotification {

    //region Member Variables
    private final String modelUuid;
    private FPUIConstants.ISMART_MESSAGE obNotifType;
    private int obNotificationID = 0;
    private boolean obShowInForeground;
    //endregion

    //region Constructor

    /**
     * FPNotification is to store the information related to a notification that
     * we want to display
     */
    public FPNotification(String modelUuid, FPUIConstants.ISMART_MESSAGE notifType) {
        this.modelUuid = modelUuid;
        obNotifType = notifType;

        // Whether the app is in the foreground when the notification is created decides how it is
        // shown.
        FPApiApplication application = FPApiApplication.instance();

        if (application.foreground()) { // we show it any time we can
            obShowInForeground = true;

        } else {
            obShowInForeground = false;
            // A background notification's ID comes from the model UUID plus the message type, so
            // the same pair always gives the same ID. Foreground notifications keep ID 0.
            obNotificationID = (this.modelUuid + notifType).hashCode();
        }
    }
    //endregion

    //region Instance Methods
    public boolean getShowInForeground() {
        return obShowInForeground;
    }

    /**
     * When the message is dismissed in foreground notifications mode we have to
     * called this function to set obShowInForeground to false and no longer show
     * the message while in foreground
     */
    public void messageDismissed() {
        obShowInForeground = false;
    }

    public int getNotificationID() {
        return obNotificationID;
    }

    public FPUIConstants.ISMART_MESSAGE getNotifType() {
        return obNotifType;
    }

    public void setNotifTYpe(FPUIConstants.ISMART_MESSAGE notifType) {
        obNotifType = notifType;
    }

    public String getModelUUID() {

        return modelUuid;
    }

    public String getMessage() {

        FPModel model = FPManager.instance().getModel(modelUuid);

        String name = model.getUserName();
        FPBLEConstants.PERIPHERAL_TYPE peripheralPeripheralType = model.getPeripheralType();
        FPModelHelper modelHelper = FPManager.instance().getModelHelper();

        // The helper runs a second time on its own output. A different result means the name
        // carries the peripheral type plus one separator character.
        String peripheralPeripheralName = modelHelper.getPeripheralName(obNotifType,
                peripheralPeripheralType, name);
        String customPeripheralPeripheralName = modelHelper.getPeripheralName(obNotifType,
                peripheralPeripheralType, peripheralPeripheralName);

        int charsToDisplay = peripheralPeripheralName.length();

        if (!peripheralPeripheralName.equals(customPeripheralPeripheralName)) {
            // The type text and its separator are not counted toward the 25-character limit.
            charsToDisplay = charsToDisplay - peripheralPeripheralType.toString().length() - 1;
        }

        // The cut is made on the full string: a 30-character name becomes its first 25 characters
        // plus "...", which is 28 characters.
        if (charsToDisplay > 25) {
            peripheralPeripheralName = peripheralPeripheralName.substring(0, 25) + "...";
        }

        Resources res = FPApiApplication.instance().getResources();
        return res.getString(obNotifType.getStringResource(), peripheralPeripheralName);
    }

    public int getImageResource() {
        // A null type gives 0 instead of asking the type for an image.
        if (obNotifType == null) {
            return 0;
        }

        return obNotifType.getImageResource();
    }
    //endregion
}
