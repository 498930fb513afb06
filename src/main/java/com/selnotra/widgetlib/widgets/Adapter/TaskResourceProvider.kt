/*
 * Lets adapters look up task icons and names by a task's ordinal.
 */
package com.selnotra.widgetlib.widgets.Adapter

interface TaskResourceProvider {
  fun getImageResourceId(ordinal: Int): Int
  fun getImageInProgressResourceId(ordinal: Int): Int
  fun getStringName(ordinal: Int, serialID: String): String
  fun getSizeOfTasks(): Int
}
