/*
 * Launches MainActivity under Robolectric and checks the list it shows: four stories and two ad
 * slots, with the first picture actually loaded. It also checks that the slot at position 2 holds
 * the two promoted apps, stacked vertically.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.wblapp.stories_for_life_golpo_theke_gaan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void listShowsTheStoriesWithPromoRowsInItsAdSlots() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.stories);
        RecyclerView.Adapter<?> adapter = list.getAdapter();

        // Four stories, an ad slot after every second one.
        assertEquals(6, adapter.getItemCount());
        ImageView story = (ImageView) list.findViewHolderForAdapterPosition(0).itemView;
        // At most 50 rounds of 100 ms, about five seconds. idle runs the main-thread work that
        // sets the drawable, and the loop stops as soon as one is there.
        for (int i = 0; i < 50 && story.getDrawable() == null; i++) {  // loaded on the loader's threads
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(story.getDrawable());
        // 240 is the first story picture's width; SaveImageTaskTest saves the same picture at
        // 240x320.
        assertEquals(240, story.getDrawable().getIntrinsicWidth());

        LinearLayout slot = list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.adFrameLayoutHolder);
        assertEquals(View.VISIBLE, slot.getVisibility());
        // VERTICAL is the orientation PromoAppsController picks for display mode 1.
        assertEquals(LinearLayout.VERTICAL, slot.getOrientation());
        // None of the promoted packages is installed here, so both names from promo_names appear.
        assertEquals("Promoted app one", ((TextView) slot.getChildAt(0)).getText().toString());
        assertEquals("Promoted app two", ((TextView) slot.getChildAt(1)).getText().toString());
        assertTrue(list.findViewHolderForAdapterPosition(3).itemView instanceof ImageView);
    }
}
