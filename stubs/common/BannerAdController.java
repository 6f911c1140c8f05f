/*
 * Stand-in for the banner ad service, which is not rebuilt here: no ad is ever served, so a load
 * answers no fill and leaves the container as it is.
 */
package common;

import android.content.Context;
import android.view.View;

public class BannerAdController {

    public BannerAdController(Context context) {
    }

    public void setAdSize(String adSize) {
    }

    public void setContainer(View container) {
    }

    public void load() {
    }
}
