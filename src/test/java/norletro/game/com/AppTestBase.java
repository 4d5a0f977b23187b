package norletro.game.com;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.preference.PreferenceManager;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import norletro.game.com.Managers.RiddleManager;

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
