/*
 * Enumerates the failures McppErrorCallback reports: discovery, connection, messaging, OTA,
 * session, and signature or key checks.
 */
package com.zalmefen.wellevex.blekit.error;

public enum McppError {
    PERIPHERAL_NOT_FOUND,
    FAILED_TO_CONNECT_PERIPHERAL,
    FAILED_TO_SEND_MESSAGE,
    FAILED_OTA,
    INVALID_PATH,
    INVALID_MPID_SESSION,
    INVALID_SIGNATURE_RECEIVED,
    INVALID_PUBLIC_KEY_RECEIVED,
    INVALID_SECURE_OTA_DATA,
}
