/*
 * Holds the current app settings as static flags, each written by its setter and read through its
 * paired getter. PreferencesManager.readPreferences fills every flag from the stored preferences.
 * Until that runs, each flag is false, the Java default for a static boolean.
 */
package norletro.game.com.Managers;

public class StateManager
{
    private static boolean hints;
    private static boolean solutions;
    /**
     * Read through keepScreenOn rather than a getter named after the field.
     */
    private static boolean wakeLock;
    private static boolean materialUi;
    private static boolean interstitial;
    /**
     * Set from the wantGooglePlay preference, which defaults to false.
     */
    private static boolean googlePlay;

    public static void setHintsState(boolean hintsState)
    {
        hints = hintsState;
    }

    public static boolean isHintsActivated()
    {
        return hints;
    }

    public static void setSolutionsState(boolean solutionsState)
    {
        solutions = solutionsState;
    }

    public static boolean isSolutionsActivated()
    {
        return solutions;
    }

    public static void setWakeLock(boolean wakeLockState)
    {
        wakeLock = wakeLockState;
    }

    public static boolean keepScreenOn()
    {
        return wakeLock;
    }

    public static void setUseMaterialUi(boolean useMaterial)
    {
        materialUi = useMaterial;
    }

    public static boolean useMaterialUi()
    {
        return materialUi;
    }

    public static void setUseInterstitial(boolean use)
    {
        interstitial = use;
    }

    public static boolean useInterstitial()
    {
        return interstitial;
    }

    public static void setWantGooglePlay(boolean want)
    {
        googlePlay = want;
    }

    public static boolean wantGooglePlay()
    {
        return googlePlay;
    }
}
