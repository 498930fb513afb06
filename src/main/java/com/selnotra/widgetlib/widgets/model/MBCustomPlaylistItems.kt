/*
 * Holds a list of ShCustomPlaylistItem entries given at construction.
 */
package com.selnotra.widgetlib.widgets.model

class MBCustomPlaylistItems(val mShCustomPlaylistItems: ArrayList<ShCustomPlaylistItem>)
