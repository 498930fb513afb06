/*
 * Declares one call that closes the tutorial's dialog; it extends no base interface.
 */
package com.wellevex.selnotra.ui.fragments.controlpanel.view.interfaces

interface ITutorialFragmentView {
	fun dismissDialog()
}
