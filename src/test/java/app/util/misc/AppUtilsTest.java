/*
 * Checks AppUtils under Robolectric: percent truncates and clamps its result to 0 through 100,
 * durations format as mm:ss, and full-screen toggling sets or clears the system UI visibility
 * flags on a view.
 */
package app.util.misc;

import static android.view.View.*;
import static org.junit.Assert.assertEquals;

import android.os.Build;
import android.view.View;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {
    @Test
    public void percentTruncatesAndClamps() {
        // 1 of 3 is 33.3 percent, truncated to 33.
        assertEquals(33, AppUtils.percent(1, 3));
        assertEquals(29, AppUtils.percent(29, 100));
        // 5 of 3 would be 166, clamped to 100; a negative part or a zero or negative total gives
        // 0.
        assertEquals(100, AppUtils.percent(5, 3));
        assertEquals(0, AppUtils.percent(-1, 3));
        assertEquals(0, AppUtils.percent(1, 0));
        assertEquals(0, AppUtils.percent(1, -3));
    }

    @Test
    public void formatDurationPadsMinutesAndSeconds() {
        assertEquals("00:00", AppUtils.formatDuration(999));
        assertEquals("00:05", AppUtils.formatDuration(5_000));
        assertEquals("01:05", AppUtils.formatDuration(65_000));
        assertEquals("10:30", AppUtils.formatDuration(630_000));
        // 3,723 seconds are 62 minutes and 3 seconds, so minutes go past 59.
        assertEquals("62:03", AppUtils.formatDuration(3_723_000));
        assertEquals("00:00", AppUtils.formatDuration(-61_000));
    }

    @Test
    public void setFullScreenSetsAndClearsFlags() {
        // Fails at once if the runner emulates a different SDK level from the one these flag
        // values are checked against.
        assertEquals(35, Build.VERSION.SDK_INT);
        View view = new View(RuntimeEnvironment.getApplication());
        // A null view must be ignored without throwing.
        AppUtils.setFullScreen(null, false);
        AppUtils.setFullScreen(view, false);
        assertEquals(SYSTEM_UI_FLAG_LAYOUT_STABLE | SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | SYSTEM_UI_FLAG_FULLSCREEN | SYSTEM_UI_FLAG_IMMERSIVE, view.getSystemUiVisibility());
        // Passing true clears every flag, back to 0.
        AppUtils.setFullScreen(view, true);
        assertEquals(0, view.getSystemUiVisibility());
    }
}
