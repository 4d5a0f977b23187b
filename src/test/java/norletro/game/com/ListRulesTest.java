/*
 * Checks riddle list filtering: RiddlesListFilter selects a category's riddles by solved state,
 * and RiddlesListAdapter runs a title search that writes its result into RiddleManager.showedList.
 * launch is used so the riddles are loaded before any filter runs.
 */
package norletro.game.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import norletro.game.com.Adapters.RiddlesListAdapter;
import norletro.game.com.Libs.RiddlesListFilter;
import norletro.game.com.Managers.RiddleManager;
import norletro.game.com.Types.FilterType;
import norletro.game.com.Types.Riddle;

public class ListRulesTest extends AppTestBase {

    private static List<String> titles(List<Riddle> riddles) {
        List<String> titles = new ArrayList<>();
        for (Riddle riddle : riddles)
            titles.add(riddle.title);
        return titles;
    }

    /**
     * The search's completion listener runs later, so the loop sleeps and runs the main looper
     * until the count arrives; -1 means not yet reported.
     */
    private List<String> search(RiddlesListAdapter adapter, String query) {
        int[] count = {-1};
        adapter.getFilter().filter(query, c -> count[0] = c);
        for (int i = 0; i < 100 && count[0] < 0; i++) {
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
            idle(10);
        }
        // The count passed to the listener must match the list the app now shows.
        assertEquals(count[0], RiddleManager.showedList.size());
        return titles(RiddleManager.showedList);
    }

    /** RiddlesListFilter keeps all / unsolved / solved riddles of its category; an unknown mode keeps none. */
    @Test
    public void filterModes() {
        launch(true);
        // Riddle 1 of category 0 is solved first, so the unsolved and solved modes differ.
        assertTrue(RiddleManager.checkAnswer(0, 1, "second"));
        RiddlesListFilter filter = new RiddlesListFilter(0);
        assertEquals(List.of("La fratrie", "La course", "Le chirurgien"), titles(filter.filter(FilterType.ALL)));
        assertEquals(List.of("La fratrie", "Le chirurgien"), titles(filter.filter(FilterType.TODO)));
        assertEquals(List.of("La course"), titles(filter.filter(FilterType.OK)));
        // 3 is not one of the modes used above, and it yields an empty list.
        assertTrue(filter.filter(3).isEmpty());
        // Nothing in category 1 is solved, so the solved mode is empty.
        assertTrue(new RiddlesListFilter(1).filter(FilterType.OK).isEmpty());
    }

    /** The title search is a case-insensitive substring test run on the category filter, not on the last results. */
    @Test
    public void titleSearchReappliesCategoryFilter() {
        launch(true);
        // Riddle 0 is solved, so the unsolved filter leaves "La course" and "Le chirurgien".
        assertTrue(RiddleManager.checkAnswer(0, 0, "7"));
        RiddlesListAdapter adapter = new RiddlesListAdapter(0, R.layout.material_layout_riddles_list_row);
        adapter.filter(FilterType.TODO);
        // "LA " with its trailing space matches "La course" regardless of case.
        assertEquals(List.of("La course"), search(adapter, "LA "));
        // "cHIR" still finds "Le chirurgien" although the previous result held only "La course",
        // so each search starts from the category filter.
        assertEquals(List.of("Le chirurgien"), search(adapter, "cHIR"));
        // An empty query brings back the unsolved list, not all three riddles.
        assertEquals(List.of("La course", "Le chirurgien"), search(adapter, ""));
    }
}
