/*
 * Supplies the three pages of the Luma routines tutorial to its base tutorial dialog. Each page
 * has an image, a title, a message, a flag and a string key. setLumaModel replaces the base
 * class's mTreasureDataManager with one built for a given Luma model and serial id.
 */
package com.wellevex.selnotra.ui.controls

import androidx.core.content.ContextCompat

import com.selnotra.widgetlib.widgets.model.TutorialPageModel
import com.norbeza.smartconnect.api.models.FPLumaModel
import com.wellevex.selnotra.R
import com.wellevex.selnotra.managers.TreasureDataManager

import java.util.ArrayList

class LumaRoutinesTutorialDialogFragment : TutorialDialogFragment(null){
    /**
     * Must run while the fragment is attached. resources throws when there is no context, while
     * activity?.let would only make the drawable null.
     */
    override fun getPages(): ArrayList<TutorialPageModel> {
        val tutorialItems = ArrayList<TutorialPageModel>()

        // The pages are shown in the order they are added, and the last argument is a different
        // key on each page.
        tutorialItems.add(
            TutorialPageModel(
                activity?.let { ContextCompat.getDrawable(it, R.drawable.ic_routine_tooltip_1) },
                resources.getString(R.string.luma_routine_tooltip_title_1),
                resources.getString(R.string.luma_routine_tooltip_message_1),
                false,
                "lumalearnmorecreatearoutine"
            )
        )

        tutorialItems.add(
            TutorialPageModel(
                activity?.let { ContextCompat.getDrawable(it, R.drawable.ic_routine_tooltip_2) },
                resources.getString(R.string.luma_routine_tooltip_title_2),
                resources.getString(R.string.luma_routine_tooltip_message_2),
                false,
                "lumalearnmoreschedulingyourroutine"
            )
        )

        // Only this third and last page passes true for the flag.
        tutorialItems.add(
            TutorialPageModel(
                activity?.let { ContextCompat.getDrawable(it, R.drawable.ic_routine_tooltip_3) },
                resources.getString(R.string.luma_routine_tooltip_title_3),
                resources.getString(R.string.luma_routine_tooltip_message_3),
                true,
                "lumalearnmoreroutinehowitworks"
            )
        )

        return tutorialItems
    }

    /**
     * Every call builds a new TreasureDataManager from the serial id, the fixed name "Lumalou" and
     * the model. It replaces any manager already set on the base class.
     */
    fun setLumaModel(lumaModel: FPLumaModel, serialId: String) {
        super.mTreasureDataManager =
            TreasureDataManager(
                serialId,
                "Lumalou",
                lumaModel
            )
    }
}
