/*
 * Gson type token for deserializing a single FPLampSootherModel.
 */
package com.norbeza.smartconnect.api.models

import com.google.gson.reflect.TypeToken

class FPLampSootherModelType : TypeToken<FPLampSootherModel>()
