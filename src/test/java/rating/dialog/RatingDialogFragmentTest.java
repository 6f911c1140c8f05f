/*
 * Drives the rating dialog under Robolectric by advancing the main looper's clock. Each test shows
 * the dialog, or opens it from the rate menu item, then idles so the star intro runs. It then taps
 * views inside the dialog and checks the selected rate, enabled and visibility states, texts and
 * star pixel colours. The helpers all look views up through fragment.getDialog(), so fragment must
 * be assigned, by show or by the tag lookup, before they are called. The tests treat five seconds
 * of idle as enough to finish the intro and 700 ms as still inside it.
 */
package rating.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieTask;
import com.wblapp.stories_for_life_golpo_theke_gaan.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import app.ui.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class RatingDialogFragmentTest {
    /**
     * Pixel value expected at (24, 24) of a filled star's bitmap; unfilled stars are only checked
     * to differ from it.
     */
    private static final int FILLED = 0xFFFFC107;
    private MainActivity activity;
    private RatingDialogFragment fragment;

    @Before
    public void setUp() {
        // Runs Lottie's loading tasks inline on the calling thread, so the compositions are ready
        // when the looper is idled. This static is set for every test and never restored.
        LottieTask.EXECUTOR = Runnable::run;
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void rateMenuTakesARatingAndHandsItOn() {
        shadowOf(activity).clickMenuItem(R.id.rate);
        // Runs the fragment transaction the menu click queued, without moving the clock, so the
        // "rating" tag lookup finds the dialog.
        idle(0);
        fragment = (RatingDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("rating");
        idle(5000);
        tap(R.id.starContainer2);
        tap(R.id.submitButton);
        idle(1000);

        // A null dialog shows the submit dismissed it; the toast carries the chosen rate, here 2.
        assertNull(fragment.getDialog());
        assertEquals("Rated 2", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tapsBeforeTheIntroEndsAreIgnored() {
        show(RatingDialogFragment.FACTORY.newInstance(4));
        idle(700);
        // At 700 ms the intro is still running, so this tap must leave the rate at 0 and the
        // feedback panel hidden.
        tap(R.id.starContainer3);

        assertEquals(0, fragment.getSelectedRate());
        assertEquals(View.GONE, view(R.id.feedbackPanel).getVisibility());
    }

    @Test
    public void submitWithNoStarKeepsTheDialogOpen() {
        show(RatingDialogFragment.FACTORY.newInstance(4));
        idle(5000);
        assertFalse(view(R.id.submitButton).isEnabled());
        // performClick reaches the click listener even on a disabled view, so this checks that the
        // dialog itself stays open with no star chosen.
        tap(R.id.submitButton);
        idle(1000);

        assertTrue(fragment.getDialog().isShowing());
    }

    @Test
    public void aStarFillsThoseUpToItAndALowerChoiceClearsTheRest() {
        show(RatingDialogFragment.FACTORY.newInstance(4));
        idle(5000);
        tap(R.id.starContainer4);
        assertTrue(view(R.id.submitButton).isEnabled());
        assertEquals(View.VISIBLE, view(R.id.feedbackPanel).getVisibility());
        assertEquals(View.GONE, view(R.id.headline).getVisibility());
        assertEquals(FILLED, starColor(R.id.star4));

        // Choosing 2 after 4 must refill stars 1–2 and clear 3–4.
        tap(R.id.starContainer2);
        assertEquals(2, fragment.getSelectedRate());
        assertEquals(FILLED, starColor(R.id.star1));
        assertEquals(FILLED, starColor(R.id.star2));
        assertTrue(starColor(R.id.star3) != FILLED);
        assertTrue(starColor(R.id.star4) != FILLED);
    }

    @Test
    public void promptSplitsAtThreeAndLabelAtTheThreshold() {
        // With 5 as the argument, a 4 is below it and gets the feedback label, while the prompt is
        // already the high one; a 3 switches to the low prompt.
        show(RatingDialogFragment.FACTORY.newInstance(5));
        idle(5000);
        tap(R.id.starContainer4);
        assertEquals(activity.getString(R.string.rating_high_prompt), shown(R.id.feedbackPrompt));
        assertEquals(activity.getString(R.string.rating_feedback_button), shown(R.id.submitButton));

        tap(R.id.starContainer3);
        assertEquals(activity.getString(R.string.rating_low_prompt), shown(R.id.feedbackPrompt));
    }

    @Test
    public void withoutArgumentsTheThresholdIsFour() {
        // The no-argument constructor behaves like newInstance(4): a 3 gets the feedback label and
        // a 4 gets the rate label.
        show(new RatingDialogFragment());
        idle(5000);
        tap(R.id.starContainer3);
        assertEquals(activity.getString(R.string.rating_feedback_button), shown(R.id.submitButton));

        tap(R.id.starContainer4);
        assertEquals(activity.getString(R.string.rating_rate_button), shown(R.id.submitButton));
    }

    @Test
    public void belowApi26TheIntroStillLeavesSubmitForAChoice() {
        // Lottie ends each star through the one-argument callback below API 26.
        int sdk = Build.VERSION.SDK_INT;
        // Forces the pre-26 branch while the dialog is shown and the intro runs. The finally block
        // restores the real level even if show throws, so later tests are unaffected.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 25);
        try {
            show(RatingDialogFragment.FACTORY.newInstance(4));
            idle(5000);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        assertFalse(view(R.id.submitButton).isEnabled());
        tap(R.id.starContainer3);

        assertEquals(3, fragment.getSelectedRate());
        assertTrue(view(R.id.submitButton).isEnabled());
    }

    @Test
    public void aDismissJustBeforeTheRevealEndsTheIntroQuietly() {
        show(RatingDialogFragment.FACTORY.newInstance(4));
        // The fifth star's end resets the stars and schedules the reveal 125 ms later.
        LottieAnimationView star5 = (LottieAnimationView) view(R.id.star5);
        // Polls in 10 ms steps, for 5 s at most, until star5 holds a BitmapDrawable, taken as the
        // reset. The dismiss then lands well within the 125 ms before the reveal.
        for (int step = 0; step < 500 && !(star5.getDrawable() instanceof BitmapDrawable); step++) {
            idle(10);
        }
        fragment.dismiss();
        idle(1000);

        assertNull(fragment.getDialog());
        // One second covers the 125 ms delay, so a false here means the late reveal did not enable
        // rating on the dismissed dialog.
        assertFalse(fragment.getRatingEnabled());
    }

    /**
     * Assigns fragment before showing so the view helpers can reach it; idle(0) runs the commit so
     * getDialog() is non-null.
     */
    private void show(RatingDialogFragment dialog) {
        fragment = dialog;
        fragment.show(activity.getSupportFragmentManager(), "rating");
        idle(0);
    }

    private void idle(long millis) {
        // Moves the paused main looper's clock forward and runs every task due in that span,
        // including delayed posts and animation frames.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private View view(int id) {
        // Views live in the dialog's window, not the activity's; after dismissal getDialog() is
        // null and this throws.
        return fragment.getDialog().findViewById(id);
    }

    private void tap(int id) {
        view(id).performClick();
    }

    private String shown(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private int starColor(int id) {
        LottieAnimationView star = (LottieAnimationView) view(id);
        // The cast throws if the star's drawable is not a BitmapDrawable.
        return ((BitmapDrawable) star.getDrawable()).getBitmap().getPixel(24, 24);
    }
}
