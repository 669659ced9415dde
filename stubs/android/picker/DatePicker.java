/*
 * Stand-in for the outside date picker widget (android.picker.DatePicker), which no registry
 * serves: the platform DatePicker, reporting each date the user sets as a Calendar.
 */
package android.picker;

import android.content.Context;
import android.util.AttributeSet;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class DatePicker extends android.widget.DatePicker {

    public interface DateWatcher {
        void onDateChanged(Calendar c);
    }

    public DatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDateChangedListener(final DateWatcher watcher) {
        init(getYear(), getMonth(), getDayOfMonth(), new OnDateChangedListener() {
            @Override
            public void onDateChanged(android.widget.DatePicker view, int year, int month, int day) {
                watcher.onDateChanged(new GregorianCalendar(year, month, day));
            }
        });
    }
}
