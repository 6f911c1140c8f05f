/*
 * A ChangeBounds with a 250 ms duration, matching PanelTransition's.
 */
package effects;

import android.transition.ChangeBounds;

/** Moves and resizes the content to its new bounds. */
public class ContentTransition extends ChangeBounds {
    public ContentTransition() {
        setDuration(250);
    }
}
