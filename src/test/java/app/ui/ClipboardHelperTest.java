/*
 * Checks ClipboardHelper both through the running activity and on its own. A long press on a story
 * puts its URI on the clipboard under the label "Story picture" and toasts "Copied". A context
 * with no clipboard service makes the copy report false.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.ContextWrapper;

import androidx.recyclerview.widget.RecyclerView;

import com.wblapp.stories_for_life_golpo_theke_gaan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ClipboardHelperTest {

    @Test
    public void longPressOnAPictureCopiesItsUri() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.stories);
        // Position 1 is the second story, since the first ad slot comes only after two stories.
        list.findViewHolderForAdapterPosition(1).itemView.performLongClick();

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("file:///android_asset/story2.png", clipboard.getPrimaryClip().getItemAt(0).getText());
        assertEquals("Story picture", clipboard.getPrimaryClip().getDescription().getLabel());
        assertEquals("Copied", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void copyFailsWithoutAClipboard() {
        Context noClipboard = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public Object getSystemService(String name) {
                // Returns null for every service, the clipboard included.
                return null;
            }
        };
        assertFalse(ClipboardHelper.getInstance().copyToClipboard(noClipboard, "text"));
    }
}
