/*
 * Static helpers: a folder path under the app's external files folder, and the list of promoted
 * apps. That list is built from two parallel string arrays and can leave out apps that are already
 * installed.
 */
package common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import com.wblapp.stories_for_life_golpo_theke_gaan.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AppUtils {

    /** The folder suffix inside the app's external files folder, made if missing. */
    public static String getStorageDir(Context context, String suffix) {
        File dir = new File(context.getExternalFilesDir(null), suffix);
        // mkdirs does nothing when the folder already exists; the path is returned either way.
        dir.mkdirs();
        return dir.getPath();
    }

    /** The promoted apps of R.array.promo_names and R.array.promo_packages. */
    public static List<PromoItem> getPromoItems(Context context, boolean skipInstalled) {
        Resources resources = context.getResources();
        String[] names = resources.getStringArray(R.array.promo_names);
        String[] packages = resources.getStringArray(R.array.promo_packages);
        List<PromoItem> items = new ArrayList<>();
        // The two arrays pair up by index and the loop runs over names, so promo_packages must be
        // at least as long.
        for (int i = 0; i < names.length; i++) {
            // With skipInstalled false every entry is kept.
            if (!skipInstalled || !isInstalled(context, packages[i])) {
                items.add(new PromoItem(names[i], packages[i]));
            }
        }
        return items;
    }

    private static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
