/*
 * Lists three region choices: CHINA, GLOBAL and DYNAMIC.
 */
package com.wellevex.selnotra.pojos

enum class Region {
    CHINA,GLOBAL, DYNAMIC
}
