/*
 * Keeps a single list of FPNotification objects, created lazily by instance(). addAlert and
 * removeAlert change that list under the object's lock and send a broadcast intent each time.
 * alertsDismissed removes every notification held by smart models and then empties the list.
 */
package com.norbeza.api.notifications;

import android.content.Intent;

import com.norbeza.api.FPApiApplication;
import com.norbeza.api.ble.FPManager;
import com.norbeza.api.models.FPModel;
import com.norbeza.api.models.FPSmartModel;
import com.norbeza.api.utilities.FPLogger;

import java.util.ArrayList;

public class FPNotificationManager {

    //region Constants
    private static final String TAG = FPNotificationManager.class.getSimpleName();
    //endregion

    //region Member Variables
    private static FPNotificationManager sNotificationManager = null;
    private final ArrayList<FPNotification> obNotificationsList;
    //endregion

    //region Constructors

    /**
     * FPNotificationManager is the manager for all notifications that we create in the API.
     * <p>
     * The api should only have 1 instance of a FPNotificationManager
     */
    protected FPNotificationManager() {
        FPLogger.v(TAG,"Creating FPNotificationManager()");
        // Records itself as the singleton; instance() calls the constructor only for this side
        // effect and discards the new expression's result.
        FPNotificationManager.sNotificationManager = this;
        obNotificationsList = new ArrayList<>();
    }

    public static FPNotificationManager instance() {
        if (sNotificationManager == null) {
            new FPNotificationManager();
        }
        return sNotificationManager;
    }
    //endregion

    //region Instance Methods
    public void alertsDismissed() {

        FPLogger.v(TAG, "alertsDismissed() called");

        FPManager fpManager = FPManager.instance();

        for (FPModel model : fpManager.getModelsArray()) {
            if (model instanceof FPSmartModel) {
                FPSmartModel smartModel = (FPSmartModel) model;

                // Each removeAlert call sends its own broadcast, so n notifications give n
                // broadcasts before the clear below.
                for (FPNotification notif : smartModel.getNotifications()) {
                    removeAlert(notif);
                }
            }
        }

        // Clearing afterwards also drops notifications that no smart model holds.
        synchronized (this) {
            obNotificationsList.clear();
        }
    }

    public void addAlert(FPNotification notification) {

        synchronized (this) {
            obNotificationsList.add(notification);
            FPApiApplication.instance().sendBroadcast(new Intent("FP_NOTIF_EXPIRING"));
        }
    }

    public void removeAlert(FPNotification notification) {

        // Clears the foreground flag first, so the notification stops reporting itself as shown in
        // foreground even if it was not in the list.
        if (notification.getShowInForeground()) {
            notification.messageDismissed();
        }

        synchronized (this) {
            obNotificationsList.remove(notification);
            FPApiApplication.instance().sendBroadcast(new Intent("FP_NOTIF_EXIRED"));
        }
    }

    /**
     * Returns the live list itself, read without taking the lock.
     */
    public ArrayList<FPNotification> getNotifications() {
        return obNotificationsList;
    }
    //endregion
}
