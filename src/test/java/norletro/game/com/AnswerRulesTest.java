/*
 * Tests RiddleManager.checkAnswer against the bundled riddles, one test per kind of answer, then
 * what a right answer leaves behind: one progress row, the solved count of its category and the
 * overall and per-category percentages. checkAnswer both judges the answer and records the riddle
 * as solved, so later assertions read that side effect back through DBHelper.getDb() and
 * getRiddleTypesList().
 */
package norletro.game.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import norletro.game.com.Libs.DBHelper;
import norletro.game.com.Managers.RiddleManager;

@RunWith(RobolectricTestRunner.class)
public class AnswerRulesTest {
    @Before
    public void load() {
        // The database is opened before the riddles are loaded; the tests later query
        // DBHelper.getDb() directly to see what checkAnswer wrote.
        Context context = RuntimeEnvironment.getApplication();
        DBHelper.init(context);
        RiddleManager.init(context, false);
    }

    /**
     * type is the category index and id the riddle's position in it; true means accepted, and an
     * accepted answer is also recorded.
     */
    private static boolean ok(int type, int id, String answer) {
        return RiddleManager.checkAnswer(type, id, answer);
    }

    /** Numeric answers: digits only, compared by value, however many digits are typed. */
    @Test
    public void numericAnswers() {
        // "07" against 7 passes: the digits are compared as a number, so the leading zero is
        // ignored.
        assertTrue(ok(0, 0, "07"));
        assertTrue(ok(4, 2, "4100"));
        assertFalse(ok(0, 0, "8"));
        // A trailing space is refused here, whereas text answers ignore extra spaces.
        assertFalse(ok(0, 0, "7 "));
        assertFalse(ok(0, 0, "sept"));
        assertFalse(ok(0, 0, "-7"));
        // Letter O in place of zero, so not all digits.
        assertFalse(ok(4, 2, "41OO"));
        // Twenty digits, beyond the range of a long; the answer must be refused.
        assertFalse(ok(0, 0, "12345678901234567890"));
    }

    /** Text answers: case, accents, punctuation, digits and extra spaces are ignored. */
    @Test
    public void textAnswers() {
        assertTrue(ok(0, 2, "Mère"));
        // Case, accent, apostrophe, the "!" and extra spaces are ignored, and the word may sit
        // among other words.
        assertTrue(ok(0, 2, "  C'est sa   MÈRE !"));
        // The digit and the full stop are dropped, leaving "un trou".
        assertTrue(ok(2, 0, "un trou1."));
        assertFalse(ok(0, 2, "père"));
        // Letters split by spaces are not joined for text answers, unlike exact answers.
        assertFalse(ok(0, 2, "m e r e"));
        assertFalse(ok(2, 0, "tour"));
    }

    /** Exact answers: the word alone, whatever its spaces, case and punctuation. */
    @Test
    public void exactAnswers() {
        // Spaces are removed entirely for exact answers, so the letters join into the word.
        assertTrue(ok(3, 1, "k a y a k"));
        assertTrue(ok(3, 1, "Kayak !"));
        assertTrue(ok(4, 1, "AU"));
        // An extra word is refused, unlike text answers.
        assertFalse(ok(3, 1, "un kayak"));
        assertFalse(ok(3, 1, "kayaks"));
        assertFalse(ok(4, 1, "eau"));
    }

    /** Multiple answers: any listed word in the text, any listed number alone, however many digits are typed. */
    @Test
    public void multipleAnswers() {
        assertTrue(ok(0, 1, "Deuxième"));
        assertTrue(ok(0, 1, "le second"));
        assertTrue(ok(2, 1, "Un réveil"));
        assertTrue(ok(2, 1, "l'Horloge"));
        // The hyphen counts as a separator, so "Mont-Blanc" and "mont   blanc" both match.
        assertTrue(ok(5, 2, "Le Mont-Blanc"));
        assertTrue(ok(5, 2, "mont   blanc"));
        assertFalse(ok(0, 1, "premier"));
        assertTrue(ok(1, 1, "42"));
        assertTrue(ok(1, 1, "024"));
        assertTrue(ok(6, 1, "7"));
        assertFalse(ok(1, 1, "33"));
        // Two numbers in one answer are refused even though one of them is listed.
        assertFalse(ok(1, 1, "24 42"));
        assertFalse(ok(1, 1, "vingt-quatre"));
        assertFalse(ok(1, 1, "424242424242424242424242"));
    }

    /** A riddle answered right twice is stored and counted once. */
    @Test
    public void correctAnswerCountedOnce() {
        // The second right answer differs only in case; it is still accepted but must not add a
        // row.
        assertTrue(ok(2, 0, "trou"));
        assertTrue(ok(2, 0, "Trou"));
        // One row only, for riddle 0, with state 1 marking it solved.
        try (Cursor c = DBHelper.getDb().rawQuery("SELECT enigme_id, enigme_state FROM progress_2", null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals(0, c.getInt(0));
            assertEquals(1, c.getInt(1));
        }
        assertEquals(1, RiddleManager.getRiddleTypesList().get(2).solvedRiddles);
    }

    /** Progress: the overall figure is rounded (5 of 24 = 20.8 → 21), each category's truncated (2 of 3 → 66). */
    @Test
    public void progressPercentages() {
        // Nothing is solved yet at the start.
        assertEquals(0, RiddleManager.getTotalPercentageProgress());
        // The results of these calls are not asserted, but each is a right answer, and the figures
        // below need all five recorded.
        ok(0, 0, "7");
        ok(0, 1, "second");
        ok(1, 0, "5");
        ok(3, 1, "kayak");
        ok(7, 0, "blanc");
        // 5 solved of 24: 5 / 24 = 20.83, rounded to 21.
        assertEquals(21, RiddleManager.getTotalPercentageProgress());
        // Category 0 has 2 of 3 solved: 66.67, truncated to 66; categories 1, 3 and 7 have 1 of 3:
        // 33.33, truncated to 33.
        assertEquals(Arrays.asList(66, 33, 0, 33, 0, 0, 0, 33), RiddleManager.getAllPercentageProgress());
    }
}
