/*
 * Groups the generated R ids by kind into Kotlin objects, so one place maps the dialog's names to
 * layout, view, drawable, string and style ids. Each val holds an Int, so renaming or removing a
 * resource breaks compilation here.
 */
package rating.dialog

import com.wblapp.stories_for_life_golpo_theke_gaan.R

// The resources that RatingDialogFragment names.

object ViewIds {
    val dialogContent = R.id.dialogContent
    val headline = R.id.headline
    val ratingPanel = R.id.ratingPanel
    val feedbackPanel = R.id.feedbackPanel
    val feedbackPrompt = R.id.feedbackPrompt
    val ratingIcon = R.id.ratingIcon
    val submitButton = R.id.submitButton
    val starContainer1 = R.id.starContainer1
    val starContainer2 = R.id.starContainer2
    val starContainer3 = R.id.starContainer3
    val starContainer4 = R.id.starContainer4
    val starContainer5 = R.id.starContainer5
    val star1 = R.id.star1
    val star2 = R.id.star2
    val star3 = R.id.star3
    val star4 = R.id.star4
    val star5 = R.id.star5
}

/**
 * These are resource ids only; the images are resolved from them at run time.
 */
object Drawables {
    val starEmpty = R.drawable.star_empty
    val starEmptyLast = R.drawable.star_empty_last
    val starFilled = R.drawable.star_filled
    val ratingIcon1 = R.drawable.rating_icon_1
    val ratingIcon2 = R.drawable.rating_icon_2
    val ratingIcon3 = R.drawable.rating_icon_3
    val ratingIcon4 = R.drawable.rating_icon_4
    val ratingIcon5 = R.drawable.rating_icon_5
}

object StringIds {
    val lowRatingPrompt = R.string.rating_low_prompt
    val highRatingPrompt = R.string.rating_high_prompt
    val feedbackButton = R.string.rating_feedback_button
    val rateButton = R.string.rating_rate_button
}

object LayoutIds {
    val ratingDialog = R.layout.rating_dialog
}

object StyleIds {
    val wrapperTheme = R.style.RatingWrapperTheme
    val dialogTheme = R.style.RatingDialogTheme
}
