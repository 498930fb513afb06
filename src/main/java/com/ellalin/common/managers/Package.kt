/*
 * Jackson model mapping the "ble-module" and "toy-ic" JSON keys to package info.
 */
package com.ellalin.common.managers

import com.fasterxml.jackson.annotation.JsonProperty

data class Package(@JsonProperty(value = "ble-module") val bleModule: PackageInfo, @JsonProperty(value = "toy-ic") val toyIC: PackageInfo)
