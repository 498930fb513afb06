package com.norbeza.smartconnect.api.models

import com.google.gson.reflect.TypeToken

// Gson type token for FPSeahorseModel
class FPSeahorseModelTypeToken : TypeToken<FPSeahorseModel>()
