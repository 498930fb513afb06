/*
 * Holds the string constants that FPConnectPeripheralType turns into service UUIDs and APNs. As
 * const vals in the companion they are compile-time constants, inlined wherever they are read.
 */
package com.norbeza.smartconnect.api.constants

import com.norbeza.api.constants.FPBLEConstants

class FPUUIDConstants : FPBLEConstants() {
    companion object
    {
        // Connect peripheral service UUIDs
        const val FP_GDD39_SERVICE_UUID_128_BIT = "E2BCFFF0-39B2-A193-C63C-8EF1BB786D5C"

        const val FP_LAMP_SOOTHER_SERVICE_UUID_128_BIT = "E2BCFFF0-39B2-A193-C63C-8EF1BB786D55"
        const val FP_FLG83_SERVICE_UUID_128_BIT = "E2BCFFF0-39B2-A193-C63C-8EF1BB786D5A"
        const val FP_MOBILE_BABY_2_SERVICE_UUID_128_BIT = "E2BCFFF0-39B2-A193-C63C-8EF1BB786D52"
        const val FP_MOBILE_BABY_AUDIO_SERVICE_UUID_128_BIT = "E2BCFFF0-39B2-A193-C63C-8EF1BB786D4D"
        const val FP_MOBILE_BABY_SERVICE_UUID_128_BIT = "E2BCFFF0-39B2-A193-C63C-8EF1BB786D4C"
        const val FP_MOBILE_SEAHORSE_SERVICE_UUID_128_BIT = "E2BCFFF0-39B2-A193-C63C-8EF1BB786D56"
        const val FP_MOBILE_SERVICE_UUID_128_BIT = "E2BCFFF0-39B2-A193-C63C-8EF1BB786D4B"
        const val FP_SEAHORSE_SERVICE_UUID_128_BIT = "E2BCFFF0-39B2-A193-C63C-8EF1BB786D57"
        const val FP_SLEEPER_DELUXE_SERVICE_UUID_128_BIT = "E2BCFFF0-39B2-A193-C63C-8EF1BB786D53"
        const val FP_SLEEPER_SERVICE_UUID_128_BIT = "E2BCFFF0-39B2-A193-C63C-8EF1BB786D51"
        const val FP_SOOTHER_SERVICE_UUID_128_BIT = "E2BCFFF0-39B2-A193-C63C-8EF1BB786D50"
        const val FP_SWING_BABY_SERVICE_UUID_128_BIT = "E2BCFFF0-39B2-A193-C63C-8EF1BB786D4E"
        const val FP_SWING_SERVICE_UUID_128_BIT = "E2BCFFF0-39B2-A193-C63C-8EF1BB786D4A"
        const val FP_BASSINET_SERVICE_UUID_128_BIT = "E2BCFFF0-39B2-A193-C63C-8EF1BB786D58"
        const val FP_REVOLVE_SWING_SERVICE_UUID_128_BIT = "E2BCFFF0-39B2-A193-C63C-8EF1BB786D59"

        // MB is shared by MBDEV, GMN58 and GLD09; MW is used only by GHP38.
        const val MB_SERVICE_UUID_128_BIT = "4CEA0001-C678-4202-B5D3-712DBB5E5B14"
        const val MW_SERVICE_UUID_128_BIT = "ADD60001-50DC-4344-98B2-F171D65CD5BD"

        // APNs of the peripherals that share a service UUID
        const val BUNNY_APN = "1102237336"
        const val LUMA_APN = "1102184718"
        const val WHISPER_APN = "1102107917"
    }
}
