/*
 * Runs a chunked firmware update over the peripheral as a state machine driven by the device's
 * replies. start verifies the payload signature on a background task, wraps the payload in an
 * FPSonixOtaImage and sends the start command. Each reply then arrives through processResponse,
 * which moves state from BEGIN to WRITE to END, sends the next chunk or the end command, and
 * reports progress, success or errors to the callback. Every sent command arms a timeout timer
 * that an OTA reply stops, and running gates both sending and reply handling.
 */
package com.norbeza.api.ble.ota.sonix

import android.os.AsyncTask

import com.google.common.hash.Hashing
import com.norbeza.api.ble.peripheral.FPMagicPeripheral
import com.norbeza.api.utilities.FPLogger
import com.norbeza.api.utilities.FPTimer
import com.zalmefen.wellevex.blekit.error.McppError
import com.zalmefen.wellevex.blekit.ota.ASN1Decoder
import com.zalmefen.wellevex.blekit.ota.OtaManager
import com.zalmefen.wellevex.mpidlibrary.mpid.MpidService
import com.zalmefen.wellevex.utils.ParserUtils

import java.time.Duration
import java.time.LocalDateTime

class FPSonixOtaManager(val magicPeripheral: FPMagicPeripheral) : OtaManager {
    /**
     * Reply code taken from byte 2 of a device response; fromByte returns null for any byte not
     * listed here.
     */
    enum class SonixOtaResponse(val id: Byte) {
        START(0x01),
        NEXT_PACKET(0x02),
        PACKET_ERROR(0x03),
        CHECKSUM_ERROR(0x04),
        LENGTH_ERROR(0x05),
        SUCCESS(0x06),
        ;

        companion object {
            private val map = values().associateBy(SonixOtaResponse::id)

            fun fromByte(type: Byte): SonixOtaResponse? = map[type]
        }
    }

    /**
     * BEGIN waits for the device to accept the start request, WRITE streams chunks, and END waits
     * for the end handshake and the final result.
     */
    enum class SonixOtaState(val state: Int) {
        BEGIN(0),
        WRITE(1),
        END(2),
    }

    private var state = SonixOtaState.BEGIN

    /**
     * Reset when the start command is sent, and read only to log the total duration on SUCCESS.
     */
    private var startDate: LocalDateTime = LocalDateTime.now()

    private var callback: FPSonixOtaManagerCallback? = null
    private var running = false

    private var image: FPSonixOtaImage? = null
    private var timer: FPTimer? = null

    /**
     * Read by sendData when it arms the timer, so it must be set before the send it applies to: 5
     * seconds for the start command and chunks, 30 for the end command.
     */
    private var timeout = COMMAND_TIMEOUT_SEC

    companion object {
        private val TAG = FPSonixOtaManager::class.java.simpleName

        private const val COMMAND_TIMEOUT_SEC = 5
        private const val LAST_PACKET_TIMEOUT_SEC = 30
    }

    override fun start(
        payload: ByteArray,
        signingKey: String,
        signature: ByteArray,
    ) {
        // Runs on AsyncTask's shared executor so the signature check stays off the caller's
        // thread. running is set first so that reportError below can clear it.
        AsyncTask.execute {
            running = true
            state = SonixOtaState.BEGIN

            // Validate OTA
            val publicKeyBytes = ASN1Decoder.createPublicKey(signingKey)
            val signatureBytes = ASN1Decoder.createSignatureBytes(signature)

            val service = MpidService()
            // Checks the signature against the SHA-256 digest of the whole payload using the
            // decoded public key; a mismatch ends the update before any command is sent.
            val isValid = service.verifySignature(signatureBytes, Hashing.sha256().hashBytes(payload).asBytes(), publicKeyBytes)

            if (!isValid) {
                FPLogger.e(TAG, "ota signature verification failed")
                reportError(McppError.INVALID_SIGNATURE_RECEIVED)
                return@execute
            }

            val image = FPSonixOtaImage(payload)
            if (image.data == null) {
                FPLogger.e(TAG, "invalid ota image")
                reportError(McppError.INVALID_SECURE_OTA_DATA)
                return@execute
            }
            this.image = image
            start()
        }
    }

    override fun start(path: String) {
    }

    /**
     * Sends nothing unless an image is loaded and running is still true, so a cancel that cleared
     * running during verification keeps the start command from going out.
     */
    private fun start() {
        if (image == null) {
            return
        }
        if (!running) {
            return
        }

        val startCommand = image?.startCommand()
        // Commands before the end use the short timeout; this also restores it after an earlier
        // update left it at 30 seconds.
        timeout = COMMAND_TIMEOUT_SEC
        FPLogger.d(TAG, "Starting ota: ${ParserUtils.parse(startCommand)}")
        sendData(startCommand)
        callback?.onProgress(0.0F)

        startDate = LocalDateTime.now()
    }

    /**
     * The caller raises timeout before calling this, so the device gets 30 seconds to answer the
     * end command with SUCCESS or CHECKSUM_ERROR.
     */
    private fun end() {
        if (image == null) {
            return
        }
        if (!running) {
            return
        }

        val endCommand = image?.endCommand()
        FPLogger.d(TAG, "Ending ota: ${ParserUtils.parse(endCommand)}")
        sendData(endCommand)

        callback?.onProgress(100.0F)
    }

    override fun cancel() {
        // With no image, nothing has been sent yet, so the only step is clearing running.
        if (image == null) {
            running = false
            return
        }
        if (!running) {
            return
        }

        val cancelCommand = image?.cancelCommand()
        FPLogger.d(TAG, "Canceling ota: ${ParserUtils.parse(cancelCommand)}")
        sendData(cancelCommand)
        running = false
        // sendData has just armed a timeout; stopping it here keeps a cancel from later reporting
        // FAILED_OTA.
        timer?.stop()
    }

    override fun isRunning(): Boolean {
        return running
    }

    /**
     * Each send replaces any pending timer with a new one of timeout seconds. If no OTA reply
     * stops it first, it reports FAILED_OTA, which clears running so later replies are dropped.
     */
    private fun sendData(data: ByteArray?) {
        magicPeripheral.sendData(data)
        timer?.stop()
        timer =
            object : FPTimer((timeout * 1000).toLong()) {
                override fun run() {
                    FPLogger.e(TAG, "Ota command timeout")
                    reportError()
                }
            }
        timer?.start()
    }

    fun setCallback(callback: FPSonixOtaManagerCallback?) {
        this.callback = callback
    }

    /**
     * Clearing running makes processResponse ignore further replies and stops start and end from
     * sending.
     */
    private fun reportError(error: McppError = McppError.FAILED_OTA) {
        running = false
        callback?.onError(error)
    }

    /**
     * Must be fed each notification from the device. Replies shorter than three bytes, replies
     * that arrive without an image, and replies that arrive after the update stopped are logged
     * and dropped.
     */
    fun processResponse(response: ByteArray) {
        if (response.size < 3) {
            FPLogger.e(TAG, "Short response")
            return
        }
        if (image == null) {
            FPLogger.e(TAG, "Null image")
            return
        }
        if (!running) {
            FPLogger.e(TAG, "Is not running")
            return
        }
        FPLogger.d(TAG, "process ota response: ${ParserUtils.parse(response)}")

        val opCodeBytes =
            byteArrayOf(
                0x10,
                0x80.toByte(),
            ) // 0x10 0x80 is the response code from the device for the 0x50 0x80 OTA commands
        // A notification with another opcode returns here and leaves the timer running.
        val opCode = response.copyOfRange(0, 2)
        if (!opCode.contentEquals(opCodeBytes)) {
            FPLogger.e(TAG, "Non-ota response received")
            return
        }
        // The reply answers the last command, so its timeout is cancelled before deciding what to
        // send next.
        timer?.stop()

        val responseCode = response[2]
        val otaResponse = FPSonixOtaManager.SonixOtaResponse.fromByte(responseCode)
        // On START the state becomes WRITE, and control falls through to the next block in the
        // same call, which resets the image and sends packet 1 at offset 0. Any other code fails
        // the update.
        if (state == SonixOtaState.BEGIN) {
            FPLogger.d(TAG, "Begin OTA")
            if (otaResponse == FPSonixOtaManager.SonixOtaResponse.START) {
                state = SonixOtaState.WRITE
            } else {
                FPLogger.e(TAG, "Failed Upgrade Request")
                reportError()
            }
        }

        if (state == SonixOtaState.WRITE) {
            // NEXT_PACKET checks allDataSent before increaseOffset, so the acknowledgement of the
            // last chunk turns the state to END instead of building another chunk. For example, a
            // 500-byte image sends packets of 248, 248 and 4 bytes, and the third acknowledgement
            // leads to the end command.
            when (otaResponse) {
                FPSonixOtaManager.SonixOtaResponse.START -> {
                    image?.reset()
                }
                FPSonixOtaManager.SonixOtaResponse.NEXT_PACKET -> {
                    if (image?.allDataSent() == true) {
                        state = SonixOtaState.END
                    }

                    image?.increaseOffset()
                }
                // PACKET_ERROR steps the image back one chunk, and the block below resends from
                // there. Other codes, including null, leave the position unchanged, so that block
                // builds the chunk at the same offset again.
                FPSonixOtaManager.SonixOtaResponse.PACKET_ERROR -> {
                    FPLogger.e(TAG, "Toy IC Data Error Reported")
                    image?.decreaseOffset()
                }
                FPSonixOtaManager.SonixOtaResponse.LENGTH_ERROR -> {
                    FPLogger.e(TAG, "Failed ota: lengthError")
                    reportError()
                    return
                }
                else -> {}
            }
        }

        if (state == SonixOtaState.WRITE) {
            // A null chunk means the offset is at or past the end of the data while still in
            // WRITE, which fails the update.
            val nextChunk = image?.nextChunk()
            if (nextChunk == null) {
                FPLogger.e(TAG, "Next chuck is null")
                reportError()
                return
            }
            val progress = image?.progress
            if (progress == null) {
                FPLogger.e(TAG, "progress is null")
                reportError()
                return
            }

            FPLogger.d(TAG, "SEND toy-ic ota data")
            sendData(nextChunk)
            callback?.onProgress(progress)
        }

        // Reached on the NEXT_PACKET that follows the last chunk, which sends the end command with
        // the 30-second timeout, and again on the device's final verdict. SUCCESS clears running
        // and reports success.
        if (state == SonixOtaState.END) {
            when (otaResponse) {
                FPSonixOtaManager.SonixOtaResponse.NEXT_PACKET -> {
                    FPLogger.d(TAG, "SEND toy-ic ota end")
                    timeout = LAST_PACKET_TIMEOUT_SEC
                    end()
                }
                FPSonixOtaManager.SonixOtaResponse.CHECKSUM_ERROR -> {
                    FPLogger.e(TAG, "Failed ota: checksumError")
                    reportError()
                }
                FPSonixOtaManager.SonixOtaResponse.SUCCESS -> {
                    running = false
                    callback?.onSuccess()

                    FPLogger.d(TAG, "ota duration: ${Duration.between(startDate, LocalDateTime.now())}")
                }
                else -> {}
            }
        }
    }
}
