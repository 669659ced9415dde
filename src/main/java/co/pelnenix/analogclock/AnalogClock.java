/*
 * A custom view that draws a clock face and lets a touch set the time. `setTime` and
 * `onTouchEvent` both write the hour and minute fields, and `onDraw` reads them back on every
 * redraw. A touch is turned into a minute value from its angle around the centre. A drag past 12
 * steps the hour forward or back. Each touch event goes to the listener: `onTimeChanged` while the
 * finger is down, and `onTimeSelected` when it lifts.
 */
package co.pelnenix.analogclock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A dial with hour and minute hands. Dragging the minute hand sets the time; passing 12 moves the
 * hour on or back.
 */
public class AnalogClock extends View {

    /**
     * `onTimeChanged` fires for every touch event other than ACTION_UP, so it can arrive many
     * times in one gesture; `onTimeSelected` fires once, when the finger lifts.
     */
    public interface OnTimeSelectedListener {
        void onTimeSelected(int hour, int minutes);

        void onTimeChanged(int hour, int minutes);
    }

    /**
     * One Paint serves every shape, so each drawing step sets its own style, colour and width
     * first; a step that skipped this would inherit the last hand's red or black stroke.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTimeSelectedListener mListener;
    private int mHour;
    private int mMinutes;

    public AnalogClock(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Round caps give the rim ticks and both hands rounded ends.
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnTimeSelectedListener(OnTimeSelectedListener listener) {
        mListener = listener;
    }

    public void setTime(int hour, int minutes) {
        // Overflowing minutes carry into the hour before wrapping, e.g. hour 11 with 75 minutes
        // gives (11 + 1) % 12 = 0 and 15 minutes.
        mHour = (hour + minutes / 60) % 12;
        mMinutes = minutes % 60;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, radius = Math.min(cx, cy) * 0.95f;
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.WHITE);
        canvas.drawCircle(cx, cy, radius, mPaint);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.DKGRAY);
        mPaint.setStrokeWidth(radius / 30);
        canvas.drawCircle(cx, cy, radius, mPaint);
        for (int i = 0; i < 12; i++) {
            double angle = Math.toRadians(i * 30);
            // Each tick runs from 85% of the radius out to the rim; x uses sin and y uses minus
            // cos because screen y grows downward, so angle 0 points straight up.
            canvas.drawLine(cx + (float) Math.sin(angle) * radius * 0.85f, cy - (float) Math.cos(angle) * radius * 0.85f,
                    cx + (float) Math.sin(angle) * radius, cy - (float) Math.cos(angle) * radius, mPaint);
        }
        // The hour hand moves 30 degrees per hour plus a share for the minutes, e.g. 3:30 gives (3
        // + 0.5) * 30 = 105 degrees.
        drawHand(canvas, cx, cy, (mHour + mMinutes / 60f) * 30, radius * 0.5f, radius / 12, Color.BLACK);
        // The minute hand moves 6 degrees per minute, e.g. 45 minutes points at 270 degrees, the 9
        // o'clock mark.
        drawHand(canvas, cx, cy, mMinutes * 6, radius * 0.8f, radius / 20, Color.RED);
    }

    private void drawHand(Canvas canvas, float cx, float cy, float degrees, float length, float width, int color) {
        double angle = Math.toRadians(degrees);
        mPaint.setColor(color);
        mPaint.setStrokeWidth(width);
        canvas.drawLine(cx, cy, cx + (float) Math.sin(angle) * length, cy - (float) Math.cos(angle) * length, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // atan2 of (dx, -dy) measures the angle clockwise from 12 o'clock, from -180 to 180
        // degrees.
        double degrees = Math.toDegrees(Math.atan2(event.getX() - getWidth() / 2f, getHeight() / 2f - event.getY()));
        // Adding 360 makes the angle positive, and rounding snaps it to a 6-degree step; a touch
        // at 9 o'clock gives (-90 + 360) / 6 = 45, and one at 12 gives 60 % 60 = 0.
        int minutes = ((int) Math.round((degrees + 360) / 6)) % 60;
        // Dragged across 12, the minutes jump between the last and the first quarter of the dial.
        boolean drag = event.getAction() != MotionEvent.ACTION_DOWN;
        // Moving from, say, minute 58 to minute 2 counts as passing 12 forward. A fresh
        // ACTION_DOWN never changes the hour, even when it lands across the dial from the old
        // minutes.
        if (drag && mMinutes >= 45 && minutes < 15) {
            mHour = (mHour + 1) % 12;
        } else if (drag && mMinutes < 15 && minutes >= 45) {
            // Adding 11 and taking the remainder steps the hour back by one without going
            // negative, e.g. hour 0 becomes 11.
            mHour = (mHour + 11) % 12;
        }
        mMinutes = minutes;
        invalidate();
        if (mListener != null) {
            // Only ACTION_UP selects; DOWN, MOVE and CANCEL all report a change.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                mListener.onTimeSelected(mHour, mMinutes);
            } else {
                mListener.onTimeChanged(mHour, mMinutes);
            }
        }
        // Returning true claims the gesture, so the view also gets the MOVE and UP events that
        // follow.
        return true;
    }
}
