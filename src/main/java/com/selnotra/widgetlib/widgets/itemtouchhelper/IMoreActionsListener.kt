/*
 * Callbacks for edit, delete or duplicate on an item position, or cancel.
 */
package com.selnotra.widgetlib.widgets.itemtouchhelper

interface IMoreActionsListener {
    fun onEdit(position: Int)
    fun onDelete(position: Int)
    fun onDuplicate(position: Int)
    fun onCancel()
}
