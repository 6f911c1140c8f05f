/*
 * A ChangeTransform with a 400 ms duration, longer than the 250 ms transitions beside it.
 */
package effects;

import android.transition.ChangeTransform;

/** Turns and moves a view to its new transform. */
public class RevealTransition extends ChangeTransform {
    public RevealTransition() {
        setDuration(400);
    }
}
