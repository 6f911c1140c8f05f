/*
 * Base RecyclerView adapter that mixes ad slots in with items supplied by a subclass. The subclass
 * provides the data count, view types, holders and binding, and works only in data positions. This
 * class reserves a TYPE_AD slot after each group of config.span data items and maps every other
 * adapter position back to its data index. A data view type of -2 is treated as a full-span
 * loading footer. Each ad slot loads a native ad into its frame; a reported failure falls back to
 * a smart banner, and an exception falls back to promo items.
 */
package app.ui;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.wblapp.stories_for_life_golpo_theke_gaan.R;

import java.util.List;

import common.AdSettings;
import common.AppUtils;
import common.BannerAdController;
import common.NativeAdLoader;
import common.PromoAppsController;
import common.PromoItem;
import common.ResultCallback;

public abstract class StaggeredAdAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // ================= CONFIG ================= //

    /** Default number of items between ads */
    public final int spanCount = 6;

    /** Ad placement config */
    private static class AdConfig {
        /**
         * Read once in the constructor, so later changes to AdSettings do not affect an adapter
         * that already exists.
         */
        boolean enabled;               // Ad enabled or not
        int span;                      // Ad interval
        int layoutRes;                 // Ad item layout
        int containerId;               // Container ID for banner
        RecyclerView.Adapter adapter;  // Adapter reference
    }

    private AdConfig config;
    private Context context;
    private LayoutInflater inflater;

    // ================= UI / STATE ================= //

    private int listType = 111;
    private int layoutMode = 1;   // items are bound only in mode 1

    private int loadingLayoutRes;
    private RecyclerView recyclerView;

    // ================= AD PARAMS ================= //

    private int adWidth;
    private String adUnitId;
    private int adType;
    private int adHeight;

    /**
     * View type reserved for ad slots. Subclasses should not return 900 from getDataViewType,
     * because onCreateViewHolder would build an ad holder for it.
     */
    private static final int TYPE_AD = 900;
    // ================= CONSTRUCTOR ================= //

    public StaggeredAdAdapter(Context context) {

        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.loadingLayoutRes = R.layout.listview_loading;

        // default config
        this.config = new AdConfig();

        config.enabled = AdSettings.getInstance().isAdsEnabled();
        config.span = spanCount;     // default ad interval
        config.layoutRes = R.layout.item_facebook_native_ad_outline;
        config.containerId = R.id.ad_container;
        config.adapter = this;
    }

    // ================= PUBLIC CONFIG API ================= //

    /** Number of data items between ads */
    public void setAdInterval(int span) {
        // span must be at least 1, because getItemCount divides by it. Positions depend on it, so
        // set it before the list is shown or notify the adapter afterwards.
        config.span = span;
    }

    /** ------------------ Util ------------------ **/

    private boolean isAdPosition(int position) {
        // Every (span+1)-th adapter position is an ad; with span 6, the ad positions are 6, 13, 20
        // and so on.
        return (position + 1) % (config.span + 1) == 0;
    }

    private int toDataPosition(int position) {
        if (!config.enabled) return position;
        // Subtracts the number of ad slots before this position. With span 6, position 5 maps to
        // 5, and position 7 maps to 7 - 8/7 = 6.
        return position - ((position + 1) / (config.span + 1));
    }

    /**
     * Stored here and passed to the new NativeAdLoader each time an ad slot binds, so set them
     * before ads are bound.
     */
    public void setAdParams(int width, String id, int type, int height) {
        this.adWidth = width;
        this.adUnitId = id;
        this.adType = type;
        this.adHeight = height;
    }
    // ================= LIFECYCLE ================= //

    public void setListType(int type) {
        Log.d("staggered","setListType: "+type);
        // 333 is the only value bindAdHolder checks; it makes ad items single-column.
        this.listType = type;
    }
    public void setLayoutMode(int mode) {
        this.layoutMode = mode;
        // Rebinds every visible item under the new mode. In any mode other than 1,
        // onBindViewHolder leaves holders unbound.
        notifyDataSetChanged();
    }
    @Override
    public int getItemCount() {
        if (config.enabled) {
            int size = getDataCount();
            // Adds one ad for each full group of span items, so no ad follows a partial group.
            // Example: span 6 with 13 items gives 15 positions, with ads at 6 and 13 and data at
            // the rest.
            return size + (size / config.span);
        }
        return getDataCount();
    }
    @Override
    public int getItemViewType(int position) {
        if (config.enabled && isAdPosition(position)) {
            return TYPE_AD;
        }
        // Positions that are not ads are converted to data indices before the subclass is asked
        // for their type.
        return getDataViewType(toDataPosition(position));
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView=recyclerView;
    }

    // ================= BINDING ================= //
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // ---- Full-span for the loading footer (view type -2) ----
        if (holder.getItemViewType() == -2) {
            // The footer is marked full-span in every layout mode. This only works under a
            // StaggeredGridLayoutManager, as markFullSpan checks.
            markFullSpan(holder);
        }

        if (layoutMode == 1) {

            // Everything that is not an ad, the footer included, goes to the subclass with its
            // data index.
            if (config.enabled && getItemViewType(position) == TYPE_AD) {
                bindAdHolder(holder);
            } else {
                bindDataHolder(holder, toDataPosition(position));
            }
        }
    }

    /** Bind real content */
    protected abstract void bindDataHolder(
            RecyclerView.ViewHolder holder,
            int dataPosition
    );

    /** Ad binding logic */
    private void bindAdHolder(RecyclerView.ViewHolder holder) {

        if (listType == 333) {
            Log.d("staggeredrecycler","onBindViewHolder: called");
            // List type 333 needs a StaggeredGridLayoutManager, because these layout params are
            // cast without the instanceof check that markFullSpan uses.
            StaggeredGridLayoutManager.LayoutParams lp =
                    (StaggeredGridLayoutManager.LayoutParams)
                            holder.itemView.getLayoutParams();
            lp.setFullSpan(false);
        }
        // The cast holds because TYPE_AD views come from createAdViewHolder while ads are enabled,
        // and this method is called only in that case.
        loadBannerAd((AdViewHolder) holder);
    }
    protected void markFullSpan(RecyclerView.ViewHolder holder) {
        ViewGroup.LayoutParams p = holder.itemView.getLayoutParams();
        if (p instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams lp =
                    (StaggeredGridLayoutManager.LayoutParams) p;
            lp.setFullSpan(true);
            holder.itemView.setLayoutParams(lp);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        Log.d("staggered","onCreateViewHolder: called");

        // The footer's minimum height is the RecyclerView's current height, so it fills the
        // visible area of the list.
        if (viewType == -2) {
            View v = inflater.inflate(
                    loadingLayoutRes,
                    (ViewGroup) parent.getParent(),
                    false);
            v.setMinimumHeight(parent.getHeight());
            return new RecyclerView.ViewHolder(v) {};
        }

        // If ads are disabled, type 900 falls through to the subclass like any other type.
        if (viewType == TYPE_AD && config.enabled) {
            return createAdViewHolder(parent);
        }

        return createDataHolder(parent, viewType);
    }

    // ================= VIEW HOLDERS ================= //

    public RecyclerView.ViewHolder createAdViewHolder(ViewGroup parent) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        View adView = inflater.inflate(
                config.layoutRes, parent, false);

        // The outline layout must contain config.containerId. A framelayoutholder_150 view is
        // added into it, and AdViewHolder then looks up adFrameLayoutHolder in the combined tree.
        ViewGroup frame = adView.findViewById(config.containerId);
        LinearLayout adFrame =
                (LinearLayout) inflater.inflate(
                        R.layout.framelayoutholder_150,
                        parent,
                        false);

        frame.addView(adFrame);
        return new AdViewHolder(adView);
    }

    protected abstract RecyclerView.ViewHolder createDataHolder(
            ViewGroup parent,
            int viewType
    );

    protected abstract int getDataViewType(int dataPosition);

    protected abstract int getDataCount();

    // ================= ADS ================= //

    private void loadBannerAd(AdViewHolder holder) {
        try {
            // A fresh loader is made on every bind, so each bind or rebind of an ad slot requests
            // a new ad into the same frame.
            NativeAdLoader adsController = new NativeAdLoader();
            adsController.init();
            adsController.setAdParams(
                    adWidth,
                    adUnitId,
                    adType,
                    adHeight
            );
            adsController.load(
                    holder.adFrame.findViewById(
                            R.id.adFrameLayoutHolder),
                    context,
                    new NativeAdLoader.AdLoadListener() {
                        @Override
                        public void onAdLoaded(boolean status, View view) throws Exception {
                            // Only a reported failure swaps in a smart banner in the same frame; a
                            // successful load needs nothing more here.
                            if (!status) {
                                // FALLBACK BANNER
                                BannerAdController adsController = new BannerAdController(context);
                                adsController.setAdSize(
                                        "SMART_BANNER"
                                );
                                adsController.setContainer(
                                        holder.adFrame.findViewById(
                                                R.id.adFrameLayoutHolder)
                                );
                                adsController.load();
                            }
                        }
                    }
            );
        } catch (Exception e) {
            // Exceptions thrown while setting up or starting the native load end up here and show
            // promo items instead. Failures reported through the listener go to the banner.
            showPromoFallback(
                    context,
                    holder.adFrame.findViewById(
                            R.id.adFrameLayoutHolder)
            );
        }
    }

    private void showPromoFallback(Context context, View view) {
        try {
            // The promo controller starts with the container set to GONE and gets one callback
            // result. Only an explicit false then hands the same view to FallbackAdHelper.
            List<PromoItem> promoItemList = AppUtils.getPromoItems(context,true);
            PromoAppsController promoAppsController = new PromoAppsController();
            promoAppsController.setItemLayout(R.layout.promo_itemlayout);
            promoAppsController.setDisplayMode(1);
            promoAppsController.setContainer(view);
            promoAppsController.setVisibility(View.GONE);
            promoAppsController.setItems(promoItemList);
            promoAppsController.setCallback(new ResultCallback<Boolean>() {
                @Override
                public void onResult(Boolean status) {
                    if (status != null && !status) {
                        FallbackAdHelper.show(context, view, 15);
                    }
                }
            });

            promoAppsController.build();
            promoAppsController.show(context);
        } catch (Exception e) {
            // Errors are printed, and the ad slot keeps whatever content it already had.
            e.printStackTrace();
        }
    }

    // ================= HOLDERS ================= //

    private static class AdViewHolder extends RecyclerView.ViewHolder {
        LinearLayout adFrame;

        AdViewHolder(View v) {
            super(v);
            // The lookup starts from the root view, so it also finds the frame that
            // createAdViewHolder added.
            adFrame = v.findViewById(R.id.adFrameLayoutHolder);
        }
    }
}
