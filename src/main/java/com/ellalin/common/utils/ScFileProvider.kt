/*
 * Subclasses FileProvider unchanged, giving the app its own provider class.
 */
package com.ellalin.common.utils

import androidx.core.content.FileProvider

class ScFileProvider : FileProvider()
