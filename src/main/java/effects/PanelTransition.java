/*
 * A TransitionSet that runs a Fade and a ChangeBounds together, the set's default ordering, with
 * 250 ms applied to both.
 */
package effects;

import android.transition.ChangeBounds;
import android.transition.Fade;
import android.transition.TransitionSet;

/** Fades a panel in or out, as the mode says, while its neighbours move. */
public class PanelTransition extends TransitionSet {
    /**
     * Kept in a field so setMode can still reach the fade after it has joined the set.
     */
    private final Fade fade = new Fade();

    public PanelTransition() {
        addTransition(fade);
        addTransition(new ChangeBounds());
        setDuration(250);
    }

    /** Takes Visibility's mode flags (MODE_IN, MODE_OUT, or both). */
    public PanelTransition setMode(int mode) {
        fade.setMode(mode);
        return this;
    }
}
