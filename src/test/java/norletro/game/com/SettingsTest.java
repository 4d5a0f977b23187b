/*
 * Robolectric tests for the settings screen. Leaving it applies the toggled check boxes to
 * StateManager and to the window. It can also switch the look, and it drives export, reset and
 * import of the progress database. The toggle helper flips check boxes and asserts each flip. The
 * choose helper picks an entry by its text from the newest list dialog. The click helper calls a
 * preference's own click listener. The restart helper follows the relaunch intent into a new
 * controller and waits until the title and the first riddle list are back. These helpers call
 * prefs(), so a PreferencesFragment must be in the container when they run.
 */
package norletro.game.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.view.WindowManager;
import android.widget.ListView;

import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import norletro.game.com.Fragments.PreferencesFragment;
import norletro.game.com.Libs.DBHelper;
import norletro.game.com.Managers.NoteManager;
import norletro.game.com.Managers.RiddleManager;
import norletro.game.com.Managers.StateManager;

public class SettingsTest extends AppTestBase {

    private PreferencesFragment openPreferences() {
        idle(3000);
        click(R.id.titlePrefsButton);
        waitFor(() -> prefs() != null);
        return prefs();
    }

    private PreferencesFragment prefs() {
        Object f = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        return f instanceof PreferencesFragment ? (PreferencesFragment) f : null;
    }

    private void toggle(String... keys) {
        for (String key : keys) {
            CheckBoxPreference box = prefs().findPreference(key);
            boolean before = box.isChecked();
            // Each click must invert the box, so a key whose box does not flip fails here.
            box.performClick();
            assertEquals(!before, box.isChecked());
        }
    }

    /** The Material settings screen applies every changed setting when left with the Up arrow; keep screen on turns off again. */
    @Test
    public void materialSettingsApplyOnLeaving() {
        launch(true);
        openPreferences();
        // The assertions that follow show the starting values: hints on, solutions off, screen-on
        // off, Material on and interstitials on. Each one is inverted here.
        toggle("prefHints", "prefSolutions", "prefWakeLock", "prefMaterialUI", "prefInterstitial", "prefRender");
        // Leaving through the Up arrow must apply the changes just as Back does.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        // The Material look was turned off, so the Toon title window is what comes back.
        waitFor(() -> view(R.id.toonTitleWindow) != null);
        assertNull(prefs());
        assertFalse(StateManager.isHintsActivated());
        assertTrue(StateManager.isSolutionsActivated());
        assertTrue(StateManager.keepScreenOn());
        assertFalse(StateManager.useMaterialUi());
        assertFalse(StateManager.useInterstitial());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        openPreferences();
        // Turning screen-on off again must clear FLAG_KEEP_SCREEN_ON when leaving with Back.
        toggle("prefWakeLock");
        back();
        waitFor(() -> view(R.id.toonTitleWindow) != null);
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        activity.showRiddlesList(0);
        idle(1000);
        ListView list = (ListView) view(android.R.id.list);
        // Opening the first riddle shows the effect of prefRender: the content is a WebView rather
        // than a TextView.
        list.performItemClick(list.getChildAt(0), 0, 0);
        waitFor(() -> view(R.id.riddleViewPager) != null);
        assertNotNull(view(R.id.riddleContentWebView));
        assertNull(view(R.id.riddleContentTextView));
    }

    /** The Toon title opens the settings, and turning the Material look on takes effect on leaving. */
    @Test
    public void toonSettingsSwitchToMaterial() {
        launch(false);
        // The Toon look starts with prefMaterialUI unchecked.
        assertFalse(((CheckBoxPreference) openPreferences().findPreference("prefMaterialUI")).isChecked());
        toggle("prefMaterialUI");
        back();
        // titleProgressTextView belongs to the Material title, so its presence shows the switch
        // took effect.
        waitFor(() -> view(R.id.titleProgressTextView) != null);
        assertTrue(StateManager.useMaterialUi());
    }

    private void choose(String name) {
        // The test scans the adapter of the newest list dialog for an item whose text equals name.
        // It clicks the first match, or fails with an AssertionError if there is none.
        ListView list = ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(list.getAdapter().getItem(i).toString())) {
                list.performItemClick(list.getChildAt(i), i, i);
                idle(100);
                return;
            }
        }
        throw new AssertionError(name + " is not listed");
    }

    private void click(String key) {
        Preference pref = prefs().findPreference(key);
        // The listener the fragment registered is called directly, then the test idles so its
        // dialog can appear.
        pref.getOnPreferenceClickListener().onPreferenceClick(pref);
        idle(100);
    }

    /**
     * Reset and import finish the activity and start MainActivity again. The test rebuilds from
     * that intent, then waits until the title is shown and type 0 has its 3 riddles loaded.
     */
    private void restart() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        waitFor(() -> view(R.id.titlePlayButton) != null && RiddleManager.getRiddlesList(0).size() == 3);
    }

    private void ok() {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
    }

    private int solvedRows(SQLiteDatabase db) {
        // Counts the solved riddles of type 0 as the rows of progress_0 with enigme_state 1.
        try (Cursor c = db.rawQuery("SELECT enigme_id FROM progress_0 WHERE enigme_state = 1", null)) {
            return c.getCount();
        }
    }

    /** Export to a chosen folder, reset after confirming, then import the export back; a failed export or import is not taken for done. */
    @Test
    public void exportResetImport() throws Exception {
        launch(true);
        assertTrue(RiddleManager.checkAnswer(0, 0, "7"));
        NoteManager.save(0, 1, "note");
        File folder = new File(Environment.getExternalStorageDirectory(), "backup");
        assertTrue(folder.mkdirs());

        openPreferences();
        click("prefExport");
        choose("backup/");
        // The chosen folder is deleted before confirming, so the export cannot be written. It must
        // show no toast.
        assertTrue(folder.delete());
        int toasts = ShadowToast.shownToastCount();
        ok();
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertTrue(folder.mkdirs());
        click("prefExport");
        // The export chooser opens at the external storage root, with the root path as its title.
        assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath(),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        choose("backup/");
        ok();
        assertEquals(activity.getString(R.string.prefMsgSave), ShadowToast.getTextOfLatestToast());
        // The export is written as enigmes.db and holds the one solved riddle.
        File export = new File(folder, "enigmes.db");
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(export.getPath(), null, SQLiteDatabase.OPEN_READONLY)) {
            assertEquals(1, solvedRows(db));
        }

        File gone = new File(folder, "gone.db");
        assertTrue(gone.createNewFile());
        click("prefImport");
        choose("backup/");
        // The file disappears between listing and choosing it. The import must then leave the
        // activity running and the database unchanged.
        assertTrue(gone.delete());
        choose("gone.db");
        assertFalse(activity.isFinishing());
        assertEquals(1, solvedRows(DBHelper.getDb()));

        // Confirming the reset restarts the app with no progress, no notes and the first riddle
        // unresolved.
        click("prefReset");
        ok();
        restart();
        assertEquals(0, solvedRows(DBHelper.getDb()));
        assertFalse(NoteManager.exists(0, 1));
        assertFalse(RiddleManager.getRiddlesList(0).get(0).resolved);

        openPreferences();
        click("prefImport");
        choose("backup/");
        // Importing the export restarts the app with the solved riddle restored.
        choose("enigmes.db");
        restart();
        assertEquals(1, solvedRows(DBHelper.getDb()));
        assertTrue(RiddleManager.getRiddlesList(0).get(0).resolved);
    }
}
