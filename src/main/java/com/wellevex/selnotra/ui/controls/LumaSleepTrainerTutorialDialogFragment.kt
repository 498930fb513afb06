/*
 * Supplies the TutorialDialogFragment base with a fixed four-page tutorial, where each page pairs
 * a drawable, a title and a description from resources with a boolean and a string key.
 * setLumaModel builds a TreasureDataManager from a serial id, the fixed label "Lumalou" and the
 * given model, and stores it in the inherited mTreasureDataManager field.
 */
package com.wellevex.selnotra.ui.controls

import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.selnotra.widgetlib.widgets.model.TutorialPageModel
import com.norbeza.smartconnect.api.models.FPLumaModel
import com.wellevex.selnotra.R
import com.wellevex.selnotra.managers.TreasureDataManager

class LumaSleepTrainerTutorialDialogFragment : TutorialDialogFragment(null) {


	override fun getPages(): ArrayList<TutorialPageModel> {
		val pages = ArrayList<TutorialPageModel>()
		// getActivity() is null when the fragment is not attached, so the drawable can be null and
		// the page is still added without an image. The same holds for the other three pages.
		val drawable: Drawable? = getActivity()?.let { ContextCompat.getDrawable(it, R.drawable.ic_tooltip_1) }
		val title: String = resources.getString(R.string.bunny_tooltip_title_1)
		val description: String = resources.getString(R.string.bunny_tooltip_msg_1)
		pages.add(TutorialPageModel(drawable, title, description, false, "lumalearnmorecustomize"))

		val drawable2: Drawable? = getActivity()?.let { ContextCompat.getDrawable(it, R.drawable.ic_tooltip_2) }
		val title2: String = resources.getString(R.string.bunny_tooltip_title_2)
		val description2: String = resources.getString(R.string.luma_sleep_trainer_msg_2)
		pages.add(TutorialPageModel(drawable2, title2, description2, false, "lumalearnmoresootheondemand"))

		val drawable3: Drawable? = getActivity()?.let { ContextCompat.getDrawable(it, R.drawable.ic_tooltip_3) }
		val title3: String = resources.getString(R.string.bunny_tooltip_title_3)
		val description3: String = resources.getString(R.string.luma_sleep_trainer_msg_3)
		pages.add(TutorialPageModel(drawable3, title3, description3, false, "lumalearnmoresleeptrainer"))

		val drawable4: Drawable? = getActivity()?.let { ContextCompat.getDrawable(it, R.drawable.ic_tooltip_4) }
		val title4: String = resources.getString(R.string.bunny_tooltip_title_4)
		val description4: String = resources.getString(R.string.luma_sleep_trainer_msg_4)
		// The fourth page is the only one whose boolean is true.
		pages.add(TutorialPageModel(drawable4, title4, description4, true, "lumalearnmoresleeptrainerhowitworks"))
		return pages
	}

	fun setLumaModel(lumaModel : FPLumaModel, serialId: String){
		// Each call replaces any manager set before, so the last model and serial id passed win.
		mTreasureDataManager = TreasureDataManager(serialId, "Lumalou", lumaModel)
	}
}
