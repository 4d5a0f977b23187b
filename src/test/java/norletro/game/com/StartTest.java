/*
 * Startup tests in both looks. Each one checks that the title and the list of riddle types are
 * reached. One of them also checks the loading dialog, the per-type tables, the stored settings
 * and the riddle data read at startup.
 */
package norletro.game.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.HashSet;
import java.util.Set;

import norletro.game.com.Libs.DBHelper;
import norletro.game.com.Managers.RiddleManager;
import norletro.game.com.Managers.StateManager;

public class StartTest extends AppTestBase {
    @Test
    public void materialReachesTitleAndTypesList() {
        launch(true);
        // A fresh start shows 0% progress.
        assertEquals("0%", ((TextView) view(R.id.titleProgressTextView)).getText().toString());
        click(R.id.titlePlayButton);
        waitFor(() -> view(R.id.typesListGlobalLayout) != null);
        // The types list holds one child per riddle type, eight in all.
        assertEquals(8, ((android.view.ViewGroup) view(R.id.typesListGlobalLayout)).getChildCount());
    }

    @Test
    public void toonReachesTitleAndTypesList() {
        launch(false);
        assertNotNull(view(R.id.toonTitleWindow));
        idle(3000);
        click(R.id.titlePlayButton);
        waitFor(() -> view(R.id.typesListStatsButton) != null);
        assertTrue(view(R.id.typesListBackButton).isShown());
    }

    /** Consent without error, tables created, settings read, riddles loaded behind the "loading" dialog. */
    @Test
    public void startLoadsDataBehindLoadingDialog() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("prefSolutions", true).commit();
        launch(true);
        // The first dialog shown is the loading ProgressDialog, and it is already dismissed when
        // launch returns.
        Dialog loading = ShadowDialog.getShownDialogs().get(0);
        assertTrue(loading instanceof ProgressDialog);
        assertEquals(activity.getString(R.string.loading), shadowOf((ProgressDialog) loading).getMessage().toString());
        assertFalse(loading.isShowing());
        // Nothing may have been logged under the tag "TAG" during startup.
        assertTrue(ShadowLog.getLogsForTag("TAG").isEmpty());

        Set<String> tables = new HashSet<>();
        try (Cursor c = DBHelper.getDb().rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'", null)) {
            while (c.moveToNext())
                tables.add(c.getString(0));
        }
        // Each type i needs both a progress_i table and a notes_i table.
        for (int i = 0; i < 8; i++)
            assertTrue(tables.contains("progress_" + i) && tables.contains("notes_" + i));

        assertTrue(StateManager.isSolutionsActivated() && StateManager.isHintsActivated() && StateManager.useMaterialUi());
        assertEquals(8, RiddleManager.getRiddleTypesList().size());
        for (int type = 0; type < 8; type++)
            assertEquals(3, RiddleManager.getRiddleTypesList().get(type).nbRiddles);
        // Type 3, riddle 1 is answered "kayak", the same entry as index 10 of
        // ServicesTest.ANSWERS.
        assertEquals("kayak", RiddleManager.getRiddlesList(3).get(1).answer);
    }
}
