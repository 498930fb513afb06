/*
 * Carries the scanner's failure code to scanResultObservable subscribers.
 */
package com.zalmefen.wellevex.blekit.ble

class ScanException(errorCode: Int) : Throwable() {
    val errorCode: Int = errorCode

}
