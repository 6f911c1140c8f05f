/*
 * Shows a star-rating dialog that first plays an intro animation and then lets the user pick one
 * to five stars and submit the choice. onCreate reads the feedback threshold from the arguments
 * set by newInstance, onCreateDialog builds the dialog, and onStart scales the window in. When
 * that animation ends, a chain starts in which each star's Lottie animation, on ending, posts the
 * next star's animation on the main looper. After the fifth star, rating is enabled and star taps
 * update the icon, prompt, button text and filled stars and record selectedRate. Submit scales the
 * window out, then dismisses and passes selectedRate to the registered OnRateSelectedListener.
 */
package rating.dialog

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.ContextThemeWrapper
import androidx.fragment.app.DialogFragment

import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.dialog.MaterialAlertDialogBuilder

import effects.ContentTransition
import effects.PanelTransition
import effects.RevealTransition
import transition.LayoutTransitions

/**
 * Views are looked up through dialog on each use rather than cached, so every lookup yields null
 * once the fragment has no dialog.
 */
class RatingDialogFragment : DialogFragment() {

    /**
     * The helpers here take the fragment as a parameter, since StepAnimatorListener is nested in
     * the companion and has no outer fragment instance.
     */
    companion object FACTORY {
        /**
         * Duration in milliseconds of the scale-and-fade-out run by animateDismiss; the dialog is
         * dismissed only when that animation ends.
         */
        const val dismissAnim: Long = 350
        /**
         * Stores the threshold in the arguments Bundle so onCreate can read it back, including
         * after the system recreates the fragment; ratings below it get the feedback button text.
         */
        fun newInstance(minRateForFeedback: Int): RatingDialogFragment {
            val fragment = RatingDialogFragment()
            val args = Bundle()
            // This key must match the one read in onCreate.
            args.putInt("_key_min_rate_for_feedback_", minRateForFeedback)
            fragment.arguments = args
            return fragment
        }
        // Chains the intro animation through the five stars, then unlocks rating.
        private class StepAnimatorListener(
            private val step: Int,
            private val fragment: RatingDialogFragment,
            private val view: LottieAnimationView
        ) : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            /**
             * Both end overloads carry the same step logic, so the chain advances whichever one
             * the platform's Animator invokes; steps 1 to 4 post the next star, and step 5
             * finishes the intro.
             */
            override fun onAnimationEnd(animation: Animator, isReverse: Boolean) {
                if (step <= 4) { scheduleStarAnimation(fragment, step + 1)
                } else {
                    // Stars go back to their empty images before rating starts, with star 5 using
                    // its own empty image.
                    resetStarsAfterAnimation(fragment)
                    // Timeline example: if star 5 ends at time t, the buttons are revealed and
                    // rating is enabled at about t + 125 ms.
                    Handler(Looper.getMainLooper())
                        .postDelayed({ revealRatingButtons(fragment, view) }, 125)
                }
            }
            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
            override fun onAnimationStart(animation: Animator, isReverse: Boolean) {}
            private fun enableSubmitButton(view: LottieAnimationView) {
                val rootView =
                    fragment.dialog?.findViewById<ViewGroup>(ViewIds.starContainer5)!!
                LayoutTransitions.beginDelayed(rootView, RevealTransition())
                view.rotation = 360f
                fragment.ratingEnabled = true
                val submitButton =
                    (fragment.dialog as AlertDialog).findViewById<Button>(ViewIds.submitButton)
                submitButton?.isEnabled = fragment.ratingEnabled
            }
            override fun onAnimationEnd(animation: Animator) {
                if (step <= 4) { scheduleStarAnimation(fragment, step + 1)
                } else {
                    resetStarsAfterAnimation(fragment)
                    Handler(Looper.getMainLooper())
                        .postDelayed({ revealRatingButtons(fragment, view) }, 125)
                }
            }
        }
        /**
         * Ends the intro: begins a reveal transition on the fifth star container, sets the last
         * star view's rotation to 360, enables rating and binds the tap handlers to the dialog
         * content.
         */
        private fun revealRatingButtons(
            fragment: RatingDialogFragment,
            view: LottieAnimationView
        ) {
            // The delayed call can come after the dialog was dismissed or the fragment destroyed,
            // and then there is nothing to reveal.
            val rootView =
                fragment.dialog?.findViewById<ViewGroup>(ViewIds.starContainer5) ?: return
            LayoutTransitions.beginDelayed(rootView, RevealTransition())
            view.rotation = 360f
            // Set before binding so that taps on any star are accepted from here on; every tap
            // handler checks this flag first.
            fragment.ratingEnabled = true
            val dialogContent =
                (fragment.dialog as AlertDialog).findViewById<ViewGroup>(ViewIds.dialogContent)!!
            // Any click listener already on a star container is replaced by these handlers, which
            // also enable the submit button.
            bindRateButtonsTo(fragment, dialogContent)
        }
        private fun scheduleStarAnimation(fragment: RatingDialogFragment, step: Int) {
            fragment.postStarAnimation(step)
        }
        /**
         * The 75 ms delay is the gap before each star plays; with the 650 ms open animation, star
         * 1 starts about 725 ms after the window begins to scale in.
         */
        private fun RatingDialogFragment.postStarAnimation(step: Int) {
            val handler = Handler(Looper.getMainLooper())
            handler.postDelayed({
                this.playStarAnimation(step)
            }, 75)
        }
        private fun resetStarsAfterAnimation(fragment: RatingDialogFragment) { fragment.resetStars() }
        private fun bindRateButtonsTo(fragment: RatingDialogFragment, dialogContent: View) {
            fragment.bindRateButtons(dialogContent)
        }
    }

    /**
     * Finishes the submit path. Under the Animator contract a cancelled run still reaches
     * onAnimationEnd, so cancellation dismisses too.
     */
    private class DismissAnimationListener(
        private val fragment: RatingDialogFragment
    ) : Animator.AnimatorListener {
        override fun onAnimationEnd(animation: Animator) {
            fragment.dismiss()
            // selectedRate is read after dismiss(), so the reported value is the last star tapped;
            // the ?. call skips reporting when no listener was set or onDestroy already cleared
            // it.
            fragment.getRateListener()?.onRateSelected(fragment.selectedRate)
        }
        override fun onAnimationStart(animation: Animator) {}
        override fun onAnimationCancel(animation: Animator) {}
        override fun onAnimationRepeat(animation: Animator) {}
    }

    /**
     * Receives the chosen rating, which is 1 to 5 because animateDismiss ignores submit while no
     * star is chosen.
     */
    fun interface OnRateSelectedListener {
        fun onRateSelected(rate: Int)
    }

    /**
     * Used only when the fragment has no arguments; onCreate overwrites it, and a Bundle without
     * the key yields 0, which gives every rating the rate button text.
     */
    private var minRateForFeedback: Int = 4
    /**
     * 0 means no star chosen yet; only highlightStars changes it.
     */
    var selectedRate: Int = 0
        private set
    /**
     * Stops later onStart calls for the same dialog from replaying the intro; onCreateDialog
     * resets it so a new dialog plays it again.
     */
    private var introStarted = false
    /**
     * False during the intro; every star tap handler returns early until revealRatingButtons sets
     * it.
     */
    var ratingEnabled = false
    private var listener: OnRateSelectedListener? = null

    /**
     * Hides the headline if visible and shows the feedback panel; on repeated taps both stay as
     * they already are.
     */
    private fun showFeedbackPanel(root: View) {
        val headline = root.findViewById<TextView>(ViewIds.headline)
        val feedback = root.findViewById<FrameLayout>(ViewIds.feedbackPanel)
        if (headline.visibility == View.VISIBLE) headline.visibility = View.GONE
        feedback.visibility = View.VISIBLE
    }
    /**
     * Ignores submit until a star has been chosen; otherwise it shrinks and fades the window from
     * full size to zero over dismissAnim ms, and DismissAnimationListener then dismisses.
     */
    private fun animateDismiss(fragment: RatingDialogFragment, root: View) {
        if (fragment.selectedRate == 0) return
        // The decor view is the window's top-level view, so scaling it animates the whole dialog,
        // buttons included.
        val targetView = fragment.dialog?.window?.decorView
        val dismissAnimator = ObjectAnimator.ofPropertyValuesHolder(
            targetView,
            PropertyValuesHolder.ofFloat("scaleX", 1f, 0f),
            PropertyValuesHolder.ofFloat("scaleY", 1f, 0f),
            PropertyValuesHolder.ofFloat("alpha", 1f, 0f)
        )
        dismissAnimator.addListener(DismissAnimationListener(fragment))
        dismissAnimator.duration = dismissAnim
        dismissAnimator.start()
    }
    /**
     * Each star container gets a handler that accepts a tap only when rating is enabled, then
     * shows the feedback panel, updates the icon, prompt and button text, fills the stars up to
     * the tapped one and enables submit.
     */
    private fun bindRateButtons(root: View) {
        val actionButton = root.findViewById<Button>(ViewIds.submitButton)

        getStepContainer(1)?.setOnClickListener { view -> onFirstRateTapped(this, root, actionButton, view) }
        getStepContainer(2)?.setOnClickListener { view -> onSecondRateTapped(this, root, actionButton, view) }
        getStepContainer(3)?.setOnClickListener { view -> onThirdRateTapped(this, root, actionButton, view) }
        getStepContainer(4)?.setOnClickListener { view -> onFourthRateTapped(this, root, actionButton, view) }
        getStepContainer(5)?.setOnClickListener { view -> onFifthRateTapped(this, root, actionButton, view) }
    }
    /**
     * Same steps as the other four handlers with the rating fixed at 1; submit is enabled on the
     * first accepted tap and stays enabled afterwards.
     */
    private fun onFirstRateTapped(fragment: RatingDialogFragment, root: View, actionButton: Button, view: View) {
        if (!fragment.ratingEnabled) return
        fragment.showFeedbackPanel(root)
        fragment.updateRatingDisplay(root, 1)
        fragment.highlightStars(1)
        if (!actionButton.isEnabled) actionButton.isEnabled = true
    }
    private fun onSecondRateTapped(fragment: RatingDialogFragment, root: View, actionButton: Button, view: View) {
        if (!fragment.ratingEnabled) return
        fragment.showFeedbackPanel(root)
        fragment.updateRatingDisplay(root, 2)
        fragment.highlightStars(2)
        if (!actionButton.isEnabled) actionButton.isEnabled = true
    }
    private fun onThirdRateTapped(fragment: RatingDialogFragment, root: View, actionButton: Button, view: View) {
        if (!fragment.ratingEnabled) return
        fragment.showFeedbackPanel(root)
        fragment.updateRatingDisplay(root, 3)
        fragment.highlightStars(3)
        if (!actionButton.isEnabled) actionButton.isEnabled = true
    }
    private fun onFourthRateTapped(fragment: RatingDialogFragment, root: View, actionButton: Button, view: View) {
        if (!fragment.ratingEnabled) return
        fragment.showFeedbackPanel(root)
        fragment.updateRatingDisplay(root, 4)
        fragment.highlightStars(4)
        if (!actionButton.isEnabled) actionButton.isEnabled = true
    }
    private fun onFifthRateTapped(fragment: RatingDialogFragment, root: View, actionButton: Button, view: View) {
        if (!fragment.ratingEnabled) return
        fragment.showFeedbackPanel(root)
        fragment.updateRatingDisplay(root, 5)
        fragment.highlightStars(5)
        if (!actionButton.isEnabled) actionButton.isEnabled = true
    }
    /**
     * Picks content by rating: 1, 2 and 3 each have their own icon and share the low-rating
     * prompt, while 4 and 5 have their own icons and share the high-rating prompt.
     */
    private fun updateRatingDisplay(root: View, rating: Int) {
        val promptView = root.findViewById<TextView>(ViewIds.feedbackPrompt)
        val feedbackPanel = root.findViewById<ViewGroup>(ViewIds.feedbackPanel)
        val ratingPanel = root.findViewById<ViewGroup>(ViewIds.ratingPanel)
        LayoutTransitions.beginDelayed(
            feedbackPanel,
            PanelTransition().setMode(3)
        )
        LayoutTransitions.beginDelayed(
            ratingPanel,
            ContentTransition()
        )
        val selectionIcon = root.findViewById<ImageView>(ViewIds.ratingIcon)
        // Any rating above 3 takes the else branch, where 4 gets the fourth icon and any other
        // value gets the fifth.
        val feedbackPrompt = if (rating <= 3) {
            when (rating) {
                1 -> selectionIcon.setImageResource(Drawables.ratingIcon1)
                2 -> selectionIcon.setImageResource(Drawables.ratingIcon2)
                else -> selectionIcon.setImageResource(Drawables.ratingIcon3)
            }
            // context is null once the fragment is detached, and then the prompt text is set to
            // null.
            context?.resources?.getString(StringIds.lowRatingPrompt)
        } else {
            selectionIcon.setImageResource(if (rating == 4) Drawables.ratingIcon4 else Drawables.ratingIcon5)
            context?.resources?.getString(StringIds.highRatingPrompt)
        }
        promptView.text = feedbackPrompt

        val actionButton = root.findViewById<Button>(ViewIds.submitButton)
        // The button text follows minRateForFeedback, not the 3/4 prompt split: with the default
        // 4, rating 3 gets the feedback text and 4 the rate text; with a threshold of 2, rating 3
        // gets the low prompt but the rate text.
        if (rating < minRateForFeedback) {
            actionButton.text = context?.resources?.getString(StringIds.feedbackButton)
        } else {
            actionButton.text = context?.resources?.getString(StringIds.rateButton)
        }
    }
    /**
     * Adds a new StepAnimatorListener for this step and plays the star's animation; if the dialog
     * is gone the star view is null, nothing plays and the chain stops here.
     */
    private fun RatingDialogFragment.playStarAnimation(step: Int) {
        val starAnimation = getStarView(step)
        starAnimation?.addAnimatorListener(StepAnimatorListener(step, this, starAnimation))
        starAnimation?.playAnimation()
    }
    /**
     * Inflates the layout with no parent, as the builder attaches it through setView. The inline
     * handlers below match the submit-path handlers but leave the submit button alone; when the
     * fragment has no dialog, getStepContainer returns null and that binding is skipped.
     */
    private fun buildDialogView(context: Context): View {
        val dialogContent = LayoutInflater.from(context)
            .inflate(LayoutIds.ratingDialog, null)
        getStepContainer(1)?.setOnClickListener { view -> onFirstInlineRate(this, dialogContent, view) }
        getStepContainer(2)?.setOnClickListener { view -> onSecondInlineRate(this, dialogContent, view) }
        getStepContainer(3)?.setOnClickListener { view -> onThirdInlineRate(this, dialogContent, view) }
        getStepContainer(4)?.setOnClickListener { view -> onFourthInlineRate(this, dialogContent, view) }
        getStepContainer(5)?.setOnClickListener { view -> onFifthInlineRate(this, dialogContent, view) }
        return dialogContent
    }
    private fun onFirstInlineRate(fragment: RatingDialogFragment, dialogContent: View, view: View) {
        if (!fragment.ratingEnabled) return
        fragment.showFeedbackPanel(dialogContent)
        fragment.updateRatingDisplay(dialogContent, 1)
        fragment.highlightStars(1)
    }
    private fun onSecondInlineRate(fragment: RatingDialogFragment, dialogContent: View, view: View) {
        if (!fragment.ratingEnabled) return
        fragment.showFeedbackPanel(dialogContent)
        fragment.updateRatingDisplay(dialogContent, 2)
        fragment.highlightStars(2)
    }
    private fun onThirdInlineRate(fragment: RatingDialogFragment, dialogContent: View, view: View) {
        if (!fragment.ratingEnabled) return
        fragment.showFeedbackPanel(dialogContent)
        fragment.updateRatingDisplay(dialogContent, 3)
        fragment.highlightStars(3)
    }
    private fun onFourthInlineRate(fragment: RatingDialogFragment, dialogContent: View, view: View) {
        if (!fragment.ratingEnabled) return
        fragment.showFeedbackPanel(dialogContent)
        fragment.updateRatingDisplay(dialogContent, 4)
        fragment.highlightStars(4)
    }
    private fun onFifthInlineRate(fragment: RatingDialogFragment, dialogContent: View, view: View) {
        if (!fragment.ratingEnabled) return
        fragment.showFeedbackPanel(dialogContent)
        fragment.updateRatingDisplay(dialogContent, 5)
        fragment.highlightStars(5)
    }
    /**
     * Star 5 has its own empty image, so after a reset stars 1 to 4 share one image and star 5
     * shows another.
     */
    private fun resetStars() {
        getStarView(1)?.setImageResource(Drawables.starEmpty)
        getStarView(2)?.setImageResource(Drawables.starEmpty)
        getStarView(3)?.setImageResource(Drawables.starEmpty)
        getStarView(4)?.setImageResource(Drawables.starEmpty)
        getStarView(5)?.setImageResource(Drawables.starEmptyLast)
    }
    /**
     * Resets all stars first so that lowering the rating clears stars above it. Example: going
     * from 5 to 2 empties stars 3 to 5, fills 1 and 2 and sets selectedRate to 2; rating 0 gives
     * an empty range and fills nothing.
     */
    private fun highlightStars(rating: Int) {
        resetStars()
        for (index in 1..rating) {
            getStarView(index)?.setImageResource(
                Drawables.starFilled
            )
        }
        selectedRate = rating
    }
    /**
     * Returns null when there is no dialog or when step is outside 1 to 5.
     */
    private fun getStepContainer(step: Int): ViewGroup? {
        val dialog = dialog as AlertDialog? ?: return null
        return when (step) {
            1 -> dialog.findViewById(ViewIds.starContainer1)
            2 -> dialog.findViewById(ViewIds.starContainer2)
            3 -> dialog.findViewById(ViewIds.starContainer3)
            4 -> dialog.findViewById(ViewIds.starContainer4)
            5 -> dialog.findViewById(ViewIds.starContainer5)
            else -> null
        }
    }
    /**
     * Returns null when there is no dialog or when position is outside 1 to 5.
     */
    private fun getStarView(position: Int): LottieAnimationView? {
        val dialog = dialog as AlertDialog? ?: return null
        return when (position) {
            1 -> dialog.findViewById(ViewIds.star1)
            2 -> dialog.findViewById(ViewIds.star2)
            3 -> dialog.findViewById(ViewIds.star3)
            4 -> dialog.findViewById(ViewIds.star4)
            5 -> dialog.findViewById(ViewIds.star5)
            else -> null
        }
    }
    /**
     * Runs on every start of the fragment, but introStarted limits the intro to once per dialog.
     */
    override fun onStart() {
        super.onStart()
        if (introStarted) return
        introStarted = true
        val alertDialog = dialog as AlertDialog?
        val decorView = dialog?.window?.decorView
        // Scales and fades the whole window from nothing to full size over 650 ms, and only when
        // this ends does the star chain start at step 1.
        val openAnimator = ObjectAnimator.ofPropertyValuesHolder(
            decorView,
            PropertyValuesHolder.ofFloat("scaleX", 0f, 1f),
            PropertyValuesHolder.ofFloat("scaleY", 0f, 1f),
            PropertyValuesHolder.ofFloat("alpha", 0f, 1f)
        )
        openAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) { scheduleStarAnimation(this@RatingDialogFragment, 1) }
            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
        openAnimator.duration = 650
        openAnimator.start()
        // A tap before any star is chosen does nothing, because animateDismiss returns while
        // selectedRate is 0.
        val positiveButton = alertDialog?.findViewById<Button>(ViewIds.submitButton)
        positiveButton?.setOnClickListener { root -> animateDismiss(this, root) }
    }
    /**
     * Builds the dialog with a context wrapped in StyleIds.wrapperTheme and the
     * StyleIds.dialogTheme style, using the view from buildDialogView.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialogBuilder = MaterialAlertDialogBuilder(
            ContextThemeWrapper(requireContext(), StyleIds.wrapperTheme),
            StyleIds.dialogTheme
        )
        // Reset here so that a newly created dialog, for example after recreation, plays the intro
        // again in onStart.
        introStarted = false
        val dialogView = buildDialogView(requireContext())
        return dialogBuilder
            .setView(dialogView)
            .setCancelable(false)
            .create()
    }
    /**
     * Reads the threshold stored by newInstance; without arguments the field keeps its default of
     * 4.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            minRateForFeedback = it.getInt("_key_min_rate_for_feedback_")
        }
    }
    private fun getRateListener(): OnRateSelectedListener? = listener
    fun setOnRateSelectedListener(l: OnRateSelectedListener) {
        listener = l
    }
    /**
     * Dropping the listener here means a dismiss animation that ends later reports nothing.
     */
    override fun onDestroy() {
        super.onDestroy()
        listener = null
    }
}
