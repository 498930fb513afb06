package com.ellalin.pojos;

import java.util.ArrayList;

/**
 * The settings the server holds for one device (a list; the first entry is the one used).
 */
public class ProductSettingsResponseBody extends ArrayList<ProductSettings> {
}
