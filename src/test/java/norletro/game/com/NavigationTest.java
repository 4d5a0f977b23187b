/*
 * Walks the app's screens in both looks: the title screen's dialogs and quit confirmation,
 * category rows with counts or stars, the riddles list with sort and search, the endless riddle
 * pager, rotation, and restoring from a parcelled saved state. Screens appear only after their
 * animations, so helpers click and then wait through AppTestBase's waitFor and idle. The riddles
 * on show are read from RiddleManager.showedList, which the app updates as it sorts, filters and
 * restores.
 */
package norletro.game.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Parcel;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import norletro.game.com.Fragments.PreferencesFragment;
import norletro.game.com.Managers.RiddleManager;
import norletro.game.com.Types.Riddle;

public class NavigationTest extends AppTestBase {


    /**
     * Waits for the title animation before Play, then for the categories layout.
     */
    private void openTypes() {
        idle(3000);
        click(R.id.titlePlayButton);
        waitFor(() -> view(R.id.typesListGlobalLayout) != null);
        idle(2000);
    }

    /**
     * Category rows are the children of the layout, in category order.
     */
    private View typeRow(int type) {
        return ((ViewGroup) view(R.id.typesListGlobalLayout)).getChildAt(type);
    }

    /**
     * Reaches the list by tapping the category row, unlike AppTestBase.openRiddle, which calls
     * showRiddlesList directly.
     */
    private ListView openList(int type) {
        openTypes();
        typeRow(type).findViewById(R.id.typesListRowButton).performClick();
        waitFor(() -> view(android.R.id.list) != null);
        idle(2000);
        return list();
    }

    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (Riddle riddle : RiddleManager.showedList)
            titles.add(riddle.title);
        return titles;
    }

    /**
     * Taps the row of a given ListView, then waits for the pager.
     */
    private void openRiddle(ListView list, int position) {
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        waitFor(() -> view(R.id.riddleViewPager) != null);
        idle(3000);
    }

    private ViewPager pager() {
        return (ViewPager) view(R.id.riddleViewPager);
    }

    private String pageTitle() {
        ViewPager pager = pager();
        // Asks the pager's adapter for the fragment at the current item and reads its title,
        // rather than matching children by title as page() does.
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        return ((TextView) page.getView().findViewById(R.id.riddleTitleTextView)).getText().toString();
    }

    private void answerQuit(AlertDialog quit) {
        // The confirmation's message must be the quit string.
        assertEquals(str(R.string.quit), shadowOf(quit).getMessage().toString());
        TypedValue background = new TypedValue();
        quit.getContext().getTheme().resolveAttribute(android.R.attr.colorBackground, background, true);
        // The message text must not be drawn in the theme's background colour.
        assertNotEquals(background.data, ((TextView) quit.findViewById(android.R.id.message)).getCurrentTextColor());
        // Confirming must finish the activity.
        quit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        assertTrue(activity.isFinishing());
    }

    /** Material look: help and changelog web-view dialogs, back key on the title asks before quitting. */
    @Test
    public void materialTitleDialogsAndBackKeyQuit() {
        launch(true);
        click(R.id.titleHelpButton);
        AlertDialog help = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(str(R.string.helpTitle), shadowOf(help).getTitle().toString());
        assertTrue(shadowOf(help).getView() instanceof WebView);
        help.dismiss();
        click(R.id.titleChangelogTextView);
        AlertDialog changelog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(str(R.string.changelogTitle), shadowOf(changelog).getTitle().toString());
        assertTrue(shadowOf(changelog).getView() instanceof WebView);
        changelog.dismiss();
        // The back key on the title screen opens the quit confirmation.
        back();
        answerQuit(ShadowAlertDialog.getLatestAlertDialog());
    }

    /** Toon look: help dialog, Play leads to the categories, quit button asks before quitting. */
    @Test
    public void toonTitleHelpAndQuitButton() {
        launch(false);
        idle(3000);
        click(R.id.titleHelpButton);
        Dialog help = ShadowDialog.getLatestDialog();
        assertEquals(str(R.string.helpTitle), ((TextView) help.findViewById(R.id.dialogTitle)).getText().toString());
        // The Toon help dialog is closed by its own valid button.
        help.findViewById(R.id.dialogValidButton).performClick();
        assertFalse(help.isShowing());
        click(R.id.titleQuitButton);
        answerQuit(ShadowAlertDialog.getLatestAlertDialog());
    }

    /** Material look: solved/total per category, back key returns to the title with the new progress. */
    @Test
    public void materialTypesListCountsAndBackKey() {
        launch(true);
        // One riddle of 24 is solved before the categories open.
        assertTrue(RiddleManager.checkAnswer(0, 1, "le second"));
        openTypes();
        assertEquals(8, ((ViewGroup) view(R.id.typesListGlobalLayout)).getChildCount());
        // Counts read solved/total per category: 1/3 for category 0 and 0/3 for category 1.
        assertEquals("1/3", ((TextView) typeRow(0).findViewById(R.id.typeRowCount)).getText().toString());
        assertEquals("0/3", ((TextView) typeRow(1).findViewById(R.id.typeRowCount)).getText().toString());
        back();
        waitFor(() -> view(R.id.titleProgressTextView) != null);
        // 1 of 24 = 4.17 %, shown as 4%.
        assertEquals("4%", ((TextView) view(R.id.titleProgressTextView)).getText().toString());
    }

    /** Toon look: ten stars for a finished category, none for an untouched one, stats dialog, back button. */
    @Test
    public void toonTypesListStarsStatsAndBackButton() {
        launch(false);
        // All three riddles of category 1 are solved, so its row shows ten full stars.
        assertTrue(RiddleManager.checkAnswer(1, 0, "5"));
        assertTrue(RiddleManager.checkAnswer(1, 1, "42"));
        assertTrue(RiddleManager.checkAnswer(1, 2, "20"));
        openTypes();
        int[] stars = {R.id.typesListItemStar1, R.id.typesListItemStar2, R.id.typesListItemStar3,
                R.id.typesListItemStar4, R.id.typesListItemStar5, R.id.typesListItemStar6,
                R.id.typesListItemStar7, R.id.typesListItemStar8, R.id.typesListItemStar9, R.id.typesListItemStar10};
        for (int star : stars) {
            ImageView full = typeRow(1).findViewById(star);
            assertEquals(R.drawable.toon_star, shadowOf(full.getDrawable()).getCreatedFromResId());
            ImageView empty = typeRow(0).findViewById(star);
            // With nothing solved, category 0's star views have no drawable at all.
            assertNull(empty.getDrawable());
        }
        click(R.id.typesListStatsButton);
        Dialog stats = ShadowDialog.getLatestDialog();
        assertEquals("3/24", ((TextView) stats.findViewById(R.id.statsTotalProgress)).getText().toString());
        // statsTheme2progress holds category 1's figure.
        assertEquals("3/3", ((TextView) stats.findViewById(R.id.statsTheme2progress)).getText().toString());
        stats.findViewById(R.id.dialogValidButton).performClick();
        click(R.id.typesListBackButton);
        waitFor(() -> view(R.id.toonTitleWindow) != null);
    }

    private boolean starred(ListView list, int row, int star) {
        View progress = list.getChildAt(row).findViewById(R.id.rowRiddleProgress);
        return shadowOf(progress.getBackground()).getCreatedFromResId() == star;
    }

    private int sortPref() {
        // -1 when the sort preference has never been written.
        return PreferenceManager.getDefaultSharedPreferences(activity).getInt("prefSort", -1);
    }

    /** Material look: star on the solved row, sort menu cycles all/unsolved/solved, search filters by title. */
    @Test
    public void materialRiddlesListStarsSortAndSearch() {
        launch(true);
        assertTrue(RiddleManager.checkAnswer(0, 1, "deuxieme"));
        ListView list = openList(0);
        assertEquals(3, list.getChildCount());
        assertTrue(!starred(list, 0, R.drawable.star) && starred(list, 1, R.drawable.star) && !starred(list, 2, R.drawable.star));
        // Each sort menu click advances prefSort: 1 lists the unsolved riddles, 2 the solved one,
        // 0 all three.
        shadowOf(activity).clickMenuItem(R.id.riddlesListMenuSort);
        assertEquals(1, sortPref());
        assertEquals(List.of("La fratrie", "Le chirurgien"), titles());
        shadowOf(activity).clickMenuItem(R.id.riddlesListMenuSort);
        assertEquals(2, sortPref());
        assertEquals(List.of("La course"), titles());
        shadowOf(activity).clickMenuItem(R.id.riddlesListMenuSort);
        assertEquals(0, sortPref());
        assertEquals(3, list.getAdapter().getCount());
        // The list's filter text runs the adapter's search off the main thread, so the loop waits
        // until the count changes from 3.
        list.setFilterText("LA ");
        for (int i = 0; i < 50 && list.getAdapter().getCount() == 3; i++) {
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
            idle(100);
        }
        // "LA " matches both titles that start with "La".
        assertEquals(List.of("La fratrie", "La course"), titles());
        idle(1000);
        // After the list redraws, row 1 shows the second match.
        assertEquals("La course", ((TextView) list.getChildAt(1).findViewById(R.id.rowRiddleLabel)).getText().toString());
    }

    /** Toon look: toon stars on a finished category; the sort button skips the empty "unsolved" choice. */
    @Test
    public void toonRiddlesListSortSkipsEmptyChoice() {
        launch(false);
        // Every riddle of category 2 is solved, so the unsolved choice would be empty.
        assertTrue(RiddleManager.checkAnswer(2, 0, "trou"));
        assertTrue(RiddleManager.checkAnswer(2, 1, "une montre"));
        assertTrue(RiddleManager.checkAnswer(2, 2, "le fleuve"));
        ListView list = openList(2);
        for (int row = 0; row < 3; row++)
            assertTrue(starred(list, row, R.drawable.toon_star));
        // The first click goes straight to 2, the solved riddles, skipping the empty unsolved
        // choice; the next click returns to 0.
        click(R.id.riddlesListSortButton);
        assertEquals(2, sortPref());
        assertEquals(3, list.getAdapter().getCount());
        click(R.id.riddlesListSortButton);
        assertEquals(0, sortPref());
        click(R.id.riddlesListBackButton);
        waitFor(() -> view(R.id.typesListStatsButton) != null);
    }

    /** The pager opens at the clicked riddle, swipes endlessly both ways, back returns to the list. */
    private void pagerJourney(boolean material) {
        launch(material);
        // Row 1 is "La course", and the pager opens on it.
        openRiddle(openList(0), 1);
        assertEquals("La course", pageTitle());
        swipe(1);
        assertEquals("Le chirurgien", pageTitle());
        // A second swipe past the last riddle wraps to the first: item 3 % 3 = 0, as currentRiddle
        // maps it.
        swipe(1);
        assertEquals("La fratrie", pageTitle());
        swipe(-1);
        assertEquals("Le chirurgien", pageTitle());
        back();
        waitFor(() -> list() != null);
        assertNull(pager());
        // After back, the list shows all three riddles again in their order.
        assertEquals(List.of("La fratrie", "La course", "Le chirurgien"), titles());
    }

    /** The pager in the Material look. */
    @Test
    public void materialPagerOpensWrapsAndGoesBack() {
        pagerJourney(true);
    }

    /** The pager in the Toon look. */
    @Test
    public void toonPagerOpensWrapsAndGoesBack() {
        pagerJourney(false);
    }

    private void rotate() {
        Configuration turned = new Configuration(activity.getResources().getConfiguration());
        // Flips between portrait and landscape so each call is a real change.
        turned.orientation = turned.orientation == Configuration.ORIENTATION_LANDSCAPE
                ? Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(turned).visible();
        // The activity reference is refreshed, since the controller may hand back a recreated
        // activity.
        activity = controller.get();
        idle(3000);
    }

    /** Rotating each screen keeps it and its listed riddles; the search box, swiping and back work after it. */
    private void rotationJourney(boolean material) {
        launch(material);
        // Sort 1 with riddle 0 solved leaves "La course" and "Le chirurgien" in the list.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt("prefSort", 1).commit();
        assertTrue(RiddleManager.checkAnswer(0, 0, "7"));
        click(R.id.titlePrefsButton);
        rotate();
        // The preferences screen must still be in the container after rotation.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof PreferencesFragment);
        back();
        rotate();
        assertNotNull(view(R.id.titlePlayButton));
        openList(0);
        if (material) {
            // Only the Material look has a search menu; the options menu is rebuilt so the shadow
            // can find the item.
            activity.invalidateOptionsMenu();
            idle(100);
            MenuItem search = shadowOf(activity).getOptionsMenu().findItem(R.id.riddlesListMenuSearch);
            search.expandActionView();
            ((SearchView) search.getActionView()).setQuery("chir", false);
            idle(1000);
        }
        rotate();
        // The Material search for "chir" survives rotation; Toon, with no search, still shows both
        // unsolved riddles.
        assertEquals(material ? List.of("Le chirurgien") : List.of("La course", "Le chirurgien"), titles());
        back();
        waitFor(() -> view(R.id.typesListGlobalLayout) != null);
        rotate();
        typeRow(0).findViewById(R.id.typesListRowButton).performClick();
        waitFor(() -> list() != null);
        idle(2000);
        // Row 1 is "Le chirurgien"; after rotation one swipe wraps to "La course", as the list has
        // two riddles.
        openRiddle(list(), 1);
        rotate();
        assertEquals("Le chirurgien", pageTitle());
        swipe(1);
        assertEquals("La course", pageTitle());
        back();
        waitFor(() -> list() != null);
        // Back on the list, both unsolved riddles are shown.
        assertEquals(List.of("La course", "Le chirurgien"), titles());
    }

    /** Rotation in the Material look. */
    @Test
    public void materialRotationKeepsScreens() {
        rotationJourney(true);
    }

    /** Rotation in the Toon look. */
    @Test
    public void toonRotationKeepsScreens() {
        rotationJourney(false);
    }

    /** DataSave: a parcelled saved state restores the pager screen, its listed riddles and the interstitial timer. */
    @Test
    public void savedStateParcelRestoresPagerListAndTimer() {
        launch(true);
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt("prefSort", 1).commit();
        assertTrue(RiddleManager.checkAnswer(0, 0, "7"));
        openRiddle(openList(0), 1);
        Bundle saved = new Bundle();
        // The state is saved while the old activity is torn down.
        controller.pause().stop().saveInstanceState(saved).destroy();
        Parcel parcel = Parcel.obtain();
        // Writing the bundle to a Parcel and reading it back with the app's class loader makes the
        // state go through real parcelling, not just a kept object.
        parcel.writeBundle(saved);
        parcel.setDataPosition(0);
        Bundle restored = parcel.readBundle(MainActivity.class.getClassLoader());
        parcel.recycle();
        // A new activity is built from the restored bundle with the same launch intent.
        controller = Robolectric.buildActivity(MainActivity.class, activity.getIntent()).setup(restored);
        activity = controller.get();
        idle(3000);
        assertEquals(List.of("La course", "Le chirurgien"), titles());
        assertEquals("Le chirurgien", pageTitle());
        // After restoring, the ad container holds one child.
        assertEquals(1, ((ViewGroup) view(R.id.adView)).getChildCount());
        back();
        waitFor(() -> list() != null);
        // Back from the restored pager gives the list with the same two riddles.
        assertEquals(List.of("La course", "Le chirurgien"), titles());
    }
}

