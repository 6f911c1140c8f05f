/*
 * A lazily created singleton whose one query reads the "ads_enabled" flag, counting an unset flag
 * as on.
 */
package common;

import android.preference.PreferenceManager;

import com.techx.App;

/** Ad settings, kept in the app's default SharedPreferences. */
public class AdSettings {
    private static final String KEY_ADS_ENABLED = "ads_enabled";
    private static AdSettings sInstance;

    private AdSettings() {

    }

    public static AdSettings getInstance() {
        if (sInstance == null) {
            sInstance = new AdSettings();
        }
        return sInstance;
    }

    public boolean isAdsEnabled() {
        // The flag is read on every call, so a committed change shows at once; App.getContext must
        // already be set.
        return PreferenceManager.getDefaultSharedPreferences(App.getContext())
                .getBoolean(KEY_ADS_ENABLED, true);
    }
}
