/*
 * Call it before changing views under root; the change is recorded and played with the given
 * transition on the next layout pass.
 */
package transition;

import android.transition.Transition;
import android.transition.TransitionManager;
import android.view.ViewGroup;

public class LayoutTransitions {

    /** Animates the next layout change under root with the given transition. */
    public static void beginDelayed(ViewGroup root, Transition transition) {
        TransitionManager.beginDelayedTransition(root, transition);
    }
}
