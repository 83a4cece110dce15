/*
 * Small static helpers for an Android view layer: clamp a ratio to a whole percentage, format a
 * millisecond duration as minutes and seconds, and show or hide a view's system bars according to
 * the device API level.
 */
package app.util.misc;

import android.os.Build;
import android.view.View;

public class AppUtils {

    /**
     * Read once when the class loads, since the API level cannot change while the process runs.
     */
    private final static int sdkVersion = Build.VERSION.SDK_INT;

    /**
     * 自然数百分比
     *
     * @param a 分子
     * @param b 分母
     * @return 0~100之间的自然数
     */
    public static int percent(long a, long b) {
        // Double arithmetic keeps a*100 from overflowing a long, and the cast truncates, so 3 of 8
        // gives 37. A denominator of zero or less yields 0 instead of dividing.
        int p = b > 0 ? (int) (a * 100d / b) : 0;
        return Math.min(Math.max(0, p), 100);
    }

    /**
     * 返回分:秒格式
     *
     * @param time 单位：ms
     * @return 分:秒格式 [01:00]
     */
    public static String formatDuration(long time) {
        StringBuilder builder = new StringBuilder();
        long half = time % (1000 * 60 * 60);
        // Minutes are total minutes, not taken modulo an hour, so 3,725,000 ms gives 62 and prints
        // "62:05", while 125,000 ms prints "02:05".
        long min = time / (1000 * 60);
        long second = (half % (1000 * 60)) / 1000;
        if (min >= 10) {
            builder.append(min);
        } else if (min > 0) {
            builder.append(0).append(min);
        } else {
            builder.append(0).append(0);
        }
        builder.append(":");
        if (second >= 10) {
            builder.append(second);
        } else if (second > 0) {
            builder.append(0).append(second);
        } else {
            builder.append(0).append(0);
        }
        return builder.toString();
    }

    /**
     * 全屏显示
     *
     * @param showBars 是否显示 {@code true}
     * @param view 目标视图
     */
    public static void setFullScreen(View view, boolean showBars) {
        if (view == null) {
            return;
        }
        if (showBars) {           //显示状态栏
            view.setSystemUiVisibility(0);
            return;
        }
        if (sdkVersion >= Build.VERSION_CODES.KITKAT) {
            view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE);
        } else if (sdkVersion >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else {
            view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
        }
    }
}
