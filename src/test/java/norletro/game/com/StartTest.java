package norletro.game.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;

public class StartTest extends AppTestBase {
    @Test
    public void materialReachesTitleAndTypesList() {
        launch(true);
        assertEquals("0%", ((TextView) view(R.id.titleProgressTextView)).getText().toString());
        click(R.id.titlePlayButton);
        waitFor(() -> view(R.id.typesListGlobalLayout) != null);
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
}
