/*
 * Jackson model reading the top-level "package" JSON key into a Package.
 */
package com.ellalin.common.managers

import com.fasterxml.jackson.annotation.JsonProperty

data class ReleaseInfo(@JsonProperty("package") val release: Package)
