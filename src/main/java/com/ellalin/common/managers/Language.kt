/*
 * Supported languages, each with its two-letter locale code and a product-order flag.
 */
package com.ellalin.common.managers

/**
 * Only French, Spanish, German and Italian set isProductListedFirst to true.
 */
enum class Language(val locale: String, val isProductListedFirst: Boolean) {
    ENGLISH("en", false), CHINESE("zh", false), FRENCH("fr", true), SPANISH("es", true), GERMAN("de", true),
    POLISH("pl", false), TURKISH("tr", false), ITALIAN("it", true);
}
