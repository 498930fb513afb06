/*
 * A compound view that shows five stage images in a row and highlights exactly one of them when
 * sssProgress is set to a value from 0 to 4. Each constructor calls init, which inflates the
 * layout into the view itself, loads two pulse animations and binds an image view and an "active"
 * overlay view for every stage. The sssProgress setter then makes the chosen stage opaque and
 * shows and pulses its overlay. It also resets the other four stages to transparent images with
 * hidden, unanimated overlays. The same two animation objects are reused for whichever stage is
 * current.
 */
package com.selnotra.widgetlib.widgets.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout

import com.selnotra.widgetlib.R

/**
 * All three constructors run init before they return, so the lateinit views and animations are
 * bound before a caller can reach the sssProgress setter.
 */
class SSSProgressBar : LinearLayout {
    // Images
    private lateinit var mStage1: ImageView
    /**
     * Each stage has two views: the plain image, which switches between opaque and transparent
     * drawables, and an "Active" overlay that is visible only while that stage is selected.
     */
    private lateinit var mStage1Active: ImageView
    private lateinit var mStage2: ImageView
    private lateinit var mStage2Active: ImageView
    private lateinit var mStage3: ImageView
    private lateinit var mStage3Active: ImageView
    private lateinit var mStage4: ImageView
    private lateinit var mStage4Active: ImageView
    private lateinit var mStage5: ImageView
    private lateinit var mStage5Active: ImageView

    // Animations
    private lateinit var mPulseAnimationActiveRings: Animation
    /**
     * The rings animation runs on the active overlay and the stage animation runs on the stage
     * image. Both are loaded once per widget and restarted on each stage change.
     */
    private lateinit var mPulseAnimationActiveStage: Animation

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context)
    }

    /**
     * This takes its context parameter rather than reading the view's own context, but every
     * constructor passes the same one.
     */
    private fun init(context: Context) {
        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Because the view itself is the root, inflate attaches the layout's children to this
        // LinearLayout and returns this same view. The findViewById calls below therefore search
        // the widget's own children.
        val widgetLayout = layoutInflater.inflate(R.layout.sss_progres_bar, this)

        mPulseAnimationActiveRings = AnimationUtils.loadAnimation(context, R.anim.pulse_animation)
        mPulseAnimationActiveStage = AnimationUtils.loadAnimation(context, R.anim.pulse_animation_stage)

        mStage1 = widgetLayout.findViewById(R.id.sss_stage1_image)
        mStage1Active = widgetLayout.findViewById(R.id.sss_stage1_active)

        mStage2 = widgetLayout.findViewById(R.id.sss_stage2_image)
        mStage2Active = widgetLayout.findViewById(R.id.sss_stage2_active)

        mStage3 = widgetLayout.findViewById(R.id.sss_stage3_image)
        mStage3Active = widgetLayout.findViewById(R.id.sss_stage3_active)

        mStage4 = widgetLayout.findViewById(R.id.sss_stage4_image)
        mStage4Active = widgetLayout.findViewById(R.id.sss_stage4_active)

        mStage5 = widgetLayout.findViewById(R.id.sss_stage5_image)
        // Only stage 5 gets a drawable set here; stages 1 to 4 keep whatever images the layout
        // declares until sssProgress is first set.
        mStage5.setImageResource(R.drawable.ic_sssprogbar_stage5_transparent)
        mStage5Active = widgetLayout.findViewById(R.id.sss_stage5_active)
    }

    /**
     * The initial -1 is written straight to the backing field without running the setter, so it
     * touches none of the views, which are still unbound at that point.
     */
    var sssProgress: Int = -1
        set(active) {
        // The value is stored before the when, so any value outside 0..4 is still kept and read
        // back, but no branch matches. For example, setting 7 after 2 leaves stage 3 highlighted
        // while sssProgress reads 7.
        field = active
        when (active) {
            // Each branch follows the same pattern: it sets the chosen stage opaque, shows its
            // overlay and starts both pulses, then resets every other stage. Setting 2 after 0
            // therefore clears stage 1's pulse and overlay as well as showing stage 3.
            0 -> {
                // Set 1st stage
                mStage1.setImageResource(R.drawable.ic_sssprogbar_stage1_opaque)
                // The overlay is made visible before its animation starts, so the pulse is drawn
                // on a shown view.
                mStage1Active.visibility = View.VISIBLE
                mStage1Active.startAnimation(mPulseAnimationActiveRings)
                mStage1.startAnimation(mPulseAnimationActiveStage)

                mStage2.setImageResource(R.drawable.ic_sssprogbar_stage2_transparent)
                mStage2Active.visibility = View.GONE
                // Clearing here stops any pulse left on this stage by an earlier value, so only
                // one stage pulses at a time.
                mStage2Active.clearAnimation()
                mStage2.clearAnimation()

                mStage3.setImageResource(R.drawable.ic_sssprogbar_stage3_transparent)
                mStage3Active.visibility = View.GONE
                mStage3Active.clearAnimation()
                mStage3.clearAnimation()

                mStage4.setImageResource(R.drawable.ic_sssprogbar_stage4_transparent)
                mStage4Active.visibility = View.GONE
                mStage4Active.clearAnimation()
                mStage4.clearAnimation()

                mStage5.setImageResource(R.drawable.ic_sssprogbar_stage5_transparent)
                mStage5Active.visibility = View.GONE
                mStage5Active.clearAnimation()
                mStage5.clearAnimation()
            }
            // Value 1 selects the second stage; the remaining stages are reset exactly as in the
            // other branches.
            1 -> {
                // Set 2nd stage
                mStage2.setImageResource(R.drawable.ic_sssprogbar_stage2_opaque)
                mStage2Active.visibility = View.VISIBLE
                mStage2Active.startAnimation(mPulseAnimationActiveRings)
                mStage2.startAnimation(mPulseAnimationActiveStage)

                mStage1.setImageResource(R.drawable.ic_sssprogbar_stage1_transparent)
                mStage1Active.visibility = View.GONE
                mStage1Active.clearAnimation()
                mStage1.clearAnimation()

                mStage3.setImageResource(R.drawable.ic_sssprogbar_stage3_transparent)
                mStage3Active.visibility = View.GONE
                mStage3Active.clearAnimation()
                mStage3.clearAnimation()

                mStage4.setImageResource(R.drawable.ic_sssprogbar_stage4_transparent)
                mStage4Active.visibility = View.GONE
                mStage4Active.clearAnimation()
                mStage4.clearAnimation()

                mStage5.setImageResource(R.drawable.ic_sssprogbar_stage5_transparent)
                mStage5Active.visibility = View.GONE
                mStage5Active.clearAnimation()
                mStage5.clearAnimation()
            }
            // Value 2 selects the middle stage and resets both neighbours and the outer stages.
            2 -> {
                // Set to 3rd stage
                mStage3.setImageResource(R.drawable.ic_sssprogbar_stage3_opaque)
                mStage3Active.visibility = View.VISIBLE
                mStage3Active.startAnimation(mPulseAnimationActiveRings)
                mStage3.startAnimation(mPulseAnimationActiveStage)

                mStage1.setImageResource(R.drawable.ic_sssprogbar_stage1_transparent)
                mStage1Active.visibility = View.GONE
                mStage1Active.clearAnimation()
                mStage1.clearAnimation()

                mStage2.setImageResource(R.drawable.ic_sssprogbar_stage2_transparent)
                mStage2Active.visibility = View.GONE
                mStage2Active.clearAnimation()
                mStage2.clearAnimation()

                mStage4.setImageResource(R.drawable.ic_sssprogbar_stage4_transparent)
                mStage4Active.visibility = View.GONE
                mStage4Active.clearAnimation()
                mStage4.clearAnimation()

                mStage5.setImageResource(R.drawable.ic_sssprogbar_stage5_transparent)
                mStage5Active.visibility = View.GONE
                mStage5Active.clearAnimation()
                mStage5.clearAnimation()
            }
            // Value 3 selects the fourth stage; stage 5 is reset after stages 1 to 3.
            3 -> {
                // Set to 4th stage
                mStage4.setImageResource(R.drawable.ic_sssprogbar_stage4_opaque)
                mStage4Active.visibility = View.VISIBLE
                mStage4Active.startAnimation(mPulseAnimationActiveRings)
                mStage4.startAnimation(mPulseAnimationActiveStage)

                mStage1.setImageResource(R.drawable.ic_sssprogbar_stage1_transparent)
                mStage1Active.visibility = View.GONE
                mStage1Active.clearAnimation()
                mStage1.clearAnimation()

                mStage2.setImageResource(R.drawable.ic_sssprogbar_stage2_transparent)
                mStage2Active.visibility = View.GONE
                mStage2Active.clearAnimation()
                mStage2.clearAnimation()

                mStage3.setImageResource(R.drawable.ic_sssprogbar_stage3_transparent)
                mStage3Active.visibility = View.GONE
                mStage3Active.clearAnimation()
                mStage3.clearAnimation()

                mStage5.setImageResource(R.drawable.ic_sssprogbar_stage5_transparent)
                mStage5Active.visibility = View.GONE
                mStage5Active.clearAnimation()
                mStage5.clearAnimation()
            }
            // Value 4 is the last case handled. Values above it, like negative ones, fall through
            // the when without changing any image, overlay or animation.
            4 -> {
                // Set to 5th stage
                mStage5.setImageResource(R.drawable.ic_sssprogbar_stage5_opaque)
                mStage5Active.visibility = View.VISIBLE
                mStage5Active.startAnimation(mPulseAnimationActiveRings)
                mStage5.startAnimation(mPulseAnimationActiveStage)

                mStage1.setImageResource(R.drawable.ic_sssprogbar_stage1_transparent)
                mStage1Active.visibility = View.GONE
                mStage1Active.clearAnimation()
                mStage1.clearAnimation()

                mStage2.setImageResource(R.drawable.ic_sssprogbar_stage2_transparent)
                mStage2Active.visibility = View.GONE
                mStage2Active.clearAnimation()
                mStage2.clearAnimation()

                mStage3.setImageResource(R.drawable.ic_sssprogbar_stage3_transparent)
                mStage3Active.visibility = View.GONE
                mStage3Active.clearAnimation()
                mStage3.clearAnimation()

                mStage4.setImageResource(R.drawable.ic_sssprogbar_stage4_transparent)
                mStage4Active.visibility = View.GONE
                mStage4Active.clearAnimation()
                mStage4.clearAnimation()
            }
        }
    }
}
