/*
 * Turns the raw bytes that FPFirmwareInfoUrlReaderStep stores under FILE_URL_CONTENT into firmware
 * info. The text is parsed as JSON into an FPFirmwareInfoContainer with Gson, and its updates list
 * is stored under FIRMWARE_INFO_LIST. Null content fails the step.
 */
package com.norbeza.api.fw.v5.steps;

import com.norbeza.api.fw.FPFirmwareInfoContainer;
import com.norbeza.api.fw.v5.FPExecutableTask;
import com.norbeza.api.utilities.FPLogger;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * The step in charge of deserializing the obtained firmware information json.
 */
public class FPFirmwareInfoJsonDeserializationStep extends FPExecutableTask {

    private static final String TAG = FPFirmwareInfoJsonDeserializationStep.class.getSimpleName();

    public FPFirmwareInfoJsonDeserializationStep(String name) {
        super(name);
    }

    @Override
    protected void onExecute() {
        byte[] content = (byte[]) getTaskExecutionContext().get("FILE_URL_CONTENT");
        // Null is what the reader stores after any download error or a non-positive content
        // length.
        if (content != null) {
            String remoteFirmwareJsonInfo = new String(content);
            Gson gson = new GsonBuilder().create();
            FPFirmwareInfoContainer firmwareInfoContainer = gson.fromJson(remoteFirmwareJsonInfo, FPFirmwareInfoContainer.class);
            // The list is stored even when null, and the log below reports whether one was found.
            getTaskExecutionContext().put("FIRMWARE_INFO_LIST", firmwareInfoContainer.updates);
            FPLogger.d(TAG, ">>>Deserialization completed %b", firmwareInfoContainer.updates != null);
        } else {
            FPLogger.d(TAG, ">>>Error getting url content");
            notifyFailureEvent();
        }
    }
}
