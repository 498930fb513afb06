/*
 * Channel and version strings for one package entry.
 */
package com.ellalin.common.managers

data class PackageInfo(val channel: String, val version: String)
