/*
 * Builds tutorial pager pages. instantiateItem inflates the layout from getLayout, adds it to the
 * container, fills the header, image background and content from the model at that position, and
 * returns the view itself as the page key. destroyItem removes that view, and isViewFromObject
 * matches pages by identity. Subclasses can change the layout and narrow the model list.
 */
package com.selnotra.widgetlib.widgets.Adapter

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.viewpager.widget.PagerAdapter

import com.selnotra.widgetlib.R
import com.selnotra.widgetlib.widgets.model.TutorialPageModel

open class TutorialPagerAdapter(
  val context: Context,
  protected open val tutorialPagerModels: List<TutorialPageModel>
) : PagerAdapter() {

  private val layoutInflater: LayoutInflater

  init {
    // The context must be an Activity; any other Context fails this cast when the adapter is
    // created.
    layoutInflater = (context as Activity).getLayoutInflater()
  }

  override fun getCount(): Int {
    return tutorialPagerModels.size
  }

  protected open fun getLayout(): Int {
    return R.layout.dialog_bunnytutorial_pager_item
  }

  override fun instantiateItem(container: ViewGroup, position: Int): Any {
    val itemView = layoutInflater.inflate(getLayout(), container, false)
    val header = itemView.findViewById<TextView>(R.id.tip_header)
    val image = itemView.findViewById<ImageView>(R.id.tip_card_image)
    val content = itemView.findViewById<TextView>(R.id.tip_content)

    itemView.tag = position
    container.addView(itemView)
    val model = tutorialPagerModels[position]
    image.background = model.image
    header.text = model.header
    content.text = model.content
    return itemView
  }

  override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
    container.removeView(obj as View)
  }

  override fun isViewFromObject(view: View, obj: Any): Boolean {
    return view === obj
  }
}
