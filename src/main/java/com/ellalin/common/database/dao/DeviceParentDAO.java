/*
 * Declares Room access to the device_parent table: a replacing insert, deletion of one entity or
 * of every row, a full listing and a rename keyed by device serial.
 */
package com.ellalin.common.database.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.ellalin.common.pojos.DeviceParent;

import java.util.List;

@Dao
public interface DeviceParentDAO {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertDeviceParent(DeviceParent device);

    /**
     * Room deletes the row whose primary key matches this entity's.
     */
    @Delete
    void deleteDeviceParent(DeviceParent device);

    @Query("DELETE FROM device_parent")
    void deleteDeviceParents();

    @Query("SELECT * from device_parent")
    List<DeviceParent> getAllDeviceParents();


    /**
     * If no row has a matching device serial, nothing changes and no error is raised.
     */
    @Query("UPDATE device_parent SET device_name =:name WHERE device_serial =:deviceId")
    void updateDeviceName(String deviceId, String name);
}
