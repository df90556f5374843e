/*
 * Draws the entries' titles in equal-height rows filling the view, and maps the finger's y to a
 * row to find the touched entry. A gesture reports in order: onIndexTouched on ACTION_DOWN,
 * onIndexMoved each time the finger enters a different row, then onIndexReleased on ACTION_UP or
 * ACTION_CANCEL. firstTouched and lastTouched are then cleared for the next gesture. The highlight
 * follows the touched title and can also be set with setCurrentItem.
 */
package lib.sticky.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import lib.sticky.model.IndexEntry;

/**
 * The A–Z side bar of an indexed list: draws the entries' titles top to bottom, highlights the
 * current one, and reports the entry under the finger while it is touched.
 */
public class IndexBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<IndexEntry> entries = new ArrayList<>();
    private String currentTitle;
    private OnIndexTouchListener listener;
    private IndexEntry firstTouched;
    private IndexEntry lastTouched;

    public interface OnIndexTouchListener {
        void onIndexTouched(IndexEntry entry);

        void onIndexMoved(IndexEntry entry, IndexEntry end);

        void onIndexReleased(IndexEntry entry, IndexEntry first);
    }

    public IndexBar(Context context) {
        this(context, null);
    }

    public IndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        // 12 sp converted with scaledDensity, so the text follows the user's font size setting.
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    /** The entries to show; the list is kept, so later changes show after requestLayout. */
    public void setMData(List<IndexEntry> entries) {
        // null becomes a fresh empty list, so the draw and touch code never check for null.
        this.entries = entries == null ? new ArrayList<IndexEntry>() : entries;
        requestLayout();
        invalidate();
    }

    public void setCurrentItem(String title) {
        currentTitle = title;
        invalidate();
    }

    public void setTouchEventListener(OnIndexTouchListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Redraws after every layout so the rows are recomputed from the new height.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = entries.size();
        if (count == 0) {
            return;
        }
        float rowHeight = (float) getHeight() / count;
        for (int i = 0; i < count; i++) {
            String title = entries.get(i).title;
            // Highlighting goes by title equality, so every entry sharing the current title lights
            // up and a null title never does.
            paint.setColor(title != null && title.equals(currentTitle) ? Color.rgb(255, 120, 0) : Color.DKGRAY);
            // The baseline is the row centre minus half of ascent plus descent. With rowHeight 10,
            // ascent -9 and descent 3 it sits 3 px below the centre, centring the glyphs.
            canvas.drawText(title == null ? "" : title, getWidth() / 2f, rowHeight * i + rowHeight / 2 - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        IndexEntry entry = entryAt(event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                firstTouched = entry;
                lastTouched = entry;
                if (entry != null) {
                    setCurrentItem(entry.title);
                    if (listener != null) {
                        listener.onIndexTouched(entry);
                    }
                }
                // Returning true on ACTION_DOWN, even over an empty list, keeps the rest of the
                // gesture coming to this view.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (entry != null && entry != lastTouched) {
                    lastTouched = entry;
                    setCurrentItem(entry.title);
                    if (listener != null) {
                        // The first argument is the entry hit on ACTION_DOWN, the second the one
                        // just entered.
                        listener.onIndexMoved(firstTouched, entry);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Nothing is reported if no entry was hit during the gesture.
                if (listener != null && lastTouched != null) {
                    listener.onIndexReleased(lastTouched, firstTouched);
                }
                firstTouched = null;
                lastTouched = null;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private IndexEntry entryAt(float y) {
        int count = entries.size();
        // Before layout the height is 0, so null is returned instead of dividing by it.
        if (count == 0 || getHeight() == 0) {
            return null;
        }
        // Example: height 260 with 26 entries and y 35 gives 3.5, cast to row 3. A finger at y -20
        // or y 300 is clamped to the first or last entry.
        int index = (int) (y / getHeight() * count);
        return entries.get(Math.max(0, Math.min(count - 1, index)));
    }
}
