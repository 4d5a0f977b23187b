/*
 * Robolectric tests for the dialogs the title may show: the ad choice, the rate prompt and the
 * question about the new look on upgrade. The title is created again by opening the settings and
 * going back, and each creation can show one of these dialogs. The dialogs are identified by their
 * message or title resources. Preferences are read through the application context, so the tests
 * can seed them before any activity exists.
 */
package norletro.game.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import norletro.game.com.Fragments.PreferencesFragment;

public class TitleDialogsTest extends AppTestBase {

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private AlertDialog latest() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private String message(AlertDialog dialog) {
        // A missing dialog gives "" so that comparisons with message resources fail instead of
        // throwing.
        return dialog == null ? "" : String.valueOf(shadowOf(dialog).getMessage());
    }

    private void backToTitle() {
        back();
        waitFor(() -> view(R.id.titlePlayButton) != null);
    }

    /** Opens the settings and comes back, which creates the title again. */
    private void retitle() {
        click(R.id.titlePrefsButton);
        backToTitle();
    }

    private boolean rateShownByNextTitle() {
        AlertDialog before = latest();
        retitle();
        // latest() keeps returning an older dialog when the new title shows none. The identity
        // check makes sure only a dialog shown by this title counts.
        return latest() != before && str(R.string.rateMsg).equals(message(latest()));
    }

    /** The askpubint preference counts title creations; the ad choice comes on the 7th only, turns interstitials off, opens the settings; later titles go to the rate dialog. */
    @Test
    public void adChoiceOnSeventhTitleOnly() {
        launch(true);
        for (int i = 1; i < 7; i++) {
            // The counter equals the number of titles created so far: 1 at launch, then one more
            // per retitle. The seventh title therefore brings the choice.
            assertEquals(i, prefs().getInt("askpubint", 0));
            assertNotEquals(str(R.string.pubChoiceText), message(latest()));
            retitle();
        }
        AlertDialog choice = latest();
        assertEquals(str(R.string.pubChoiceTitle), shadowOf(choice).getTitle().toString());
        // By the time the choice is shown, askpub and prefInterstitial are already stored as
        // false, before any button is pressed.
        assertFalse(prefs().getBoolean("askpub", true));
        assertFalse(prefs().getBoolean("prefInterstitial", true));
        choice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(1000);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof PreferencesFragment);
        backToTitle();
        assertEquals(str(R.string.rateMsg), message(latest()));
        // After the choice, askpubint is stored as 99.
        assertEquals(99, prefs().getInt("askpubint", 0));
    }

    /** Once the ad choice is made, the title offers to rate; "rate" opens the market page and marks it rated. */
    @Test
    public void rateOpensMarket() {
        // With askpub false the ad choice is skipped, so the first title offers to rate.
        prefs().edit().putBoolean("askpub", false).commit();
        launch(true);
        AlertDialog rate = latest();
        assertEquals(str(R.string.rateMsg), message(rate));
        rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals(str(R.string.marketLink), market.getDataString());
        assertTrue(prefs().getBoolean("rated", false));
    }

    /** "later" holds the rate dialog for the day; another day brings it back; never once rated or after 30 prompts. */
    @Test
    public void rateDialogAtMostOnceADay() {
        prefs().edit().putBoolean("askpub", false).commit();
        launch(true);
        // The neutral button is "later". It stores today's date as dd/MM/yy and leaves rated
        // false.
        latest().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle(100);
        String today = new SimpleDateFormat("dd/MM/yy", Locale.FRANCE).format(new Date());
        assertEquals(today, prefs().getString("rateLastDay", ""));
        assertFalse(prefs().getBoolean("rated", true));
        assertFalse(rateShownByNextTitle());
        // An old date counts as another day, so the next title asks again.
        prefs().edit().putString("rateLastDay", "01/01/00").commit();
        assertTrue(rateShownByNextTitle());
        prefs().edit().putBoolean("rated", true).commit();
        assertFalse(rateShownByNextTitle());
        // Even when not rated, a rateCount of 30 stops the prompt.
        prefs().edit().putBoolean("rated", false).putInt("rateCount", 30).commit();
        assertFalse(rateShownByNextTitle());
    }

    /** On an upgrade (database there, no AskForNewUI key) the Material title asks about the new look; "yes" restarts in Toon. */
    @Test
    public void upgradeAsksNewLookAndRestartsInToon() {
        launch(true);
        assertNotEquals(str(R.string.changeUIText), message(latest()));
        controller.pause().stop().destroy();
        // A launch before this one left the database in place. Removing AskForNewUI makes the next
        // Material launch act as an upgrade.
        prefs().edit().remove("AskForNewUI").commit();
        launch(true);
        AlertDialog ask = latest();
        assertEquals(str(R.string.changeUIText), message(ask));
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        // "Yes" stores the Toon look and finishes the activity. The test follows the restart
        // intent to check that the Toon title appears.
        assertFalse(prefs().getBoolean("prefMaterialUI", true));
        assertTrue(activity.isFinishing());
        Intent restart = shadowOf(activity).getNextStartedActivity();
        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(MainActivity.class, restart).setup();
        activity = controller.get();
        waitFor(() -> view(R.id.titlePlayButton) != null);
        assertNotNull(view(R.id.toonTitleWindow));
    }
}
