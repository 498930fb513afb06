/*
 * Wrapper that holds a list of CustomPlaylistItem entries as one value.
 */
package com.selnotra.widgetlib.widgets.model

class CustomPlaylistItems(val mCustomPlaylistItems: ArrayList<CustomPlaylistItem>)
