package co.pelnenix.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that shows its content description as a word over its image: the label of a
 * plain placeholder button. It is shown and hidden with the button.
 */
public class WordImageView extends ImageView {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WordImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.WHITE);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getContentDescription() != null) {
            canvas.drawText(getContentDescription().toString(), getWidth() / 2f,
                    (getHeight() - mPaint.ascent() - mPaint.descent()) / 2f, mPaint);
        }
    }
}
