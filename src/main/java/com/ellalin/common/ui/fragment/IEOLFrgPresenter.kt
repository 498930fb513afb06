/*
 * Presenter contract; the dialog fragment calls closeView after notifying its listener.
 */
package com.ellalin.common.ui.fragment

interface IEOLFrgPresenter {

    fun closeView()
}
