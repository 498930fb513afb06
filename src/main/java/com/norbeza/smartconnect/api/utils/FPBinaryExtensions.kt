package com.norbeza.smartconnect.api.utils

import java.util.Date

// The extension forms of the helpers in FPBinaryManipulation.kt, as the models call them.

fun List<Byte>.getNibblesInList(bytesToProcess: Int): MutableList<Pair<Byte, Byte>> = getNibblesInList(this, bytesToProcess)

fun Byte.bcdToByte(): Int = bcdToByte(this)

fun Int?.twoDigitNumberToBcd(): Byte = twoDigitNumberToBcd(this)

fun ByteArray.reduceLowNibbles(): ByteArray = reduceLowNibbles(this)

fun List<Byte>.byteListToString(): String = byteListToString(this)

fun Date?.dateToTimeComponents(): TimeComponents? = dateToTimeComponents(this)
