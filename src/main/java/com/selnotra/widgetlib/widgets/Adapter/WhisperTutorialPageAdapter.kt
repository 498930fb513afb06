/*
 * Extends the tutorial pager with a link line, an optional Lottie animation and an optional
 * replacement image for each page. instantiateItem lets the base class build the page, records the
 * view in viewMap under its position, and then sets the link. It then runs the animation and image
 * steps, which both read the view back from viewMap. animatePosition can also be called later for
 * a page that is already built. It does nothing for positions with no recorded view or no raw
 * arrow resource.
 */
package com.selnotra.widgetlib.widgets.Adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.airbnb.lottie.LottieAnimationView
import com.selnotra.widgetlib.R
import com.selnotra.widgetlib.widgets.model.WhisperTutorialPageModel

class WhisperTutorialPageAdapter(
  context: Context,
  override val tutorialPagerModels: List<WhisperTutorialPageModel>
) : TutorialPagerAdapter(context, tutorialPagerModels) {

  private val viewMap: HashMap<Int, View> = hashMapOf()

  override fun getLayout(): Int {
    return R.layout.whisper_tutorial_item
  }

  override fun instantiateItem(container: ViewGroup, position: Int): Any {
    val model: WhisperTutorialPageModel = tutorialPagerModels[position]
    val view: View = super.instantiateItem(container, position) as View
    // The view is stored before the checks below, since isScreenAnimated and setScreenImage find
    // it only through viewMap.
    viewMap[position] = view
    val url: TextView = view.findViewById(R.id.tip_url)
    // A null link title shows empty text; the click still runs linkAction when one is set.
    url.text = if (model.linkTitle == null) "" else model.linkTitle
    url.setOnClickListener {
      model.linkAction?.invoke()
    }
    if (isScreenAnimated(position)) animatePosition(position)
    setScreenImage(position)

    return view
  }

  /**
   * This is true only when the model has arrowResource, a view exists for the position, and the
   * resource type is raw.
   */
  private fun isScreenAnimated(position: Int): Boolean {
    val model: WhisperTutorialPageModel = tutorialPagerModels[position]
    model.arrowResource?.let { res ->
      val view: View? = viewMap[position]
      view?.let {
        // The type name is the resource folder type, so an arrowResource from R.raw gives "raw"
        // and counts as animated, while one from R.drawable does not.
        return when (it.resources.getResourceTypeName(res)) {
          ANIMATED_RESOURCE -> true
          else -> false
        }
      } ?: return false
    } ?: return false
  }

  private fun setScreenImage(position: Int) {
    if (!viewMap.containsKey(position)) return
    viewMap[position]?.let { view: View ->
      val model: WhisperTutorialPageModel = tutorialPagerModels[position]
      val lottieImage: ImageView = view.findViewById(R.id.tip_card_image)
      model.imageResource?.let {
        // When imageResource is set, it replaces the background set from model.image.
        lottieImage.background = ContextCompat.getDrawable(view.context, it)
      }
    }
  }

  fun animatePosition(position: Int) {
    if (!(isScreenAnimated(position) && viewMap.containsKey(position))) return
    viewMap[position]?.let { view: View ->
      val lottieAnimation: LottieAnimationView = view.findViewById(R.id.tip_card_lottie_animation)
      val model: WhisperTutorialPageModel = tutorialPagerModels[position]
      lottieAnimation.visibility = when (isScreenAnimated(position)) {
        true -> View.VISIBLE
        false -> View.INVISIBLE
      }
      model.arrowResource?.let {
        lottieAnimation.setAnimation(it)
        lottieAnimation.playAnimation()
      }
    }
  }

  companion object {
    const val ANIMATED_RESOURCE = "raw"
  }
}
