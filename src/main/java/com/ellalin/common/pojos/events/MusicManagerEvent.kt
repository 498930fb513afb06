/*
 * Immutable snapshot of a playing flag, song and playlist strings, and a volume that is not
 * range-checked.
 */
package com.ellalin.common.pojos.events

class MusicManagerEvent(val isPlaying: Boolean, val currentSong: String, val currentPlaylist: String, val musicVolume: Int)
