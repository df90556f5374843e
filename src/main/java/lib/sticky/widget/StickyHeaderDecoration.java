/*
 * Draws letter-group headers for a RecyclerView whose rows follow the shared items list, such as
 * the one built by StickyIndexer. getItemOffsets reserves headerHeight pixels above every row
 * whose item has differentWithLast set, and onDraw paints the group header into that gap.
 * onDrawOver paints a floating header for the first visible row at the top and pushes it up as the
 * next group's header arrives. The single headerRect is reused by all drawing methods, so each
 * sets left and right before drawing. Positions up to stickyStartPosition get neither offsets nor
 * headers.
 */
package lib.sticky.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import java.util.List;

import lib.sticky.model.SpellItem;
import lib.sticky.spelling.Spellable;

public class StickyHeaderDecoration<T extends Spellable> extends RecyclerView.ItemDecoration {
    private String tag = "StickyTitleDecoration";
    private Context context;
    private Paint paint;
    private List<SpellItem<T>> items;
    private Rect headerRect;
    private DisplayMetrics displayMetrics;
    private Paint.FontMetrics fontMetrics;
    /**
     * With -1 no position is excluded.
     */
    private int stickyStartPosition = -1;// 此位置及之前的项目不绘制标头
    private OnTitleChangedListener listener;
    /**
     * -1 is opaque white as an ARGB int; colours are applied to the paint at each draw, so setters
     * take effect on the next frame.
     */
    private int textColor = -1;
    private int backgroundColor = 0xFF999999;
    /**
     * These defaults are in dp and sp and become pixels in the constructor.
     */
    private int headerHeight = 40;
    private int textSize = 14;
    private int textPadding = 0;


    public StickyHeaderDecoration(Context context, List<SpellItem<T>> items) {
        this.context = context;
        this.items = items;
        displayMetrics = context.getResources().getDisplayMetrics();
        fontMetrics = new Paint.FontMetrics();
        textSize = dpToPx(textSize, TypedValue.COMPLEX_UNIT_SP);
        headerHeight = dpToPx(headerHeight, TypedValue.COMPLEX_UNIT_DIP);
        initPaint();
        headerRect = new Rect();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        updateTextSize();
    }

    public void setHeaderHeight(int headerHeight) {
        // Takes dp like the default; getItemOffsets reads the new height when rows are next laid
        // out.
        this.headerHeight = dpToPx(headerHeight, TypedValue.COMPLEX_UNIT_DIP);
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        updateTextSize();
    }

    public void setTextPadding(int padding) {
        // Kept in dp and converted to pixels on each draw.
        this.textPadding = padding;
    }

    public void setTitleListener(OnTitleChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (items == null || items.size() <= 0) return;

        headerRect.left = parent.getPaddingLeft();
        headerRect.right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        int stickyIndex = stickyStartPosition;
        for (int i = 0; i < childCount; i++) {
            View childView = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(childView);
            // Rows at or before stickyStartPosition are skipped; a position past the end of items
            // ends the whole pass, leaving later children without headers.
            if (position <= stickyIndex) continue;
            if (position >= items.size()) return;
            SpellItem<T> item = items.get(position);
            if (item.isDifferentWithLast()) {
                // The header's bottom starts at the child's top, inside the space getItemOffsets
                // reserved; drawHeader then lifts it above the top margin.
                headerRect.bottom = childView.getTop();
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) childView.getLayoutParams();
                drawHeader(params, canvas, item.groupKey);
            }
        }

        super.onDraw(canvas, parent, state);
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        headerRect.left = parent.getPaddingLeft();
        headerRect.right = parent.getWidth() - parent.getPaddingRight();
        // Only the first attached child decides the floating header.
        View view = parent.getChildAt(0);
        int position = parent.getChildAdapterPosition(view);

        if (position > stickyStartPosition && position < items.size()) {
            int offset = 0;
            // Push-up example: with headerHeight 120 px and the first row's bottom at 80, if the
            // next row starts a group the offset is 40, so the floating header is drawn 40 px
            // higher and meets the incoming header edge to edge.
            if (view.getBottom() < headerHeight) {// 首个可见项即将移出时，顶部标头需被下一个标头向上推
                if ((position + 1) < items.size() // 可能为最后一个元素
                        && items.get(position + 1).isDifferentWithLast()) {// 是否触发滑动衔接
                    offset = headerHeight - view.getBottom();
                }
            }
            drawFloatingHeader(parent, canvas, items.get(position).groupKey, offset);
            if (listener != null) {
                // Called on every frame that draws the floating header, with firstLetter, which is
                // empty for "#" items even though "#" is drawn.
                listener.onTitleChanged(items.get(position).firstLetter);// 仅触发对外接口
            }
            super.onDrawOver(canvas, parent, state);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        // Reserves headerHeight at the top only for group-starting rows past stickyStartPosition;
        // other rows keep the default offsets.
        int position = params.getViewLayoutPosition();

        if (position > stickyStartPosition && items.get(position).isDifferentWithLast()) {
            outRect.set(0, headerHeight, 0, 0);
        }
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(textSize);
    }

    private void updateTextSize() {
        // Only reapplies textSize; colours are set in each draw method.
        paint.setTextSize(textSize);
    }

    /**
     * 在列表项内绘制标头（带间隙标头）
     *
     * @param params 列表项
     * @param canvas 画布
     * @param header 标头字
     */
    private void drawHeader(RecyclerView.LayoutParams params, Canvas canvas, String header) {
        if (header == null || header.isEmpty()) return;
        headerRect.bottom -= params.topMargin;
        headerRect.top = headerRect.bottom - headerHeight;
        paint.setColor(backgroundColor);
        canvas.drawRect(headerRect, paint);
        paint.setColor(textColor);
        paint.getFontMetrics(fontMetrics);
        // Centres the text vertically: for a rect from 0 to 120 with font top -40 and bottom 10
        // the baseline is (120 - 10 + 40) / 2 = 75, putting the glyph box's middle at 60.
        float baseline = (headerRect.top + headerRect.bottom - fontMetrics.bottom - fontMetrics.top) / 2;
        canvas.drawText(header, headerRect.left + dpToPx(textPadding, TypedValue.COMPLEX_UNIT_DIP), baseline, paint);
    }

    private int dpToPx(int dp, int type) {
        // Fractional pixels are truncated by the int cast.
        return (int) TypedValue.applyDimension(type, dp, displayMetrics);
    }

    /**
     * 绘制顶部标头
     *
     * @param parent RecyclerView
     * @param canvas 画布
     * @param offset 消除边界预留空间的距离
     */
    private void drawFloatingHeader(RecyclerView parent, Canvas canvas, String header, int offset) {
        if (header == null || header.isEmpty()) return;
        // A positive offset moves the header above the top padding edge by that many pixels.
        headerRect.top = parent.getPaddingTop() - offset;
        headerRect.bottom = headerRect.top + headerHeight;
        paint.setColor(backgroundColor);
        canvas.drawRect(headerRect, paint);
        paint.setColor(textColor);
        paint.getFontMetrics(fontMetrics);
        float baseline = (headerRect.top + headerRect.bottom - fontMetrics.bottom - fontMetrics.top) / 2;
        canvas.drawText(header, headerRect.left + dpToPx(textPadding, TypedValue.COMPLEX_UNIT_DIP), baseline, paint);
    }

    /**
     * Receives the first letter of the row under the floating header.
     */
    public interface OnTitleChangedListener {
        void onTitleChanged(String title);
    }
}
