/*
 * Drives the riddle page through the UI in the Material and Toon looks, using AppTestBase to
 * launch, open riddles and advance the clock. Answers are typed and then sent with the Enter key
 * or the validate button. The tests check the error text, the shake animation, the congratulations
 * panel or dialog and its buttons, the stored progress row and the solved count. Hint and solution
 * buttons are checked against the prefHints and prefSolutions preferences, and notes against the
 * notes_0 table. Dialog contents are read back through Robolectric shadows.
 */
package norletro.game.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import norletro.game.com.Libs.DBHelper;
import norletro.game.com.Managers.RiddleManager;
import norletro.game.com.Types.Riddle;

public class AnswerTest extends AppTestBase {


    /**
     * page() finds the page whose title matches the current riddle, so this follows the pager
     * after a swipe.
     */
    private EditText answer() {
        return page().findViewById(R.id.riddleAnswer);
    }

    /**
     * With enter, only an ACTION_UP Enter event is sent; otherwise the validate button is clicked.
     * Both routes must reach the same answer check.
     */
    private void type(String text, boolean enter) {
        answer().setText(text);
        if (enter)
            answer().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        else
            page().findViewById(R.id.riddleValidAnswer).performClick();
    }

    /**
     * Waits 3000 ms of app time so the panel or dialog animations triggered by the click finish.
     */
    private void tap(View v, int id) {
        v.findViewById(id).performClick();
        idle(3000);
    }

    /**
     * Same conversion the app uses for speech and sharing text, so HTML from the riddles can be
     * compared with what the views show.
     */
    private static String plain(String html) {
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY).toString().trim();
    }

    /**
     * The shadow records which resource a drawable was inflated from, so backgrounds and images
     * can be compared by id.
     */
    private static int resId(Drawable d) {
        return shadowOf(d).getCreatedFromResId();
    }

    /**
     * Exactly one row for the riddle, and its enigme_state must be 1.
     */
    private void assertStored(int type, int id) {
        try (Cursor c = DBHelper.getDb().rawQuery("SELECT enigme_state FROM progress_" + type + " WHERE enigme_id=" + id, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals(1, c.getInt(0));
        }
    }

    private void assertRowStars(int star, boolean... solved) {
        // Waits until the list shows one row per flag before reading backgrounds.
        waitFor(() -> list() != null && list().getChildCount() == solved.length);
        for (int i = 0; i < solved.length; i++) {
            Drawable bg = list().getChildAt(i).findViewById(R.id.rowRiddleProgress).getBackground();
            // A row counts as starred only if it has a background inflated from the given star
            // drawable.
            assertEquals(solved[i], bg != null && resId(bg) == star);
        }
    }

    /** Material AlertDialog of a hint/solution: its title and the plain text of its web view. */
    private String[] materialDialog() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // The web view's loaded data is read from its shadow; it comes URL-encoded.
        String data = shadowOf((WebView) shadowOf(d).getView()).getLastLoadData().data;
        // Decoded as UTF-8 first, then stripped of markup, so it can be compared with string
        // resources or plain solutions.
        String text = plain(URLDecoder.decode(data, StandardCharsets.UTF_8));
        // Dismissed here, so each call consumes the dialog it reads; the title is still readable
        // from the shadow afterwards.
        d.dismiss();
        return new String[]{shadowOf(d).getTitle().toString(), text};
    }

    /** Toon dialog: title and content. */
    private String[] toonDialog() {
        // Toon dialogs are plain Dialogs with their own title and content views; the dialog is
        // left open for the caller to close or tap.
        Dialog d = ShadowDialog.getLatestDialog();
        return new String[]{((TextView) d.findViewById(R.id.dialogTitle)).getText().toString(),
                ((TextView) d.findViewById(R.id.dialogContent)).getText().toString()};
    }

    /**
     * commit writes synchronously, so the values are in place before launch reads them.
     */
    private void setPrefs(boolean hints, boolean solutions) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("prefHints", hints).putBoolean("prefSolutions", solutions).commit();
    }

    /** Material look: no answer, wrong answer, right answer with congratulations, progress, star, next and list buttons. */
    @Test
    public void materialAnswering() {
        launch(true);
        openRiddle(0, 0);
        View p = page();
        // An empty answer gives the noAnswer error.
        type("", false);
        assertEquals(str(R.string.noAnswer), answer().getError().toString());
        // A wrong answer sent with Enter starts an animation on the field and sets the badAnswer
        // error.
        type("8", true);
        assertNotNull(answer().getAnimation());
        assertEquals(str(R.string.badAnswer), answer().getError().toString());

        // The right answer opens the congratulations panel with the solution as plain text.
        type("7", true);
        assertEquals(plain(RiddleManager.getRiddlesList(0).get(0).solution),
                ((TextView) p.findViewById(R.id.riddleCongratsContent)).getText().toString().trim());
        assertStored(0, 0);
        assertEquals(1, RiddleManager.getRiddleTypesList().get(0).solvedRiddles);
        // The solved star stays hidden while the panel is open and appears only after the centre
        // button closes it.
        assertEquals(View.GONE, p.findViewById(R.id.riddleStarImageView).getVisibility());
        tap(p, R.id.riddleCongratsCenterButton);
        assertNull(p.findViewById(R.id.riddleCongratsContent));
        assertEquals(View.VISIBLE, p.findViewById(R.id.riddleStarImageView).getVisibility());

        // Answering an already solved riddle still opens the panel; the right button moves to
        // riddle 1.
        type("7", false);
        tap(p, R.id.riddleCongratsRightButton);
        assertEquals(RiddleManager.getRiddlesList(0).get(1).title,
                ((TextView) page().findViewById(R.id.riddleTitleTextView)).getText().toString());
        // "Le second !" is accepted; the left button goes back to the list, where rows 0 and 1 now
        // carry the star.
        type("Le second !", false);
        tap(page(), R.id.riddleCongratsLeftButton);
        assertRowStars(R.drawable.star, true, true, false);
        assertStored(0, 1);
        assertEquals(2, RiddleManager.getRiddleTypesList().get(0).solvedRiddles);
    }

    /** Toon look: the same path with the congratulations dialog and its next and list buttons. */
    @Test
    public void toonAnswering() {
        launch(false);
        // The Toon title screen needs extra time for its animations before a riddle is opened.
        idle(3000);
        openRiddle(3, 1);
        // Here the empty answer is sent with Enter, the reverse of the Material test.
        type("", true);
        assertEquals(str(R.string.noAnswer), answer().getError().toString());
        type("un kayak", false);
        assertNotNull(answer().getAnimation());
        assertEquals(str(R.string.badAnswer), answer().getError().toString());

        // The exact answer with spaced letters solves riddle 1, and the dialog's content includes
        // the plain solution.
        type("K a y a k", true);
        String[] d = toonDialog();
        assertEquals(str(R.string.congratulations), d[0]);
        assertTrue(d[1].contains(plain(RiddleManager.getRiddlesList(3).get(1).solution)));
        assertStored(3, 1);
        assertEquals(1, RiddleManager.getRiddleTypesList().get(3).solvedRiddles);
        // The next button is searched in the dialog's decor view; it moves the pager to riddle 2.
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialogNextButton);
        assertEquals(RiddleManager.getRiddlesList(3).get(2).title,
                ((TextView) page().findViewById(R.id.riddleTitleTextView)).getText().toString());

        // "Un oiseau." solves riddle 2; the list button shows rows 1 and 2 starred and row 0 not.
        type("Un oiseau.", false);
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialogListButton);
        assertRowStars(R.drawable.toon_star, false, true, true);
        assertEquals(2, RiddleManager.getRiddleTypesList().get(3).solvedRiddles);
    }

    /** Material look: hints off refused, solutions on shown, an empty hint says so once the riddle is solved. */
    @Test
    public void materialHintAndSolution() {
        // Hints off and solutions on, set before launch.
        setPrefs(false, true);
        launch(true);
        openRiddle(2, 2);
        View p = page();
        // The hint button shows the inactive background and the solution button the active one.
        assertEquals(R.drawable.float_button_inactive, resId(p.findViewById(R.id.riddleHintButton).getBackground()));
        assertEquals(R.drawable.float_button, resId(p.findViewById(R.id.riddleSolutionButton).getBackground()));

        // With hints off, the hint button shows a dialog titled with the app name that holds the
        // helpSolutions text.
        tap(p, R.id.riddleHintButton);
        String[] d = materialDialog();
        assertEquals(str(R.string.app_name), d[0]);
        assertEquals(str(R.string.helpSolutions), d[1]);
        tap(p, R.id.riddleSolutionButton);
        d = materialDialog();
        assertEquals(str(R.string.solutionTitle), d[0]);
        assertEquals(plain(RiddleManager.getRiddlesList(2).get(2).solution), d[1]);

        // "La rivière" solves riddle 2; once the centre button closes the panel, the hint dialog
        // shows hintTitle with the noHint text.
        type("La rivière", false);
        tap(p, R.id.riddleCongratsCenterButton);
        tap(p, R.id.riddleHintButton);
        d = materialDialog();
        assertEquals(str(R.string.hintTitle), d[0]);
        assertEquals(str(R.string.noHint), d[1]);
    }

    /** Toon look: hints on shown, solutions off refused, the solution shown once the riddle is solved. */
    @Test
    public void toonHintAndSolution() {
        // No preferences are set, so the defaults apply: the hint button is active and the
        // solution button shows its disabled image.
        launch(false);
        idle(3000);
        openRiddle(0, 0);
        View p = page();
        Riddle r = RiddleManager.getRiddlesList(0).get(0);
        assertEquals(R.drawable.toon_menu_hint_button, resId(((ImageView) p.findViewById(R.id.riddleHintButton)).getDrawable()));
        assertEquals(R.drawable.toon_menu_not_solution_button, resId(((ImageView) p.findViewById(R.id.riddleSolutionButton)).getDrawable()));

        tap(p, R.id.riddleHintButton);
        String[] d = toonDialog();
        assertEquals(str(R.string.hintTitle), d[0]);
        assertTrue(d[1].contains(plain(r.hint)));
        tap(p, R.id.riddleSolutionButton);
        d = toonDialog();
        // While the riddle is unsolved, the solution button only explains, with the information
        // title and the helpSolutions text.
        assertEquals(str(R.string.informationTitle), d[0]);
        assertTrue(d[1].contains(str(R.string.helpSolutions)));

        // Solving opens the congratulations dialog, which is dismissed before the solution is
        // asked for again.
        type("7", false);
        ShadowDialog.getLatestDialog().dismiss();
        tap(p, R.id.riddleSolutionButton);
        d = toonDialog();
        assertEquals(str(R.string.solutionTitle), d[0]);
        assertTrue(d[1].contains(plain(r.solution)));
    }

    /** A note typed with the on-screen keyboard (no key events) is saved once per riddle, updated, cleared, and shown again when the riddle is reopened. */
    private void notesKeptPerRiddle(boolean material) {
        launch(material);
        idle(3000);
        openRiddle(0, 1);
        EditText note = page().findViewById(R.id.riddleNoteEdit);
        // Two setText calls with no key events: the note must be saved from the text change
        // itself, and the second must update the one row, not add one.
        note.setText("first");
        note.setText("it's the runner");
        try (Cursor c = DBHelper.getDb().rawQuery("SELECT enigme_id, note FROM notes_0", null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals(1, c.getInt(0));
            assertEquals("it's the runner", c.getString(1));
        }

        // Going back and reopening the riddle must show the stored note.
        back();
        openRiddle(0, 1);
        note = page().findViewById(R.id.riddleNoteEdit);
        assertEquals("it's the runner", note.getText().toString());
        // Clearing the field must clear the stored note, so reopening shows an empty field.
        note.setText("");
        back();
        openRiddle(0, 1);
        assertEquals("", ((EditText) page().findViewById(R.id.riddleNoteEdit)).getText().toString());
        // openRiddle goes straight to the list, so no back is needed; riddle 2 has its own empty
        // note, not riddle 1's.
        openRiddle(0, 2);
        assertEquals("", ((EditText) page().findViewById(R.id.riddleNoteEdit)).getText().toString());
    }

    /** Notes in the Material look. */
    @Test
    public void materialNotesKeptPerRiddle() {
        notesKeptPerRiddle(true);
    }

    /** Notes in the Toon look. */
    @Test
    public void toonNotesKeptPerRiddle() {
        notesKeptPerRiddle(false);
    }
}
