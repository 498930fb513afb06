package com.ellalin.common.salesforce

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.cardview.widget.CardView
import com.salesforce.android.knowledge.ui.KnowledgeScene
import com.salesforce.android.knowledge.ui.KnowledgeViewAddition
import com.ellalin.common.R
import com.ellalin.common.utils.Utils

/**
 * Adds a chat button card to the Knowledge UI, shown only on the home scene.
 */
class SupportHomeViewAddition : KnowledgeViewAddition {

    /**
     * creating customized view
     *
     * @param viewGroup
     * @param context
     * @return
     */
    override fun createView(viewGroup: ViewGroup, context: Context): View {
        return LayoutInflater.from(context)
                .inflate(R.layout.content_support_home, viewGroup, false)
    }

    /**
     * customized view setup that you want to show in your Knowledge UI
     * implementation and on click functionality
     *
     * @param view
     * @param visible
     */
    override fun initView(view: View, visible: Boolean) {

        val chatbotImageView: ImageView = view.findViewById(R.id.chatbot)
        val chatView: CardView = view.findViewById(R.id.chatbot_layout)
        // Chat shows only when Salesforce is supported and the device is not above Android 11,
        // matching ArticleWebViewActivity. INVISIBLE keeps the card's space.
        if(Utils.isSalesForceSupported() && !Utils.isGreaterThanAndroid11()) {
            chatView.visibility = View.VISIBLE
        } else {
            chatView.visibility = View.INVISIBLE
        }
        chatbotImageView.setOnClickListener { launchChat() }

        // When starting hidden, scale 0 lets the enter animator grow the view from 0 to 1.
        if (!visible) {
            view.scaleX = 0f
            view.scaleY = 0f
        }
        // Set before any click can be delivered, so launchChat always has a context. ChatLauncher
        // later casts it to FragmentActivity.
        context = view.context
    }

    /**
     * method will decide your customized view supports the scene
     *
     * @param knowledgeScene
     * @return
     */
    override fun visibleFor(knowledgeScene: KnowledgeScene): Boolean {
        return knowledgeScene == KnowledgeScene.SCENE_HOME
    }

    override fun getEnterAnimator(view: View): Animator? {
        return getAnimatorSet(view, 1.0f)
    }

    override fun getExitAnimator(view: View): Animator? {
        return getAnimatorSet(view, 0.0f)
    }

    /**
     * it can settings animation that applies while in transition for the widget
     *
     * @param view
     * @param value
     * @return
     */
    fun getAnimatorSet(view: View, value: Float): Animator {
        // Both axes animate together to the target. 1.0 restores full size, 0.0 collapses the view
        // to nothing.
        return AnimatorSet().apply {
            playTogether(
                    ObjectAnimator.ofFloat(view, View.SCALE_X, value),
                    ObjectAnimator.ofFloat(view, View.SCALE_Y, value)
            )
        }
    }
    lateinit var context: Context

    /**
     * launching chat button from our customized view
     */
    private fun launchChat() {
        // A fresh launcher per tap, so no chat state carries over between taps.
        val chatLauncher = ChatLauncher()
        chatLauncher.launchChat(context)
    }

}
