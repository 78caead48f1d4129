package com.melvilia.gamesdk.c.view.floatwindow;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 悬浮球：加在 Activity 的界面上，可拖动，松手后按 moveType 停靠到屏幕一侧
 */
public class FloatWindow {
    /**
     * Type values for setX and setY: the ratio is applied to the screen width or, for any other
     * value, the height.
     */
    public static final int WIDTH = 0;
    public static final int HEIGHT = 1;
    /**
     * Only this move type docks the view to a side after a drag.
     */
    public static final int MOVE_SLIDE = 3;
    /**
     * At most one window exists at a time, because build() destroys the previous one first.
     */
    private static FloatWindow instance;
    private final Builder b;
    private FrameLayout.LayoutParams params;

    private FloatWindow(Builder builder) {
        b = builder;
    }

    public static Builder with(Activity activity) {
        return new Builder();
    }

    public static FloatWindow get() {
        return instance;
    }

    /**
     * Does nothing when there is no instance. Otherwise it detaches the view and clears the
     * instance.
     */
    public static void destroy() {
        if (instance != null) {
            ViewGroup parent = (ViewGroup) instance.b.view.getParent();
            if (parent != null) {
                parent.removeView(instance.b.view);
            }
            instance = null;
        }
    }

    private static int size(DisplayMetrics dm, int type, float ratio) {
        // For example, HEIGHT with ratio 0.3 on a 2400px-high screen gives a 720px margin.
        return (int) ((type == WIDTH ? dm.widthPixels : dm.heightPixels) * ratio);
    }

    public void show(Activity activity) {
        final DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // Gravity is top-left, so the left and top margins alone set the position.
        params = new FrameLayout.LayoutParams(b.width, b.height, Gravity.LEFT | Gravity.TOP);
        params.leftMargin = size(dm, b.xType, b.xRatio);
        params.topMargin = size(dm, b.yType, b.yRatio);
        // A repeated show reuses the attached view and only updates its layout.
        if (b.view.getParent() == null) {
            ((ViewGroup) activity.getWindow().getDecorView()).addView(b.view, params);
        } else {
            b.view.setLayoutParams(params);
        }
        b.view.setVisibility(View.VISIBLE);
        // Each show installs a new listener that replaces the previous one.
        b.view.setOnTouchListener(new View.OnTouchListener() {
            private float downX, downY;
            private int startLeft, startTop;
            private boolean dragging;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getRawX();
                        downY = event.getRawY();
                        // Start margins are saved so each move is applied relative to the down
                        // point instead of accumulating.
                        startLeft = params.leftMargin;
                        startTop = params.topMargin;
                        dragging = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float dx = event.getRawX() - downX;
                        float dy = event.getRawY() - downY;
                        // Once movement passes 10px on either axis, the gesture stays a drag until
                        // the next down, even if the finger comes back.
                        dragging |= Math.abs(dx) > 10 || Math.abs(dy) > 10;
                        if (dragging) {
                            params.leftMargin = startLeft + (int) dx;
                            params.topMargin = startTop + (int) dy;
                            v.setLayoutParams(params);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (dragging && b.moveType == MOVE_SLIDE) {
                            settle(v, dm.widthPixels);
                        }
                        break;
                }
                // Returning false for taps lets the view's own click handling run, while drags are
                // consumed.
                return dragging;
            }
        });
    }

    private void settle(final View v, int screenWidth) {
        // Docks to the side nearest the view's centre. With a 1080px screen, a 100px view and left
        // 600, the centre 650 is past 540, so it ends at 980 minus slideRightMargin.
        int end = params.leftMargin + v.getWidth() / 2 < screenWidth / 2 ? b.slideLeftMargin : screenWidth - v.getWidth() - b.slideRightMargin;
        ValueAnimator animator = ValueAnimator.ofInt(params.leftMargin, end);
        animator.setDuration(b.duration);
        if (b.interpolator != null) {
            animator.setInterpolator(b.interpolator);
        }
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The shared params are updated on every frame, so the next drag starts from the
                // animated position.
                params.leftMargin = (Integer) animation.getAnimatedValue();
                v.setLayoutParams(params);
            }
        });
        animator.start();
    }

    public void hide() {
        b.view.setVisibility(View.GONE);
    }

    public static class Builder {
        private View view;
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int xType, yType;
        private float xRatio, yRatio;
        private int moveType, slideLeftMargin, slideRightMargin;
        private long duration;
        private TimeInterpolator interpolator;
        private boolean desktopShow;

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setX(int type, float ratio) {
            xType = type;
            xRatio = ratio;
            return this;
        }

        public Builder setY(int type, float ratio) {
            yType = type;
            yRatio = ratio;
            return this;
        }

        public Builder setMoveType(int moveType, int slideLeftMargin, int slideRightMargin) {
            this.moveType = moveType;
            this.slideLeftMargin = slideLeftMargin;
            this.slideRightMargin = slideRightMargin;
            return this;
        }

        public Builder setMoveStyle(long duration, TimeInterpolator interpolator) {
            this.duration = duration;
            this.interpolator = interpolator;
            return this;
        }

        public Builder setDesktopShow(boolean desktopShow) {
            this.desktopShow = desktopShow;
            return this;
        }

        public FloatWindow build() {
            // Any existing window and its view are removed before the new one becomes the
            // instance.
            destroy();
            instance = new FloatWindow(this);
            return instance;
        }
    }
}
