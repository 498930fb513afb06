package com.wellevex.selnotra.ui.mog

/**
 * The actions that drive [MusicPlayerService] (from the player and its notification buttons) and
 * the id of the service's notification.
 */
object MOGConstants {

    object ACTION {
        const val MAIN_ACTION = "com.wellevex.selnotra.ui.mog.action.MAIN"
        const val STARTFOREGROUND_ACTION = "com.wellevex.selnotra.ui.mog.action.STARTFOREGROUND"
        const val STOPFOREGROUND_ACTION = "com.wellevex.selnotra.ui.mog.action.STOPFOREGROUND"
        const val PREV_ACTION = "com.wellevex.selnotra.ui.mog.action.PREV"
        const val PLAY_ACTION = "com.wellevex.selnotra.ui.mog.action.PLAY"
        const val NEXT_ACTION = "com.wellevex.selnotra.ui.mog.action.NEXT"
    }

    object NOTIFICATION_ID {
        const val FOREGROUND_SERVICE = 101
    }
}
