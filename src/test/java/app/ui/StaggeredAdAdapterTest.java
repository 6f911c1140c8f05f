/*
 * Tests StaggeredAdAdapter through Items, a minimal subclass that records the data positions
 * handed to bindDataHolder. The cases cover where ad slots fall and how positions map past them,
 * the ads_enabled preference, the full-span footer, layout mode 0 and list type 333. They also
 * check what an ad slot holds with and without an ad unit id. bind() creates and binds one holder
 * at an adapter position.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.wblapp.stories_for_life_golpo_theke_gaan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StaggeredAdAdapterTest {
    /**
     * The view type the adapter reports for an ad slot.
     */
    private static final int AD = 900;
    private final Application app = RuntimeEnvironment.getApplication();
    private final RecyclerView list = newList();

    /** Data items of view type 0, but -2 at footerAt; records the data positions it binds. */
    private static class Items extends StaggeredAdAdapter {
        final List<Integer> bound = new ArrayList<>();
        final int count;
        /**
         * -1 matches no data position, so by default no item is a footer.
         */
        int footerAt = -1;

        Items(android.content.Context context, int count) {
            super(context);
            this.count = count;
        }

        @Override
        protected void bindDataHolder(RecyclerView.ViewHolder holder, int dataPosition) {
            bound.add(dataPosition);
        }

        @Override
        protected RecyclerView.ViewHolder createDataHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(new View(parent.getContext())) {};
        }

        @Override
        protected int getDataViewType(int dataPosition) {
            return dataPosition == footerAt ? -2 : 0;
        }

        @Override
        protected int getDataCount() {
            return count;
        }
    }

    @Test
    public void anAdSlotFollowsEverySpanOfItems() {
        Items items = new Items(app, 12);
        // For 12 items, positions 0 to 5 are data 0 to 5, 6 is a slot, and 7 to 12 are data 6 to
        // 11. Position 13 is a closing slot, giving 14 rows in all.
        assertEquals(14, items.getItemCount());
        for (int position = 0; position < 14; position++) {
            assertEquals(position == 6 || position == 13 ? AD : 0, items.getItemViewType(position));
        }
        bind(items, 0, 5);
        bind(items, 0, 7);
        bind(items, 0, 12);
        // Adapter positions 5, 7 and 12 reach bindDataHolder as data positions 5, 6 and 11, with
        // the slots before them subtracted.
        assertEquals(List.of(5, 6, 11), items.bound);
    }

    @Test
    public void noAdSlotWhileAdsAreOff() {
        // commit writes at once, and AdSettings reads the flag on every call, so the adapter built
        // next already sees ads off.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("ads_enabled", false).commit();
        Items items = new Items(app, 12);
        assertEquals(12, items.getItemCount());
        assertEquals(0, items.getItemViewType(6));
        bind(items, 0, 6);
        assertEquals(List.of(6), items.bound);
    }

    @Test
    public void theLoadingFooterSpansTheRow() {
        Items items = new Items(app, 3);
        items.footerAt = 2;
        // Type -2 at data position 2 is bound with full span across both columns.
        assertTrue(span(bind(items, -2, 2)).isFullSpan());
    }

    @Test
    public void layoutModeZeroBindsNothing() {
        Items items = new Items(app, 3);
        items.setLayoutMode(0);
        bind(items, 0, 1);
        // In mode 0 the bind at position 1 never reaches bindDataHolder.
        assertTrue(items.bound.isEmpty());
    }

    @Test
    public void listType333KeepsAdsInOneColumn() {
        Items items = new Items(app, 6);
        // The slot holder is given full span by hand; a normal bind keeps it, while under list
        // type 333 the bind clears it.
        RecyclerView.ViewHolder spanning = items.createViewHolder(list, AD);
        span(spanning).setFullSpan(true);
        items.bindViewHolder(spanning, 6);
        assertTrue(span(spanning).isFullSpan());

        items.setListType(333);
        items.bindViewHolder(spanning, 6);
        assertFalse(span(spanning).isFullSpan());
    }

    @Test
    public void withoutAnAdUnitIdTheSlotShowsThePromotedApps() {
        LinearLayout frame = adFrame(new Items(app, 6));
        assertEquals(View.VISIBLE, frame.getVisibility());
        assertEquals(2, frame.getChildCount());

        // The second row's click starts a view intent for the second package's store page, which
        // the shadow application records.
        frame.getChildAt(1).performClick();
        assertEquals("market://details?id=com.example.promo.two",
                shadowOf(app).getNextStartedActivity().getData().toString());
    }

    @Test
    public void withEveryPromotedAppInstalledTheSlotStaysHidden() {
        // With every promo package marked installed there are no rows to show, so the frame gets
        // none and stays GONE.
        for (String name : app.getResources().getStringArray(R.array.promo_packages)) {
            PackageInfo installed = new PackageInfo();
            installed.packageName = name;
            shadowOf(app.getPackageManager()).installPackage(installed);
        }
        LinearLayout frame = adFrame(new Items(app, 6));
        assertEquals(View.GONE, frame.getVisibility());
        assertEquals(0, frame.getChildCount());
    }

    @Test
    public void withAnAdUnitIdTheSlotHoldsNoPromotedApp() {
        Items items = new Items(app, 6);
        // With an ad unit id set, the frame is shown but gets no promo rows.
        items.setAdParams(320, "ad-unit", 1, 150);
        LinearLayout frame = adFrame(items);
        assertEquals(View.VISIBLE, frame.getVisibility());
        assertEquals(0, frame.getChildCount());
    }

    private LinearLayout adFrame(Items items) {
        // For 6 items, position 6 is the first slot, with data 0 to 5 before it.
        return bind(items, AD, 6).itemView.findViewById(R.id.adFrameLayoutHolder);
    }

    private RecyclerView.ViewHolder bind(Items items, int viewType, int position) {
        RecyclerView.ViewHolder holder = items.createViewHolder(list, viewType);
        // Staggered layout params are set before binding, so the adapter's full-span changes land
        // on params that span() can cast back.
        holder.itemView.setLayoutParams(new StaggeredGridLayoutManager.LayoutParams(100, 100));
        items.bindViewHolder(holder, position);
        return holder;
    }

    private static StaggeredGridLayoutManager.LayoutParams span(RecyclerView.ViewHolder holder) {
        return (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
    }

    private RecyclerView newList() {
        RecyclerView list = new RecyclerView(app);
        list.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        new FrameLayout(app).addView(list);
        return list;
    }
}
