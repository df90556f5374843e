/*
 * Draws the view's drawable larger than the view and slides it back and forth along one axis, set
 * by a required direction attribute that must be "vertical" or "horizontal". updateBounds runs on
 * the first layout and sizes the drawable to 1.5 times the view along the moving axis.
 * startAnimation begins a Handler loop that moves the offset by step pixels every 100 ms, reverses
 * at either end and invalidates, so onDraw translates the canvas by the offset. The loop stops
 * when the view detaches and starts again on attach if animating is still set. The one-argument
 * constructor skips the attributes, which leaves drawable null, so the animation never starts.
 */
package com.yixia.live.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.AttributeSet;

import tv.garvoza.live.R;

public class MoveImageView extends AppCompatImageView {

    /**
     * Read once in readDirection; an image set later does not update this field.
     */
    private Drawable drawable;//要绘制的图片的对象
    private int imageSize;//要绘制的图片尺寸
    private int offsetX = 0;//要绘制的图片的横向偏移量
    private int offsetY = 0;//要绘制的图片的纵向偏移量

    /**
     * Pixels moved per 100 ms tick, which is about 20 px per second.
     */
    private int step = 2;//绘制图像的偏移步进

    private boolean animating = false;//表示图片是否正在移动的标志
    private boolean boundsSet = false;//表示图像的绘制范围是否已经设置
    private boolean vertical;//表示移动方向是否为纵向的标志
    private String direction;//设置的移动方向的字符串标识
    private int moveMessage = 0;//消息标志
    private int startMessage = 1;//消息标志
    private boolean reverseVertical;//当纵向移动图片时，反向移动的标志
    private boolean reverseHorizontal;//当横向移动图片时，反向移动的标志

    public MoveImageView(Context context) {
        super(context);
    }

    public MoveImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readDirection(context, attrs);
    }

    public MoveImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readDirection(context, attrs);
    }

    /**
     * Throws if the attribute is missing or is anything other than "vertical" or "horizontal", so
     * a bad layout fails as soon as it is inflated.
     */
    private void readDirection(Context context, AttributeSet attrs) {
        //得到xml布局文件中为MoveImageView定义的属性
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MoveImageView);
        // 0为MoveImageView自定义属性中的第一个属性，即移动方向
        String directionAttr = typedArray.getString(0);

        if (directionAttr == null) {
            throw new RuntimeException("You don't set direction properties,"
                    + "If you don't want to do that.You can use ordinary ImageView instead");
        }

        direction = directionAttr;
        drawable = getDrawable();

        if (directionAttr.equals("vertical")) {
            vertical = true;
        } else if (!directionAttr.equals("horizontal")) {
            throw new RuntimeException("Direction attribute set is not valid,"
                    + "It is only allowed to set to vertical or horizontal");
        }
    }

    /**
     * 开始图片的移动
     */
    public void startAnimation() {
        // Needs a drawable and a direction; the 220 ms delay postpones the first move until after
        // construction.
        if (!animating && (drawable != null) && !TextUtils.isEmpty(direction) && !animating) {
            animating = true;
            handler.sendEmptyMessageDelayed(moveMessage, 220);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The translation is applied after the superclass has drawn, so only this extra draw call
        // is shifted.
        if (drawable != null) {
            if (vertical) {
                canvas.translate(0, offsetY);
            } else {
                canvas.translate(offsetX, 0);
            }

            drawable.draw(canvas);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (!boundsSet) {
            updateBounds();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The hasMessages check prevents a second loop from starting, which would double the
        // speed.
        if (animating && !handler.hasMessages(moveMessage)) {
            handler.sendEmptyMessageDelayed(moveMessage, 100);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeMessages(moveMessage);
        super.onDetachedFromWindow();
    }

    /**
     * 更新图像的绘制属性
     */
    public void updateBounds() {
        // Does nothing until the view has been measured, so boundsSet stays false and onLayout
        // tries again.
        if ((drawable != null) && (getMeasuredWidth() > 0)) {
            if (vertical) {
                // Vertical case: imageSize is max(h*3/2, w). For example, w=100 and h=100 give 150
                // and bounds (-25, 0, 150, 150).
                if ((getMeasuredHeight() * 3 / 2) > getMeasuredWidth()) {
                    imageSize = (getMeasuredHeight() * 3 / 2);
                } else {
                    imageSize = getMeasuredWidth();
                }

                drawable.setBounds((getMeasuredWidth() - imageSize) / 2, 0, imageSize, imageSize);
            } else {
                imageSize = getMeasuredWidth() * 3 / 2;
                drawable.setBounds(0, 0, imageSize, getMeasuredHeight());
            }

            boundsSet = true;
        }
    }

    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // Horizontal trace with width 200 and imageSize 300: at offset 0 the offset goes to -2
            // and reverses, drops by 2 until it reaches -100 (200-300), then steps to -98,
            // reverses, and climbs back to 0. The offset therefore oscillates between 0 and -100.
            if (msg.what == moveMessage) {
                if (vertical) {
                    if (!reverseVertical) {
                        if (offsetY == 0) {
                            offsetY -= step;
                            reverseVertical = true;
                        } else {
                            offsetY += step;
                        }
                    } else {
                        if (offsetY <= getMeasuredHeight() - imageSize) {
                            offsetY += step;
                            reverseVertical = false;
                        } else {
                            offsetY -= step;
                        }
                    }
                } else {
                    if (!reverseHorizontal) {
                        if (offsetX == 0) {
                            offsetX -= step;
                            reverseHorizontal = true;
                        } else {
                            offsetX += step;
                        }
                    } else {
                        if (offsetX <= getMeasuredWidth() - imageSize) {
                            offsetX += step;
                            reverseHorizontal = false;
                        } else {
                            offsetX -= step;
                        }
                    }
                }
                invalidate();//通知刷新绘制图像
                handler.sendEmptyMessageDelayed(moveMessage, 100);
            } else if (msg.what == startMessage) {
                updateBounds();
                startAnimation();
            }

            return true;
        }
    });
}
