package norletro.game.com;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import norletro.game.com.Managers.RiddleManager;
import norletro.game.com.Types.Riddle;

/**
 * Starts the app as the launcher does and drives it as a person would: the riddles load on a
 * thread, and the screens change when their animations end, so the clock is advanced.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    /** Launches MainActivity in the given look and waits for the title screen. */
    protected MainActivity launch(boolean material) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("prefMaterialUI", material).commit();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("norletro.game.com");
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        waitFor(() -> activity.findViewById(R.id.titlePlayButton) != null);
        return activity;
    }

    /** Runs the main looper, advancing the clock, until the condition holds (10 s of app time at most). */
    protected void waitFor(java.util.function.BooleanSupplier condition) {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            if (RiddleManager.getRiddleTypesList() == null || RiddleManager.getRiddleTypesList().isEmpty()) {
                try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
            }
            idle(100);
        }
        if (!condition.getAsBoolean())
            throw new AssertionError("the screen never came");
    }

    protected void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected View view(int id) {
        return activity.findViewById(id);
    }

    protected String str(int id) {
        return activity.getString(id);
    }

    protected void back() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle(3000);
    }

    protected ListView list() {
        return (ListView) view(android.R.id.list);
    }

    /** Opens the riddles list of a category, taps a row as a person would and returns the riddle shown. */
    protected Riddle openRiddle(int type, int row) {
        activity.showRiddlesList(type);
        waitFor(() -> list() != null && list().getChildCount() > row);
        idle(3000);
        list().performItemClick(list().getChildAt(row), row, list().getItemIdAtPosition(row));
        waitFor(() -> page() != null);
        idle(3000);
        return currentRiddle();
    }

    /** The riddle under the pager's current item, as the app maps it. */
    protected Riddle currentRiddle() {
        ViewPager pager = (ViewPager) view(R.id.riddleViewPager);
        return RiddleManager.showedList.get(pager.getCurrentItem() % RiddleManager.showedList.size());
    }

    /** Swipes the pager by delta pages. */
    protected void swipe(int delta) {
        ViewPager pager = (ViewPager) view(R.id.riddleViewPager);
        pager.setCurrentItem(pager.getCurrentItem() + delta, false);
        idle(1000);
    }

    /** The view of the pager's current page. */
    protected View page() {
        ViewPager pager = (ViewPager) view(R.id.riddleViewPager);
        if (pager == null || RiddleManager.showedList.isEmpty())
            return null;
        Riddle riddle = currentRiddle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            TextView title = pager.getChildAt(i).findViewById(R.id.riddleTitleTextView);
            if (title != null && title.getText().toString().equals(riddle.title))
                return pager.getChildAt(i);
        }
        return null;
    }

    /** Clicks a view and lets its animations run. */
    protected void click(int id) {
        view(id).performClick();
        idle(3000);
    }

    @After
    public void tearDownActivity() {
        if (controller != null)
            controller.pause().stop().destroy();
    }
}
