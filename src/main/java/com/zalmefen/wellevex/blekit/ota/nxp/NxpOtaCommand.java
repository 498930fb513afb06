/*
 * Ordinals are wire codes: processData indexes values() by a packet's first byte.
 */
package com.zalmefen.wellevex.blekit.ota.nxp;

public enum NxpOtaCommand {
    UNKNOWN,
    NEW_IMAGE,
    IMAGE_REQUEST,
    IMAGE_RESPONSE,
    IMAGE_BLOCK,
    IMAGE_CHUNK,
    IMAGE_TRANSFER_COMPLETE,
    ERROR,
    STOP_IMAGE_TRANSFER
}
