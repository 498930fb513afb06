/*
 * Chooses which firmware update to install and records it in the shared task context. onExecute
 * saves the peripheral's current version and bank, then scans FIRMWARE_INFO_LIST for the newest
 * entry whose API version the app supports and whose version is newer than the installed one. With
 * no list or no match it raises a failure event. Otherwise persistFirmwareInfo stores the chosen
 * info, its version and a download URL for the later steps.
 */
package com.norbeza.api.fw.v5.steps;

import com.norbeza.api.fw.FPFirmwareInfo;
import com.norbeza.api.fw.v5.FPExecutableTask;
import com.norbeza.api.models.interfaces.FPSelnoTraModel;
import com.norbeza.api.utilities.FPLogger;

import java.util.List;
import java.util.Locale;

public class FPFirmwareValidateInfoStep extends FPExecutableTask {
    private static final String TAG = FPFirmwareValidateInfoStep.class.getSimpleName();
    private final static String FIRMWARE_VERSION_ATTRIBUTE_ID = "firmwareVersion";
    private final static String FIRMWARE_BANK_ATTRIBUTE_ID = "firmwareBank";
    private final static String FIRMWARE_API_LEVEL_ATTRIBUTE_ID = "firmwareApiLevel";

    public FPFirmwareValidateInfoStep(String taskName) {
        super(taskName);
    }

    @Override
    protected void onExecute() {
        List<FPFirmwareInfo> fwInfoList = (List<FPFirmwareInfo>) getTaskExecutionContext().get("FIRMWARE_INFO_LIST");
        FPSelnoTraModel selnoTraModel = (FPSelnoTraModel) getTaskExecutionContext().get("SELNOTRA_MODEL");
        // The cast unboxes the Integer stored under API_LEVEL.
        int apiLevel = (int)getTaskExecutionContext().get("API_LEVEL");
        int currentFirmwareVersion = selnoTraModel.getAttributeValue(FIRMWARE_VERSION_ATTRIBUTE_ID);
        int currentFirmwareBank = selnoTraModel.getAttributeValue(FIRMWARE_BANK_ATTRIBUTE_ID);
        // Store the current firmware version and bank
        getTaskExecutionContext().put("ORIGINAL_FIRMWARE_VERSION", currentFirmwareVersion);
        getTaskExecutionContext().put("ORIGINAL_FIRMWARE_BANK", currentFirmwareBank);
        FPFirmwareInfo foundFwInfo = null;
        int peripheralApiLevel = selnoTraModel.getAttributeValue(FIRMWARE_API_LEVEL_ATTRIBUTE_ID);
        if (fwInfoList != null) {
            FPLogger.d(TAG, ">>>[FW_PROCESS] checkForUpdate : %d possible updates found.", fwInfoList.size());
            for (FPFirmwareInfo curInfo : fwInfoList) {
                FPLogger.i(TAG, ">>>[FW_PROCESS] checkForUpdate : Checking API level v%d against v%d", apiLevel, curInfo.getApiVersion());
                FPLogger.i(TAG, ">>>[FW_PROCESS] checkForUpdate : loCurrentFirmwareVersion v%d", currentFirmwareVersion);
                FPLogger.i(TAG, ">>>[FW_PROCESS] checkForUpdate : loCurInfo.obVersion v%d", curInfo.getVersion());
                FPLogger.i(TAG, ">>>[FW_PROCESS] checkForUpdate : BuildConfig.ALLOW_UPDATE_SAME_VERSION = %S", false);
                // Example: installed v3, API level 2, and candidates (v4, api 1), (v6, api 3),
                // (v5, api 2). v6 is skipped for its API level, and v5 beats v4 as the highest
                // remaining version.
                if (apiLevel >= curInfo.getApiVersion()) {
                    if (currentFirmwareVersion < curInfo.getVersion()){
                        // A strict greater-than keeps the first of entries with equal versions.
                        if (foundFwInfo == null || curInfo.getVersion() > foundFwInfo.getVersion()) {
                            foundFwInfo = curInfo;
                            // The update type is set from the app and peripheral API levels each
                            // time a better candidate replaces the current one.
                            foundFwInfo.defineUpdateType(apiLevel, peripheralApiLevel);
                        }
                    }
                }
            }
            if (foundFwInfo != null) {
                persistFirmwareInfo(foundFwInfo , selnoTraModel);
            } else {
                FPLogger.e(TAG, ">>>[FW_PROCESS] checkForUpdate : No valid firmware update available.");
                notifyFailureEvent();
            }
        } else {
            FPLogger.e(TAG, ">>>[FW_PROCESS] checkForUpdate : FW Info couldn't be reached.");
            notifyFailureEvent();
        }
    }

    private void persistFirmwareInfo(FPFirmwareInfo bestFirmwareInfo , FPSelnoTraModel selnoTraModel){
        int currentFirmwareBank = selnoTraModel.getAttributeValue(FIRMWARE_BANK_ATTRIBUTE_ID);
        String productCode = selnoTraModel.getProductCode();
        String baseUrlFirmware = (String) getTaskExecutionContext().get("BASE_URL");
        getTaskExecutionContext().put("FIRMWARE_INFO", bestFirmwareInfo);
        getTaskExecutionContext().put("AVAILABLE_FIRMWARE_VERSION", bestFirmwareInfo.getVersion());
        String fileName_A = bestFirmwareInfo.getFilename_a();
        String fileName;
        // Bank 0 selects filename_b, and any other bank value selects filename_a.
        if(currentFirmwareBank == 0){
            fileName = bestFirmwareInfo.getFilename_b();
        }else{
            fileName = fileName_A;
        }
        // URL form is base/product/version/file with the version padded to two digits: base B,
        // product P, version 7 and file f give B/P/07/f, while version 123 prints in full.
        getTaskExecutionContext().put("FILE_URL",String.format(Locale.ENGLISH, "%s/%s/%02d/%s", baseUrlFirmware,productCode,bestFirmwareInfo.getVersion(), fileName));
    }
}
