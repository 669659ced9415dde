/*
 * Converts dp to whole pixels by the screen density, rounded: 10 dp at density 1.5 gives 15 px.
 */
package co.pelnenix.util;

import android.content.Context;

public class Display {
    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
