/*
 * Checks SpacingItemDecoration(20) both in the activity's list and on its own. Each item gets 10
 * left and right and 13 top and bottom, and the list gets the same padding with clipToPadding off.
 * The padding is applied only on the first offset request.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.wblapp.stories_for_life_golpo_theke_gaan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SpacingItemDecorationTest {

    @Test
    public void theStoryListIsSpaced() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.stories);
        Rect offsets = new Rect();
        list.getDecoratedBoundsWithMargins(list.getChildAt(0), offsets);
        View first = list.getChildAt(0);

        assertEquals(new Rect(10, 13, 10, 13), new Rect(list.getPaddingLeft(), list.getPaddingTop(),
                list.getPaddingRight(), list.getPaddingBottom()));
        // A child's left minus its decorated left is the left offset the decoration gave it.
        assertEquals(10, first.getLeft() - offsets.left);
        assertEquals(13, first.getTop() - offsets.top);
        assertFalse(list.getClipToPadding());
    }

    @Test
    public void halfTheSpacingEachSideAndThePaddingSetOnce() {
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        View item = new View(RuntimeEnvironment.getApplication());
        SpacingItemDecoration decoration = new SpacingItemDecoration(20);
        Rect offsets = new Rect();
        decoration.getItemOffsets(offsets, item, list, new RecyclerView.State());
        assertEquals(new Rect(10, 13, 10, 13), offsets);

        // After the padding is changed by hand, a second offset request leaves it alone: top stays
        // 0 instead of going back to 13.
        list.setPadding(10, 0, 0, 0);
        decoration.getItemOffsets(offsets, item, list, new RecyclerView.State());
        assertEquals(0, list.getPaddingTop());
    }
}
