/*
 * Runs the common layer's tests with every product flag and both update switches on, and returns
 * fixed test names from getTdTable and getTdFirmwareTable.
 */
package com.ellalin.common;

import com.ellalin.common.app.BaseApplication;

/** The application of the common layer's tests: BaseApplication with every product enabled. */
public class TestApp extends BaseApplication {

    @Override
    public boolean isLumaEnabled() {
        return true;
    }

    @Override
    public boolean isWhisperEnabled() {
        return true;
    }

    /**
     * Both update switches are on, so the firmware paths can run under test.
     */
    @Override
    public boolean canQueryForUpdate() {
        return true;
    }

    @Override
    public boolean getOtaFirmwareUpdatesEnabled() {
        return true;
    }

    @Override
    public String getTdTable() {
        return "test_events";
    }

    @Override
    public String getTdFirmwareTable() {
        return "test_firmware_events";
    }
}
