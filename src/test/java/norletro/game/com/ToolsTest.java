/*
 * Checks under Robolectric, in both the Material and Toon looks, the riddle page's tool buttons
 * and the share paths. Each check launches the activity, opens a riddle, clicks a button and
 * inspects the intent the shadows recorded. The next helper takes that intent, and chosen unwraps
 * a chooser to its ACTION_SEND intent. The page's trimmed text from plainText is the reference for
 * both spoken and shared text.
 */
package norletro.game.com;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.ActivityChooserModel;
import android.widget.ShareActionProvider;
import android.widget.TextView;


import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowTextToSpeech;

import norletro.game.com.Types.Riddle;

public class ToolsTest extends AppTestBase {


    /**
     * Each read removes the intent from the shadow's queue, so one call matches one click;
     * launches made through the application context are looked up second.
     */
    private Intent next() {
        Intent i = shadowOf(activity).getNextStartedActivity();
        return i != null ? i : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private Intent chosen(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send;
    }

    /**
     * Trimmed so that surrounding whitespace in the view does not break equality with the spoken
     * or shared text.
     */
    private String plainText(View page) {
        return ((TextView) page.findViewById(R.id.riddleContentTextView)).getText().toString().trim();
    }

    private void checkRiddleTools(boolean material) {
        launch(material);
        Riddle riddle = openRiddle(0, 0);
        View page = page();
        String text = plainText(page);

        page.findViewById(R.id.riddleTTSButton).performClick();
        // The read-aloud button first asks for the engine data check for a result; the test
        // answers it with the pass code, then idles so the app can create its TextToSpeech.
        ShadowActivity.IntentForResult check = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA, check.intent.getAction());
        shadowOf(activity).receiveResult(check.intent, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, null);
        idle(500);
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // The test fires onInit with SUCCESS itself, and only after that is the last spoken text
        // read.
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        String spoken = tts.getLastSpokenText();
        assertEquals(text, spoken);
        // No "<" means markup was stripped before speaking, not only that the text matches the
        // view.
        assertFalse(spoken.contains("<"));
        assertTrue(spoken.contains("Combien y a-t-il"));

        page.findViewById(R.id.riddleCalcButton).performClick();
        // The buttons run in a fixed order and each click's intent is consumed at once, so a
        // leftover intent would shift every later check.
        Intent calc = next();
        assertEquals(Intent.ACTION_MAIN, calc.getAction());
        assertEquals("com.android.calculator2", calc.getComponent().getPackageName());

        page.findViewById(R.id.riddleSignalButton).performClick();
        Intent mail = chosen(next());
        assertArrayEquals(new String[] {activity.getString(R.string.emailCave)},
                mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(activity.getString(R.string.emailErrorTitle) + riddle.title,
                mail.getStringExtra(Intent.EXTRA_SUBJECT));

        page.findViewById(R.id.riddleFacebookButton).performClick();
        // The expected link is a fixed string, so any change to how riddle links are built must
        // change it here.
        assertEquals("http://www.riddles.example/index.php?seg0=riddles&seg1=riddle&seg2=0&seg3=1",
                chosen(next()).getStringExtra(Intent.EXTRA_TEXT));
    }

    /** Read aloud, calculator, problem report and Facebook link, Material look. */
    @Test
    public void materialRiddleTools() {
        checkRiddleTools(true);
    }

    /** The same buttons in the Toon look. */
    @Test
    public void toonRiddleTools() {
        checkRiddleTools(false);
    }

    private void checkSubmitMail(boolean material) {
        launch(material);
        // Lets 3000 ms of scheduler time pass, so anything the title screen posts at launch has
        // run before the click.
        idle(3000);
        click(R.id.titleEmailButton);
        Intent mail = chosen(next());
        assertArrayEquals(new String[] {activity.getString(R.string.emailCave)},
                mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(activity.getString(R.string.submitRiddleObject), mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    /** Submitting a riddle by e-mail from the title, both looks. */
    @Test
    public void submitRiddleByMail() {
        checkSubmitMail(true);
        // Tears down the first activity so the second look starts from a fresh launch with its own
        // started-intent queue.
        tearDownActivity();
        checkSubmitMail(false);
    }

    private void checkShareText(Intent send, Riddle riddle, View page) {
        assertEquals("text/plain", send.getType());
        String shared = send.getStringExtra(Intent.EXTRA_TEXT);
        // Expected shape is app name, riddle title and page text joined by " - ", for example
        // "Name - La fratrie - text".
        assertEquals(activity.getString(R.string.app_name) + " - " + riddle.title + " - " + plainText(page), shared);
        assertFalse(shared.contains("<"));
    }

    /** The Material riddle menu's share action carries the riddle shown, after a swipe too, as plain text. */
    @Test
    public void materialShareMenu() {
        launch(true);
        openRiddle(0, 2);
        // Rebuilding the menu and idling makes the options menu exist before its share item is
        // read.
        activity.invalidateOptionsMenu();
        idle(100);
        // Moves one page past the riddle opened at index 2; the title check proves the share
        // intent follows the pager.
        swipe(1);
        Riddle riddle = currentRiddle();
        assertEquals("La fratrie", riddle.title);
        ShareActionProvider provider = (ShareActionProvider) shadowOf(activity).getOptionsMenu()
                .findItem(R.id.menuShare).getActionProvider();
        assertNotNull(provider);
        // Reads the intent that the provider set on the chooser model under "share_history.xml".
        Intent send = ActivityChooserModel.get(activity, "share_history.xml").getIntent();
        checkShareText(send, riddle, page());
    }

    /** The Toon share button opens a chooser over the riddle as plain text. */
    @Test
    public void toonShareButton() {
        launch(false);
        Riddle riddle = openRiddle(0, 2);
        click(R.id.riddleSocialButton);
        checkShareText(chosen(next()), riddle, page());
    }
}
