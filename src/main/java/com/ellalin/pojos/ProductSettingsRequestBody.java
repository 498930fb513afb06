package com.ellalin.pojos;

/**
 * Body of the update-product-settings request: the whole settings of one product.
 */
public class ProductSettingsRequestBody extends ProductSettings {

    public ProductSettingsRequestBody(String name, String userID, String deviceID, String productID,
                                      PushNotificationSettings pushNotificationSettings,
                                      OtherSettings otherSettings, String id) {
        super(name, userID, deviceID, productID, pushNotificationSettings, otherSettings, id);
    }
}
