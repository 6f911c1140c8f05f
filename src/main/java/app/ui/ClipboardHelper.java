/*
 * Copies a plain-text string to the system clipboard through one shared, lazily created instance
 * and reports success as a boolean.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.wblapp.stories_for_life_golpo_theke_gaan.R;

public class ClipboardHelper {
    private static ClipboardHelper sInstance;

    private ClipboardHelper() {

    }

    /**
     * Creates the shared instance on the first call and returns that same instance on every later
     * call.
     */
    public static ClipboardHelper getInstance() {
        if (sInstance == null) {
            sInstance = new ClipboardHelper();
        }
        return sInstance;
    }

    @SuppressLint("NewApi")
    public boolean copyToClipboard(Context context, String text) {
        // Any exception from the service lookup, the label lookup or setting the clip is caught
        // and turns the result into false.
        boolean status = true;
        try {
            ClipboardManager clipboard =
                    (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText(context.getResources().getString(R.string.cliplabel), text);
            clipboard.setPrimaryClip(clip);
        } catch (Exception e) {
            status = false;
        }
        return status;
    }
}
