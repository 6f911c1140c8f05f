/*
 * Feeds the entries of a string array, each a picture URI, to StaggeredAdAdapter. That base class
 * interleaves the ad slots and asks this class only for the data count, view type, holders and
 * binding. Data positions are indices into stories, with the slots already left out.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.wblapp.stories_for_life_golpo_theke_gaan.R;

/** The story pictures: a tap saves one, a long press copies its URI. */
public class StoryAdapter extends StaggeredAdAdapter {
    private final MainActivity activity;
    private final String[] stories;

    public StoryAdapter(MainActivity activity, String[] stories) {
        super(activity);
        this.activity = activity;
        this.stories = stories;
    }

    @Override
    protected RecyclerView.ViewHolder createDataHolder(ViewGroup parent, int viewType) {
        // An anonymous subclass, since RecyclerView.ViewHolder is abstract; item_story's root must
        // be an ImageView for the cast in bindDataHolder.
        return new RecyclerView.ViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_story, parent, false)) {};
    }

    @Override
    protected void bindDataHolder(RecyclerView.ViewHolder holder, int dataPosition) {
        String uri = stories[dataPosition];
        // Universal Image Loader reads assets under its own scheme.
        ImageLoader.getInstance().displayImage(
                uri.replace("file:///android_asset/", "assets://"), (ImageView) holder.itemView);
        // The listeners are set again on every bind, so a recycled view acts on the story it now
        // shows.
        holder.itemView.setOnClickListener(v -> activity.saveImage(uri));
        holder.itemView.setOnLongClickListener(v -> {
            activity.copyUri(uri);
            return true;
        });
    }

    @Override
    protected int getDataViewType(int dataPosition) {
        return 0;
    }

    @Override
    protected int getDataCount() {
        return stories.length;
    }
}
