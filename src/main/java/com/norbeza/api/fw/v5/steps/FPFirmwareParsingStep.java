/*
 * Decrypts and parses the downloaded firmware image meant for the bank the selnotra does not
 * report. It reads FIRMWARE_INFO, SELNOTRA_MODEL and the image bytes under FILE_URL_CONTENT, and
 * looks up the peripheral's stored key by its address. The native parser then gets the image, the
 * derived key, the expected hash and the versions. A valid result is stored under
 * FIRMWARE_CONTENT; anything else fails the step.
 */
package com.norbeza.api.fw.v5.steps;

import com.norbeza.api.ble.encryption.FPBLEPairingKeyImpl;
import com.norbeza.api.ble.encryption.FPKeyStoreException;
import com.norbeza.api.fw.FPFirmwareContent;
import com.norbeza.api.fw.FPFirmwareInfo;
import com.norbeza.api.fw.v5.FPExecutableTask;
import com.norbeza.api.models.interfaces.FPSelnoTraModel;
import com.norbeza.api.utilities.FPLogger;
import com.norbeza.api.utilities.FPNativeUtils;
import com.norbeza.api.utilities.FPUtilities;

/**
 * The step in charge of parsing the obtained firmware content.
 */
public class FPFirmwareParsingStep extends FPExecutableTask {

    private static final String TAG = FPFirmwareParsingStep.class.getSimpleName();

    private final static String FIRMWARE_BANK_ATTRIBUTE_ID = "firmwareBank";

    public FPFirmwareParsingStep(String name) {
        super(name);
    }

    @Override
    protected void onExecute() {
        FPFirmwareInfo firmwareInfo = (FPFirmwareInfo) getTaskExecutionContext().get("FIRMWARE_INFO");
        FPSelnoTraModel selnoTraModel = (FPSelnoTraModel) getTaskExecutionContext().get("SELNOTRA_MODEL");
        // firmwareBank is the bank the selnotra reports. The image for the other bank is selected
        // below.
        final int firmwareBank = selnoTraModel.getAttributeValue(FIRMWARE_BANK_ATTRIBUTE_ID);
        final String selnoTraAddress = selnoTraModel.getBasePeripheral().getAddress();
        byte[] firmwareEncryptedImage = (byte[]) getTaskExecutionContext().get("FILE_URL_CONTENT");

        // Image a is the default and is replaced by image b only when the reported bank is 0; for
        // example, bank 1 selects filename_a and sha_a.
        String remoteFileName = firmwareInfo.getFilename_a();
        byte[] remoteFileHash = firmwareInfo.getSha_a().getBytes();

        if (firmwareBank == 0) {
            remoteFileName = firmwareInfo.getFilename_b();
            remoteFileHash = firmwareInfo.getSha_b().getBytes();
        }

        // Logs the target bank, which is the opposite of the reported one: 0 logs 1, and any other
        // value logs 0.
        FPLogger.d(TAG, ">>>[FW_PROCESS] prepareFirmwareUpdateForModel : %s file will be processed at bank %d.",
                remoteFileName, firmwareBank == 0 ? 1 : 0);

        FPFirmwareContent firmwareImage = null;
        byte[] key = null;

        // A keystore failure is only logged; key and uniqueKey then stay null, and parsing still
        // runs with the null key.
        try {
            key = FPUtilities.getSecureBytes(FPBLEPairingKeyImpl.getPeripheralAes128KeyIdentifer(selnoTraAddress));
        } catch (FPKeyStoreException e) {
            FPLogger.e(TAG, "Failed to decrypt aux peripheral state data");
        }

        byte[] uniqueKey = null;
        if (key != null) {
            uniqueKey = FPNativeUtils.prepareUniqueKeyJava(key);
        }

        // An empty hash string skips parsing, which leaves firmwareImage null so the check below
        // fails the step.
        if (remoteFileHash.length > 0) {
            firmwareImage = FPNativeUtils.parseFirmwareFile(firmwareEncryptedImage, uniqueKey, remoteFileHash, firmwareInfo.getVersion(), firmwareInfo.getApiVersion());
        }
        // Invalid data fails the step, and with it the update, before anything is sent.
        if (firmwareImage == null || firmwareImage.getFirmwareImage() == null || firmwareImage.getFirmwareImageLength() <= 0) {
            FPLogger.w(TAG, ">>>[FW_PROCESS] prepareFirmwareUpdateForModel method; The FW data at the server is invalid.");
            notifyFailureEvent();
            return;
        }
        FPLogger.d(TAG, ">>>[FW_PROCESS] downloadFirmware : %d bytes were decrypted.", firmwareImage.getFirmwareImage().length);
        getTaskExecutionContext().put("FIRMWARE_CONTENT", firmwareImage);
    }
}
