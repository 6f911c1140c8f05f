/*
 * Stand-in for the native ad service, which is not rebuilt here: no ad is ever served. Like an ad
 * library it refuses to load without an ad unit id; with one, it answers no fill.
 */
package common;

import android.content.Context;
import android.view.View;

public class NativeAdLoader {
    private String adUnitId;

    public interface AdLoadListener {
        void onAdLoaded(boolean status, View view) throws Exception;
    }

    public void init() {
    }

    public void setAdParams(int width, String adUnitId, int type, int height) {
        this.adUnitId = adUnitId;
    }

    public void load(View container, Context context, AdLoadListener listener) throws Exception {
        if (adUnitId == null || adUnitId.isEmpty()) {
            throw new IllegalStateException("No ad unit id set");
        }
        listener.onAdLoaded(false, null);
    }
}
