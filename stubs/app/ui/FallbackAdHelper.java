/*
 * Stand-in for the fallback ad service, which is not rebuilt here: no ad is ever served, so it
 * answers no fill and leaves the view as it is.
 */
package app.ui;

import android.content.Context;
import android.view.View;

public class FallbackAdHelper {

    public static void show(Context context, View view, int type) {
    }
}
