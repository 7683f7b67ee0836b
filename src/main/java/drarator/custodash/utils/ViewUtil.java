/*
 * Converts density-independent pixels to whole pixels for the context's display; the fraction is
 * cut off.
 */
package drarator.custodash.utils;

import android.content.Context;
import android.util.TypedValue;

public class ViewUtil {

    public static int dpToPx(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }
}
