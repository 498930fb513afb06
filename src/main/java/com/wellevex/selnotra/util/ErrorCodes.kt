/*
 * Turns a status code into a user-facing string: 404 and 500 get their own messages, and any other
 * code, including 0 or negatives, gets the unknown-error text.
 */
package com.wellevex.selnotra.util

import com.wellevex.selnotra.R
import com.wellevex.selnotra.Utils

//Error status code
fun checkErrorType(errorCode: Int): String{
    val notFound: String = Utils.getString(R.string.error_not_found)
    val internalError = Utils.getString(R.string.error_server_problem)
    val unknown = Utils.getString(R.string.error_unknown)

    return when (errorCode) {
        404 -> notFound
        500 -> internalError
        else -> unknown
    }
}
