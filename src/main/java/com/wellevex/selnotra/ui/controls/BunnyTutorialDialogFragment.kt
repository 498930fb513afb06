/*
 * Builds the four-page tutorial for the bunny device and lets the caller attach a data tracker to
 * it. getPages returns the pages in display order, each made from a drawable, a title, a message,
 * a flag and a string key. setBunnyModel replaces the tracker held by the TutorialDialogFragment
 * superclass.
 */
package com.wellevex.selnotra.ui.controls

import androidx.core.content.ContextCompat
import com.selnotra.widgetlib.widgets.model.TutorialPageModel
import com.norbeza.smartconnect.api.models.FPBunnyModel
import com.wellevex.selnotra.R
import com.wellevex.selnotra.managers.TreasureDataManager

class BunnyTutorialDialogFragment(private val mDialogListener: TutorialDialogFragment.DialogListener): TutorialDialogFragment(mDialogListener) {

    /**
     * A new list is built on every call, so no page is shared between calls. Only the fourth page
     * passes true for the flag; the first three pass false.
     */
    override fun getPages():ArrayList<TutorialPageModel> {
        var pages = ArrayList<TutorialPageModel>()

        // The drawable is null when the fragment has no activity, but the title and message are
        // still read through resources.
        var page1 = TutorialPageModel(activity?.let { ContextCompat.getDrawable(it, R.drawable.ic_tooltip_bunny_1) }, resources.getString(
            R.string.bunny_tooltip_title_1), resources.getString(
            R.string.bunny_tooltip_msg_1),false,"bunnylearnmorecustomize")
        pages.add(page1)

        var page2 = TutorialPageModel(activity?.let { ContextCompat.getDrawable(it, R.drawable.ic_tooltip_2) }, resources.getString(
            R.string.bunny_tooltip_title_2), resources.getString(
            R.string.bunny_tooltip_msg_2),false,"bunnylearnmoresootheondemand")
        pages.add(page2)

        var page3 = TutorialPageModel(activity?.let { ContextCompat.getDrawable(it, R.drawable.ic_tooltip_3) }, resources.getString(
            R.string.bunny_tooltip_title_3), resources.getString(
            R.string.bunny_tooltip_msg_3),false,"bunnylearnmoresleeptrainer")
        pages.add(page3)

        var page4 =
            TutorialPageModel(
                activity?.let { ContextCompat.getDrawable(it, R.drawable.ic_tooltip_bunny_4) }, resources.getString(
                    R.string.bunny_tooltip_title_4), resources.getString(
                    R.string.bunny_tooltip_msg_4),true,"bunnylearnmorehowitworks")
        pages.add(page4)


        return pages
    }

    /**
     * Sets up the tracking manager for the given bunny device and its serial id
     */
    fun setBunnyModel(bunnyModel: FPBunnyModel,serialId:String){
        // Each call replaces the superclass's manager with a new one. The device name is fixed,
        // and only the serial id and the model change between calls.
        super.mTreasureDataManager = TreasureDataManager(serialId,"Hoppy Dreams Soother",bunnyModel)
    }
}
