/*
 * Builds rows of promoted-app links into a LinearLayout, then reveals them and reports the
 * outcome. Callers set the container, item layout, mode, items and callback, then call build() and
 * show() in that order. setVisibility, build and show all use the container, so setContainer comes
 * first. With no items, the default empty list, build leaves the container empty and show reports
 * false.
 */
package common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** Shows promoted apps as rows in a LinearLayout; a tap on a row opens the app's store page. */
public class PromoAppsController {
    /**
     * A layout resource whose root must be a TextView, since build casts each inflated row.
     */
    private int itemLayout;
    private int displayMode;
    private LinearLayout container;
    private List<PromoItem> items = new ArrayList<>();
    private ResultCallback<Boolean> callback;

    public void setItemLayout(int itemLayout) {
        this.itemLayout = itemLayout;
    }

    /** Mode 1 stacks the rows one under another; any other mode puts them side by side. */
    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    public void setContainer(View container) {
        this.container = (LinearLayout) container;
    }

    /** The container keeps this visibility until it is shown. */
    public void setVisibility(int visibility) {
        container.setVisibility(visibility);
    }

    public void setItems(List<PromoItem> items) {
        this.items = items;
    }

    public void setCallback(ResultCallback<Boolean> callback) {
        this.callback = callback;
    }

    /** Puts one row per promoted app into the container, in place of what it held. */
    public void build() {
        // Clearing first keeps a repeated build from stacking a second set of rows.
        container.removeAllViews();
        container.setOrientation(displayMode == 1 ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        for (PromoItem item : items) {
            // Inflated against the container to get its layout params but not attached; addView
            // attaches it at the end of the loop.
            TextView row = (TextView) inflater.inflate(itemLayout, container, false);
            row.setText(item.getName());
            row.setOnClickListener(v -> {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + item.getPackageName()));
                // The flag lets the start go through even when the row's context is not an
                // Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                v.getContext().startActivity(intent);
            });
            container.addView(row);
        }
    }

    /** Makes the container visible and reports true when it holds a row, else reports false. */
    public void show(Context context) {
        boolean shown = container.getChildCount() > 0;
        if (shown) {
            container.setVisibility(View.VISIBLE);
        }
        if (callback != null) {
            callback.onResult(shown);
        }
    }
}
