/*
 * Gson type token for a string-keyed HashMap of FPLampSootherModel.
 */
package com.norbeza.smartconnect.api.models

import com.google.gson.reflect.TypeToken
import java.util.HashMap

class FPLampSootherModelTypeForHashMap : TypeToken<HashMap<String, FPLampSootherModel>>()
