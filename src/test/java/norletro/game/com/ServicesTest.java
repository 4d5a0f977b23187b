/*
 * Robolectric tests for the Google Play sign-in flow, achievements, the Facebook and Twitter
 * buttons, and the banner and interstitial ads, with launch(true) giving the Material look and
 * launch(false) the Toon look. The connect helper clicks a button, expects the connection toast
 * and answers the sign-in activity itself with an account. The achievements helper reads the
 * unlocked IDs from the intent that the Google button starts. The solve helper answers riddles
 * through RiddleManager, so the later connections can unlock the progress achievements. The
 * activity and controller fields are shared through AppTestBase, and some tests destroy one
 * controller and launch another.
 */
package norletro.game.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.LinearLayout;

import androidx.preference.PreferenceManager;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.AchievementsClient;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import norletro.game.com.Managers.RiddleManager;

@Config(instrumentedPackages = "norletro.game.com.MainActivity")
public class ServicesTest extends AppTestBase {

    /**
     * Index i answers riddle i % 3 of type i / 3. For example, index 10, "kayak", is type 3,
     * riddle 1, which is the answer StartTest expects there.
     */
    private static final String[] ANSWERS = {"7", "second", "mere", "5", "24", "20", "trou", "montre",
            "riviere", "chine", "kayak", "oiseau", "5", "au", "4100"};

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(activity);
    }

    private void connect(int button) {
        click(button);
        assertEquals(str(R.string.googlePlayConnection), ShadowToast.getTextOfLatestToast());
        // Sign-in is started for a result, and the test replies itself with RESULT_OK and an
        // account extra. The idle that follows lets the activity handle the reply before
        // wantGooglePlay is checked.
        Intent signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(signIn, Activity.RESULT_OK,
                new Intent().putExtra(GoogleSignIn.EXTRA_ACCOUNT, "player@riddles.example"));
        idle(100);
        assertTrue(prefs().getBoolean("wantGooglePlay", false));
    }

    /**
     * Returns the unlocked achievement IDs carried by the intent that the button starts for a
     * result. A new activity must have been started, or there is no intent to read.
     */
    private List<String> achievements(int button) {
        click(button);
        Intent shown = shadowOf(activity).getNextStartedActivityForResult().intent;
        return Arrays.asList(shown.getStringArrayExtra(AchievementsClient.EXTRA_UNLOCKED_IDS));
    }

    /**
     * Presses the positive button of the newest alert dialog, which confirms the disconnect
     * question in these tests.
     */
    private void yes() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
    }

    /**
     * Works over the half-open range [from, to), and every answer must be accepted.
     */
    private void solve(int from, int to) {
        for (int i = from; i < to; i++)
            assertTrue(RiddleManager.checkAnswer(i / 3, i % 3, ANSWERS[i]));
    }

    /** Material look: achievements need a connection; connect, the settings unlock, show achievements, disconnect after asking. */
    @Test
    public void materialConnectShowAchievementsDisconnect() {
        launch(true);
        idle(2000);
        // Before any connection, the Google button only shows a toast saying there is no
        // connection.
        click(R.id.titleGoogleButton);
        assertEquals(str(R.string.notConnectedToGooglePlay), ShadowToast.getTextOfLatestToast());
        connect(R.id.titleGooglePlayButton);
        click(R.id.titlePrefsButton);
        back();
        // Leaving the settings rebuilds the title, so the test waits for the button to exist
        // again.
        waitFor(() -> view(R.id.titleGoogleButton) != null);
        assertTrue(achievements(R.id.titleGoogleButton).contains(str(R.string.achievement_preferences)));
        // While connected, the Play button asks before disconnecting. Answering yes signs out and
        // stores wantGooglePlay as false.
        click(R.id.titleGooglePlayButton);
        yes();
        assertNull(GoogleSignIn.getLastSignedInAccount(activity));
        assertFalse(prefs().getBoolean("wantGooglePlay", true));
    }

    /** Toon look: the Google button connects, then shows achievements; a long press offers to disconnect. */
    @Test
    public void toonGoogleButtonConnectsThenShowsAchievements() {
        launch(false);
        idle(3000);
        connect(R.id.titleGoogleButton);
        // No achievement has been earned yet, so the unlocked list is empty.
        assertTrue(achievements(R.id.titleGoogleButton).isEmpty());
        view(R.id.titleGoogleButton).performLongClick();
        yes();
        assertNull(GoogleSignIn.getLastSignedInAccount(activity));
        assertFalse(prefs().getBoolean("wantGooglePlay", true));
    }

    /** On connection, the pending list is unlocked and cleared, and each progress threshold unlocks on its own (25% alone, then 25 and 50 at 63%). */
    @Test
    public void connectionUnlocksByProgressAndPendingList() {
        launch(true);
        // Six of the 24 riddles (8 types of 3) are solved, which is 25%.
        solve(0, 6);
        // Clicking while signed out only records the achievement: its count goes to 1 and
        // achievementsToDo is set.
        click(R.id.titleFacebookButton);
        String facebook = str(R.string.achievement_facebook);
        assertEquals(1, prefs().getInt(facebook, 0));
        assertTrue(prefs().getBoolean("achievementsToDo", false));
        // Connecting sends the pending list and clears its flag. It also unlocks achievement_25
        // but not achievement_50 yet.
        connect(R.id.titleGooglePlayButton);
        List<String> ids = achievements(R.id.titleGoogleButton);
        assertTrue(ids.contains(facebook));
        assertTrue(ids.contains(str(R.string.achievement_25)));
        assertFalse(ids.contains(str(R.string.achievement_50)));
        assertFalse(prefs().getBoolean("achievementsToDo", true));
        // Fifteen of 24 solved is 62.5%, shown as 63%, which passes 50 but not 75.
        solve(6, 15);
        // The test disconnects and connects again so that the connection-time unlock runs a second
        // time.
        click(R.id.titleGooglePlayButton);
        yes();
        connect(R.id.titleGooglePlayButton);
        ids = achievements(R.id.titleGoogleButton);
        assertTrue(ids.contains(str(R.string.achievement_50)));
        assertFalse(ids.contains(str(R.string.achievement_75)));
    }

    /** The Facebook/Twitter buttons open their pages, recording the achievement as pending when signed out (both looks). */
    @Test
    public void socialLinksOpenPagesAndRecordAchievements() {
        for (boolean material : new boolean[] {true, false}) {
            // Before the Toon pass, the Material activity from the first pass is torn down.
            if (controller != null)
                controller.pause().stop().destroy();
            launch(material);
            idle(3000);
            click(R.id.titleFacebookButton);
            Intent page = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, page.getAction());
            assertEquals(str(R.string.facebookLink), page.getDataString());
            click(R.id.titleTwitterButton);
            assertEquals(str(R.string.twitterLink), shadowOf(activity).getNextStartedActivity().getDataString());
            assertEquals(1, prefs().getInt(str(R.string.achievement_twitter), 0));
            // Removing the key lets the next pass check for a count of 1 again rather than 2.
            prefs().edit().remove(str(R.string.achievement_twitter)).commit();
        }
    }

    /** The banner goes under the pager unless an interstitial was shown for it (Material play shows it, Toon's first riddle does). */
    @Test
    public void bannerUnderPagerUnlessInterstitialShown() {
        launch(true);
        // Three minutes of idle time make an interstitial due, so the banner placement depends on
        // whether one is shown.
        idle(180_000);
        click(R.id.titlePlayButton);
        waitFor(() -> view(R.id.typesListGlobalLayout) != null);
        // With the Material look, the banner AdView is the first child of the adView layout.
        assertEquals(AdView.class, openRiddle(0).getChildAt(0).getClass());
        controller.pause().stop().destroy();
        launch(false);
        idle(180_000);
        click(R.id.titlePlayButton);
        // Toon's first riddle shows an interstitial, so its banner layout stays empty. The second
        // riddle gets the banner.
        assertEquals(0, openRiddle(0).getChildCount());
        assertEquals(AdView.class, openRiddle(1).getChildAt(0).getClass());
    }

    /**
     * Opens riddle pos of type 0 through the list and returns the adView container of that riddle
     * screen.
     */
    private LinearLayout openRiddle(int pos) {
        activity.showRiddlesList(0);
        idle(3000);
        activity.showRiddle(0, pos);
        idle(3000);
        return (LinearLayout) view(R.id.adView);
    }

    /** An interstitial at most every 3 minutes, none when prefInterstitial is off. */
    @Test
    public void interstitialAtMostEveryThreeMinutes() {
        launch(true);
        idle(180_000);
        assertTrue(activity.showInterstitial());
        // 170 seconds after a shown interstitial is too soon. Another 11 seconds, 181 in all,
        // passes the 3-minute spacing.
        idle(170_000);
        assertFalse(activity.showInterstitial());
        idle(11_000);
        assertTrue(activity.showInterstitial());
        // The preference is written directly, then the settings are opened and left so that the
        // activity reads the new value.
        prefs().edit().putBoolean("prefInterstitial", false).commit();
        click(R.id.titlePrefsButton);
        back();
        idle(200_000);
        assertFalse(activity.showInterstitial());
    }
}
