/*
 * Declares Room operations on the product_setting table, keyed by deviceID, with
 * DeviceSettingDAO_Impl supplying the SQL behind each method.
 */
package com.ellalin.common.database.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.ellalin.common.pojos.DeviceSettings;

import java.util.List;

@Dao
public interface DeviceSettingDAO {


    /**
     * Stores a DeviceSettings row; REPLACE overwrites any row sharing its key rather than failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertDeviceParent(DeviceSettings device);

    @Delete
    void deleteDeviceSetting(DeviceSettings device);

    @Update
    void updateDeviceSetting(DeviceSettings device);

    @Query("DELETE FROM product_setting")
    void deleteDeviceSetings();

    /**
     * Deletes by id alone, without a DeviceSettings object; the entity overload above removes the
     * same row when its deviceID matches.
     */
    @Query("DELETE from product_setting WHERE deviceID=:deviceId")
    void deleteDeviceSetting(String deviceId);

    @Query("SELECT * from product_setting")
    List<DeviceSettings> getAllDeviceSettings();

    /**
     * Returns a list even though it filters by one id; the list is empty when nothing matches.
     */
    @Query("SELECT * from product_setting WHERE deviceID=:deviceId")
    List<DeviceSettings> getDeviceSetting(String deviceId);
}
