package com.norbeza.smartconnect.api.models

import com.google.gson.reflect.TypeToken
import java.util.HashMap

// Gson type token for a map of FPSeahorseModel by key
class FPSeahorseModelHashMapTypeToken : TypeToken<HashMap<String, FPSeahorseModel>>()
