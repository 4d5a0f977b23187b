/*
 * Tests DBHelper.init on a fresh database, on an older one built by hand at version 74, and on a
 * path that cannot be opened. SystemManager.init runs before each test. The tests expect init to
 * return true only from the run that creates the database. They inspect sqlite_master and the
 * table rows through DBHelper.getDb().
 */
package norletro.game.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import norletro.game.com.Libs.DBHelper;
import norletro.game.com.Managers.SystemManager;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {
    private Context ctx;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        SystemManager.init(ctx);
    }

    /**
     * Row count of a query; the cursor is closed by try-with-resources.
     */
    private int count(String sql) {
        try (Cursor c = DBHelper.getDb().rawQuery(sql, null)) {
            return c.getCount();
        }
    }

    /**
     * Fails the test if the changelog row is missing.
     */
    private int changelog() {
        try (Cursor c = DBHelper.getDb().rawQuery("SELECT state_value FROM state WHERE state_name = 'changelog'", null)) {
            assertTrue(c.moveToFirst());
            return c.getInt(0);
        }
    }

    /** DB rule: the first init creates 8 progress/notes pairs and the changelog state; the next one only opens. */
    @Test
    public void firstInitCreatesTables() {
        assertTrue(DBHelper.init(ctx));
        // "_" is a LIKE wildcard, so it is escaped; otherwise names with any character after
        // "progress" would also match.
        assertEquals(8, count("SELECT name FROM sqlite_master WHERE type = 'table' AND name LIKE 'progress\\_%' ESCAPE '\\'"));
        assertEquals(8, count("SELECT name FROM sqlite_master WHERE type = 'table' AND name LIKE 'notes\\_%' ESCAPE '\\'"));
        // UNION ALL adds up the rows of all three tables: the single row is the changelog state,
        // so progress_7 and notes_7 start empty.
        assertEquals(1, count("SELECT * FROM progress_7 UNION ALL SELECT * FROM notes_7 UNION ALL SELECT * FROM state"));
        assertEquals(0, changelog());
        // Closed before the second init, which then finds the file already there and returns
        // false.
        DBHelper.getDb().close();
        assertFalse(DBHelper.init(ctx));
    }

    /** DB rule: upgrading an older database keeps the progress, adds the missing tables and resets the changelog. */
    @Test
    public void upgradeKeepsProgress() {
        // Builds an older database by hand, with only state and progress_0, a changelog of 1 and a
        // solved riddle 2.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(ctx.getDatabasePath("enigmes.db"), null);
        old.execSQL("CREATE TABLE state (id integer primary key autoincrement, state_name text, state_value int)");
        old.execSQL("INSERT INTO state (state_name, state_value) VALUES ('changelog', 1)");
        old.execSQL("CREATE TABLE progress_0 (id integer primary key autoincrement, enigme_id integer, enigme_state integer)");
        old.execSQL("INSERT INTO progress_0 (enigme_id, enigme_state) VALUES (2, 1)");
        old.setVersion(74);
        old.close();

        // An upgrade is not a creation, so init returns false.
        assertFalse(DBHelper.init(ctx));
        assertEquals(1, count("SELECT * FROM progress_0 WHERE enigme_id = 2 AND enigme_state = 1"));
        // Querying progress_7 and notes_0 would fail if they did not exist; both are present and
        // empty.
        assertEquals(0, count("SELECT * FROM progress_7 UNION ALL SELECT * FROM notes_0"));
        assertEquals(0, changelog());
        assertEquals(0, count("SELECT * FROM state WHERE state_value <> 0"));
    }

    /** DB rule: a database that cannot be opened shows the databaseError toast. */
    @Test
    public void openErrorShowsToast() {
        // A directory at the database path keeps the database from being opened there.
        assertTrue(ctx.getDatabasePath("enigmes.db").mkdirs());
        assertFalse(DBHelper.init(ctx));
        assertEquals(ctx.getString(R.string.databaseError), ShadowToast.getTextOfLatestToast());
    }
}
