/*
 * Enumerates three configuration kinds: ADHOC, RELEASE and STAGING.
 */
package com.wellevex.selnotra.pojos

enum class ConfigType {
    ADHOC, RELEASE, STAGING;
}
