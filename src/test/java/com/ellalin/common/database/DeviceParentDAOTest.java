/*
 * Checks that the Room DAO for DeviceParent rows keeps a whole parent through an insert and a
 * read, including its nested Device and ProductSettings. It then renames the device by serial and
 * deletes the row. Each test gets a new in-memory WellevexDatabase in setUp, which tearDown
 * closes, so no rows carry over between tests; the DAO is taken from that open database.
 */
package com.ellalin.common.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.room.Room;
import org.robolectric.RuntimeEnvironment;

import com.ellalin.common.TestApp;
import com.ellalin.common.database.dao.DeviceParentDAO;
import com.ellalin.common.pojos.DeviceParent;
import com.ellalin.pojos.Device;
import com.ellalin.pojos.OtherSettings;
import com.ellalin.pojos.ProductSettings;
import com.ellalin.pojos.RoutineSettings;
import com.norbeza.smartconnect.api.constants.FPConnectPeripheralType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class DeviceParentDAOTest {

    private WellevexDatabase mDatabase;
    private DeviceParentDAO mDao;

    @Before
    public void setUp() {
        // An in-memory database lives only until it is closed. Main-thread queries are allowed
        // because every DAO call here runs synchronously on the test thread, which Room would
        // otherwise refuse.
        mDatabase = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), WellevexDatabase.class)
                .allowMainThreadQueries().build();
        mDao = mDatabase.deviceParentDAO();
    }

    @After
    public void tearDown() {
        // Closing drops the in-memory data, so the next test starts with an empty database.
        mDatabase.close();
    }

    @Test
    public void storesReadsRenamesAndDeletesADeviceWithItsSettings() {
        Device device = new Device();
        device.setId("dev-1");
        device.setSerial("SN123");
        device.setName("Seahorse");
        // A fixed millisecond timestamp, compared after the read as an equal Date, so storage must
        // keep millisecond precision.
        device.setCreatedAt(new Date(1_600_000_000_000L));
        ProductSettings settings = new ProductSettings();
        settings.setID("set-1");
        settings.setDeviceID("dev-1");
        settings.setProductID("prod-1");
        ProductSettings.PushNotificationSettings push = new ProductSettings.PushNotificationSettings();
        push.setBatteryDisabled("true");
        settings.setPushNotificationSettings(push);
        // Nested settings with null parts, a song list and routine flags. The asserts below read
        // back brightness 40, the two songs in order, a true task reward and volume 7, so nulls
        // and lists inside the settings must survive storage.
        settings.setOtherSettings(new OtherSettings(null,
                new OtherSettings.HubSettings(40, 3, null, new ArrayList<>(Arrays.asList("lullaby", "rain"))),
                null, new RoutineSettings(true, false, true, 7, null, null)));
        DeviceParent parent = new DeviceParent();
        // The parent uses the same id as its device.
        parent.setId("dev-1");
        parent.setPeripheralType(FPConnectPeripheralType.SEAHORSE);
        parent.setViewType(10);
        parent.setFirmwareUpdateAvailable(true);
        parent.setDevice(device);
        parent.setDeviceSettings(settings);

        mDao.insertDeviceParent(parent);
        List<DeviceParent> stored = mDao.getAllDeviceParents();

        // One insert must give exactly one row back.
        assertEquals(1, stored.size());
        DeviceParent read = stored.get(0);
        assertEquals(FPConnectPeripheralType.SEAHORSE, read.getPeripheralType());
        assertEquals(10, read.getViewType());
        assertTrue(read.isFirmwareUpdateAvailable());
        // Never set, so it must read back as the false default.
        assertFalse(read.isFwUpdateMandatory());
        assertEquals("SN123", read.getDevice().getSerial());
        assertEquals(new Date(1_600_000_000_000L), read.getDevice().getCreatedAt());
        // updatedAt was never set and must stay null rather than gain a value in storage.
        assertNull(read.getDevice().getUpdatedAt());
        assertEquals("prod-1", read.getDeviceSettings().getProductID());
        assertEquals("true", read.getDeviceSettings().getPushNotificationSettings().getBatteryDisabled());
        OtherSettings other = read.getDeviceSettings().getOtherSettings();
        assertEquals(Integer.valueOf(40), other.getHubSettings().getNightLightBrightness());
        assertEquals(Arrays.asList("lullaby", "rain"), other.getHubSettings().getMusicSongs());
        assertTrue(other.getRoutineSettings().getTaskReward());
        assertEquals(7, other.getRoutineSettings().getVolume());

        // The rename is addressed by serial, not by id, and is checked on a fresh read rather than
        // on the object already held.
        mDao.updateDeviceName("SN123", "Nursery");
        assertEquals("Nursery", mDao.getAllDeviceParents().get(0).getDevice().getName());

        // Deletes through the instance that was read back, not the one inserted; the list must be
        // empty afterwards.
        mDao.deleteDeviceParent(read);
        assertTrue(mDao.getAllDeviceParents().isEmpty());
    }
}
