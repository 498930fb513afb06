/*
 * Runs an OTA update. start verifies the payload signature on a background thread, wraps the
 * payload in an NxpOtaImage and sends its start command. The peer then answers through
 * processData: an IMAGE_BLOCK selects the block and starts a timer that sends one chunk every 150
 * ms until progress reaches 100, and IMAGE_TRANSFER_COMPLETE reports success. mIsRunning gates
 * every step and is cleared by failure, cancel or completion, while mTimer is created and cleared
 * only inside synchronized (this) blocks.
 */
package com.zalmefen.wellevex.blekit.ota.nxp;

import android.content.Context;
import android.os.AsyncTask;

import com.google.common.hash.Hashing;

import com.zalmefen.wellevex.blekit.error.McppError;
import com.zalmefen.wellevex.blekit.ota.ASN1Decoder;
import com.zalmefen.wellevex.blekit.ota.OtaManager;
import com.zalmefen.wellevex.blekit.peripheral.MpidConfig;
import com.zalmefen.wellevex.mpidlibrary.mpid.MpidService;
import com.zalmefen.wellevex.utils.ILogger;
import com.zalmefen.wellevex.utils.ParserUtils;

import java.util.Timer;
import java.util.TimerTask;

public class NxpOtaManager implements OtaManager {
    private static final String TAG = "NxpOtaManager";

    private Timer mTimer;
    private Context mContext;
    private String mApplicationId;
    private NxpOtaManagerCallback mNxpOtaManagerCallback;

    /**
     * Set and cleared from several threads: the AsyncTask worker, the timer, and callers of cancel
     * and processData.
     */
    private boolean mIsRunning = false;
    private NxpOtaImage mImage;



    public NxpOtaManager(Context context, String applicationId) {
        mContext = context;
        mApplicationId = applicationId;
    }

    public void setCallback(NxpOtaManagerCallback callback) {
        mNxpOtaManagerCallback = callback;
    }

    @Override
    public void start(String firmwareId) {}

    @Override
    public void start(final byte[] payload, final String signingKey, final byte[] signature) {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                mIsRunning = true;
                byte[] pk = ASN1Decoder.createPublicKey(signingKey);
                byte[] sig = ASN1Decoder.createSignatureBytes(signature);
                ILogger.d(TAG, "sig: " + ParserUtils.parse(sig));
                ILogger.d(TAG, "pk: " + ParserUtils.parse(pk));

                // Checks the signature over the SHA-256 digest of the raw payload bytes, before
                // any image is built.
                boolean isValid = new MpidService().verifySignature(sig, Hashing.sha256().hashBytes(payload).asBytes(), pk);
                if (!isValid) {
                    ILogger.e(TAG, "ota signature verification failed");
                    if (mNxpOtaManagerCallback != null) {
                        mNxpOtaManagerCallback.otaError(McppError.INVALID_SIGNATURE_RECEIVED);
                    }
                    mIsRunning = false;
                    return;
                }

                // The payload bytes become a hex string, which NxpOtaImage frames and converts
                // back to bytes.
                String content = ParserUtils.parse(payload);
                NxpOtaImage nxpOtaImage = new NxpOtaImage(content);

                if (nxpOtaImage.getData() == null) {
                    ILogger.e(TAG, "invalid ota image");
                    if (mNxpOtaManagerCallback != null) {
                        mNxpOtaManagerCallback.otaError(McppError.INVALID_SECURE_OTA_DATA);
                    }
                    mIsRunning = false;
                    return;
                }

                mImage = nxpOtaImage;
                // Runs on the worker thread; if cancel has already cleared mIsRunning, start sends
                // nothing.
                start();
            }
        });
    }

    @Override
    public void cancel() {
        ILogger.d(TAG, "Canceling ota");
        // Cleared before stopping the timer, so any tick that checks it afterwards sends nothing.
        mIsRunning = false;

        synchronized (this) {
            if (mTimer != null) {
                mTimer.cancel();
            }
            mTimer = null;
        }

    }

    @Override
    public boolean isRunning() {
        return mIsRunning;
    }

    private void start() {
        if (mImage == null) {
            return;
        }

        if (!mIsRunning) {
            return;
        }

        byte[] startCommand = mImage.getStartCommand();
        ILogger.d(TAG, "Starting ota: " + ParserUtils.parse(startCommand));

        if (mNxpOtaManagerCallback != null) {
            mNxpOtaManagerCallback.otaData(startCommand, MpidConfig.UUIDKey.OTA_CMD);
            // Sent on the command characteristic; chunks later go to OTA_DATA.
            mNxpOtaManagerCallback.otaProgress(0f);
        }

    }

    public void processData(byte[] data) {
        if (data == null || data.length == 0) {
            return;
        }

        if (!mIsRunning) {
            return;
        }

        byte p = data[0];
        NxpOtaCommand[] commands = NxpOtaCommand.values();
        // The byte is signed, so values from 0x80 up are negative and map to UNKNOWN, as do codes
        // past the last constant; only IMAGE_BLOCK and IMAGE_TRANSFER_COMPLETE are acted on.
        NxpOtaCommand nxpOtaCommand = (p >= 0 && p < commands.length) ? commands[p] : NxpOtaCommand.UNKNOWN;
        ILogger.d(TAG, "Received NXP ota command from client with data: " + ParserUtils.parse(data) + ", Command: " + nxpOtaCommand.name());

        switch (nxpOtaCommand) {
            case IMAGE_BLOCK:
                if (data.length < 14) {
                    ILogger.e(TAG, "Image block command too short: " + data.length);
                    break;
                }
                NxpOtaBlock nxpOtaBlock = new NxpOtaBlock(data);
                setBlockCommand(nxpOtaBlock);
                break;
            case IMAGE_TRANSFER_COMPLETE:
                mIsRunning = false;
                if (mNxpOtaManagerCallback != null) {
                    mNxpOtaManagerCallback.otaDidSucceed();
                }
                break;
        }
    }

    private void setBlockCommand(NxpOtaBlock nxpOtaBlock) {
        if (mImage == null) {
            return;
        }

        // Ignore a repeated request for the block already being sent
        if (mImage.getBlock() != null) {
            if (nxpOtaBlock.startPosition == mImage.getBlock().startPosition) {
                return;
            }
        }

        // A new block restarts chunk numbering at its own start position.
        mImage.setBlock(nxpOtaBlock);

        synchronized (this) {
            // Later blocks reuse the running timer; a new timer is made only if none exists, as
            // happens after the image reached 100 percent.
            if (mTimer == null) {
                scheduleTask();
            }
        }
    }

    private void scheduleTask() {
        mTimer = new Timer();
        TimerTask  sendCommandTimerTask = new TimerTask() {
            @Override
            public void run() {
                sendCommand();
            }
        };
        // No initial delay, so the first chunk goes out at once, then one every 150 ms.
        mTimer.scheduleAtFixedRate(sendCommandTimerTask, 0, 150);
    }

    private void sendCommand() {
        if (!mIsRunning) {
            return;
        }

        if (mImage == null) {
            return;
        }

        if (mImage.getBlock() == null) {
            return;
        }

        byte[] chunk = mImage.getNextChunk();
        // Null once the image end is passed, so the timer keeps ticking without sending until a
        // new block or cancel.
        if (chunk == null) {
            return;
        }

        float progress = mImage.getProgress();

        // Cancelling from within the task stops later runs only; this last chunk is still
        // delivered below.
        if (progress >= 100f) {
            ILogger.d(TAG, "Canceling timer");
            synchronized (this) {
                if (mTimer != null) {
                    mTimer.cancel();
                }
                mTimer = null;
            }
        }

        if (mNxpOtaManagerCallback != null) {
            mNxpOtaManagerCallback.otaData(chunk, MpidConfig.UUIDKey.OTA_DATA);
            mNxpOtaManagerCallback.otaProgress(progress);
        }

    }
}
