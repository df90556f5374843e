/*
 * Moves the header and the content together by translation. Touch events are intercepted once a
 * downward move passes the touch slop and the handler agrees. onTouchEvent then shifts the content
 * by half the finger's travel and keeps the header just above it. Releasing at or past the
 * header's height pins the content there and starts a refresh through beginRefresh, and
 * refreshComplete slides both back. The refreshing flag blocks new pulls until then, and
 * subclasses can follow the state through onRefreshStateChanged and onPullChanged.
 */
package tv.garvoza.base.view.ultra;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Pull-to-refresh container: its content (the child from the layout) can be pulled down when the
 * PtrHandler allows it; let go past the header's height and a refresh begins, which lasts until
 * refreshComplete().
 */
public class PtrFrameLayout extends FrameLayout {
    private PtrHandler ptrHandler;
    private View header;
    private View content;
    private boolean refreshing;
    /**
     * Y of the last ACTION_DOWN; every later pull distance in the gesture is measured from it.
     */
    private float downY;
    /**
     * Set once intercept decides this gesture is a pull; from then on onTouchEvent owns the events
     * until up or cancel clears it.
     */
    private boolean dragging;
    private final int touchSlop;

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Replaces any earlier header, which is removed first. The header is added full width with its
     * height wrapping its content, and findContent skips it when choosing the content child.
     */
    protected void setHeaderView(View header) {
        if (this.header != null) {
            removeView(this.header);
        }
        this.header = header;
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public View getHeader() {
        return header;
    }

    public void setPtrHandler(PtrHandler ptrHandler) {
        this.ptrHandler = ptrHandler;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** Starts a refresh as if the user had pulled; atOnce skips the header's slide. */
    public void autoRefresh(boolean atOnce) {
        if (!refreshing) {
            // Jumps straight to the refresh position, the same state a release past the threshold
            // reaches.
            moveContent(headerHeight());
            beginRefresh();
        }
    }

    public void refreshComplete() {
        refreshing = false;
        onRefreshStateChanged(false);
        // The flag is cleared before the callback, so listeners already see isRefreshing() as
        // false.
        moveContent(0);
    }

    protected void onRefreshStateChanged(boolean refreshing) {
    }

    protected void onPullChanged(boolean pastThreshold) {
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findContent();
    }

    /**
     * Takes the first child that is not the header as the content. With no such child, content
     * stays null and a pull never starts.
     */
    private void findContent() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != header) {
                content = getChildAt(i);
                return;
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (header != null) {
            // Layout does not keep translations in step by itself, so the header is placed again
            // just above the content's current offset; for example, header height 120 and content
            // at 50 put the header at -70.
            header.setTranslationY(-headerHeight() + (content != null ? content.getTranslationY() : 0));
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (content == null) {
            findContent();
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // A pull starts only on downward travel beyond the touch slop, while no refresh
                // runs, and when the handler, if set, allows it. Upward moves never intercept.
                if (!refreshing && content != null && ev.getY() - downY > touchSlop
                        && (ptrHandler == null || ptrHandler.checkCanDoRefresh(this, content, header))) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        // Returning true takes the gesture from the children; later events of the gesture go to
        // onTouchEvent.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!dragging) {
            return super.onTouchEvent(event);
        }
        // Finger travel is halved for resistance and clamped at zero: 300 px down moves the
        // content 150 px, and a finger above its start gives 0.
        float pulled = Math.max(0, (event.getY() - downY) / 2);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                moveContent(pulled);
                onPullChanged(pulled >= headerHeight());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // A cancel never starts a refresh, even past the threshold; the content springs
                // back to 0 instead.
                if (pulled >= headerHeight() && event.getActionMasked() == MotionEvent.ACTION_UP) {
                    moveContent(headerHeight());
                    beginRefresh();
                } else {
                    moveContent(0);
                }
                return true;
            default:
                return true;
        }
    }

    private void beginRefresh() {
        refreshing = true;
        onRefreshStateChanged(true);
        if (ptrHandler != null) {
            ptrHandler.onRefreshBegin(this);
        }
    }

    private int headerHeight() {
        // Takes the larger of the laid-out and measured heights, so the threshold is known even
        // before the first layout. With no header the threshold is 0, so any release starts a
        // refresh.
        return header != null ? Math.max(header.getHeight(), header.getMeasuredHeight()) : 0;
    }

    private void moveContent(float offset) {
        if (content != null) {
            content.setTranslationY(offset);
        }
        if (header != null) {
            // The header sits exactly its own height above the content's offset, so at offset 0 it
            // is fully hidden.
            header.setTranslationY(offset - headerHeight());
        }
    }
}
