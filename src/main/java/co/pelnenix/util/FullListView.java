package co.pelnenix.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView as tall as all its rows, for a list on a screen that scrolls as a whole.
 */
public class FullListView extends ListView {

    public FullListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
