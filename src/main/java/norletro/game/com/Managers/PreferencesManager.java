/*
 * Keeps the app's default SharedPreferences in one static instance and copies the stored settings
 * into StateManager's flags. init must run before getInstance, which returns null until then.
 * readPreferences reads each flag with a default from a bool resource, except wantGooglePlay,
 * whose default is false.
 */
package norletro.game.com.Managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import androidx.preference.PreferenceManager;

import norletro.game.com.R;

public class PreferencesManager
{
    private static PreferencesManager instance = null;
    private final SharedPreferences preferences;

    private PreferencesManager(Context context)
    {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static void init(Context context)
    {
        // Each call builds a new wrapper that replaces the previous one.
        instance = new PreferencesManager(context);
    }

    public static PreferencesManager getInstance()
    {
        return instance;
    }

    public SharedPreferences.Editor getEditor()
    {
        return preferences.edit();
    }

    public SharedPreferences getPreferences()
    {
        return preferences;
    }
    
    public boolean contains(String key)
    {
    	return preferences.contains(key);
    }
    
    /**
     * StateManager receives copies of these booleans, so later changes to the preferences reach it
     * only when this runs again.
     */
    public void readPreferences(Resources resources)
    {
        // Reading preferences
        StateManager.setHintsState(preferences.getBoolean("prefHints", resources.getBoolean(R.bool.defaultPrefHints)));
        StateManager.setSolutionsState(preferences.getBoolean("prefSolutions", resources.getBoolean(R.bool.defaultPrefSolutions)));
        StateManager.setWakeLock(preferences.getBoolean("prefWakeLock", resources.getBoolean(R.bool.defaultPrefWakeLock)));
        StateManager.setUseMaterialUi(preferences.getBoolean("prefMaterialUI", resources.getBoolean(R.bool.defaultPrefMaterialUI)));
        StateManager.setUseInterstitial(preferences.getBoolean("prefInterstitial", resources.getBoolean(R.bool.defaultPrefInterstitial)));
        
        // Has no resource default, so a missing key reads as false.
        StateManager.setWantGooglePlay(preferences.getBoolean("wantGooglePlay", false));
    }
}
