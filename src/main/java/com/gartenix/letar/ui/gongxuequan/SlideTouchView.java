/*
 * Touches are handled in two phases. onInterceptTouchEvent watches each gesture and takes it over
 * once it becomes a horizontal drag. After that, onTouchEvent moves the foreground child's
 * translationX, clamped between minus the menu width and zero. On release, the gesture's velocity
 * or the dragged distance picks open or close, and moveTo either jumps or animates there. The open
 * flag changes only when a move finishes, through setOpen, which tells the SlideStateListener.
 */
package com.gartenix.letar.ui.gongxuequan;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.FrameLayout;

/**
 * A list row that slides left to uncover a menu. It holds two children: first the menu
 * (background, as wide as its buttons, at the row's end), then the row content (foreground,
 * full width, opaque). Dragging moves the content by up to the menu's width; releasing past half
 * of it, or flinging left, opens the menu, otherwise it closes.
 */
public class SlideTouchView extends FrameLayout implements ISlide {

    private static final int ANIM_MS = 200;

    /**
     * Distance in pixels a finger must move before a drag is taken over.
     */
    private final int touchSlop;
    /**
     * Fling speed, in pixels per second, that opens or closes regardless of distance: four times
     * the platform's minimum fling velocity.
     */
    private final int minFling;
    private float downX, downY, lastX;
    private boolean dragging;
    private boolean open;
    private int position;
    private SlideStateListener stateListener;
    private VelocityTracker velocityTracker;
    private ValueAnimator animator;

    public SlideTouchView(Context context) {
        this(context, null);
    }

    public SlideTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
        minFling = vc.getScaledMinimumFlingVelocity() * 4;
    }

    @Override
    public View getBackgroundView() {
        // A menu exists only when there are two children; with one child that child is the
        // foreground, menuWidth is 0 and no drag is ever taken over.
        return getChildCount() > 1 ? getChildAt(0) : null;
    }

    @Override
    public View getForegroundView() {
        return getChildCount() > 1 ? getChildAt(1) : (getChildCount() == 1 ? getChildAt(0) : null);
    }

    private int menuWidth() {
        View background = getBackgroundView();
        return background == null ? 0 : background.getWidth();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                if (animator != null) {
                    // Stopping a running animation lets the finger catch the content where it is.
                    animator.cancel();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                // Taken over only when the horizontal move passes the slop and outweighs the
                // vertical one. With a slop of 8, dx 12 and dy 3 start a drag, while dx 12 and dy
                // 20 leave the gesture to the parent.
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy) && menuWidth() > 0) {
                    dragging = true;
                    // lastX restarts here so the content does not jump by the slop distance on the
                    // first move.
                    lastX = ev.getX();
                    ViewParent parent = getParent();
                    if (parent != null) {
                        // Keeps a scrolling parent from taking the rest of the gesture.
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // A tap on the content of an open row closes it instead of clicking.
                if (open && !dragging && isOnForeground(ev)) {
                    close();
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    private boolean isOnForeground(MotionEvent ev) {
        View fg = getForegroundView();
        // The content's visible right edge is its right plus its translation. With a 720-pixel row
        // and a 200-pixel menu open, that edge is at 520, so a tap at x 600 falls on the menu and
        // is left to its buttons.
        return fg != null && ev.getX() < fg.getRight() + fg.getTranslationX();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // One tracker per gesture, obtained on the first event and recycled on release or cancel.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        View fg = getForegroundView();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                // Returning true keeps events coming when no child consumed the down.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (fg != null) {
                    float tx = fg.getTranslationX() + ev.getX() - lastX;
                    // Clamped to the menu's width: with a 200-pixel menu, a sum of -250 stays at
                    // -200 and +30 becomes 0.
                    fg.setTranslationX(Math.max(-menuWidth(), Math.min(0, tx)));
                }
                lastX = ev.getX();
                dragging = true;
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                float vx = velocityTracker.getXVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                dragging = false;
                if (fg == null) {
                    return true;
                }
                // A fast fling decides by direction alone. Otherwise the row opens only if more
                // than half of the menu is uncovered, so with a 200-pixel menu, -120 opens and -80
                // closes.
                if (vx < -minFling) {
                    open(true);
                } else if (vx > minFling) {
                    close(true);
                } else if (-fg.getTranslationX() > menuWidth() / 2f) {
                    open(true);
                } else {
                    close(true);
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    /** Opens the menu; animated unless false is passed. */
    @Override
    public void open(boolean... smooth) {
        // The target is the menu's current width, so on a row with no menu the content stays at 0
        // yet the row is still marked open.
        moveTo(-menuWidth(), smooth.length == 0 || smooth[0], true);
    }

    /** Closes the menu; animated unless false is passed. */
    @Override
    public void close(boolean... smooth) {
        moveTo(0, smooth.length == 0 || smooth[0], false);
    }

    private void moveTo(float target, boolean smooth, final boolean toOpen) {
        final View fg = getForegroundView();
        if (animator != null) {
            animator.cancel();
        }
        if (fg == null) {
            return;
        }
        // A jump, or a move to where the content already is, sets the state at once so isOpen and
        // the listener still match the call.
        if (!smooth || fg.getTranslationX() == target) {
            fg.setTranslationX(target);
            setOpen(toOpen);
            return;
        }
        animator = ValueAnimator.ofFloat(fg.getTranslationX(), target);
        animator.setDuration(ANIM_MS);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fg.setTranslationX((Float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // A cancelled animation, such as one stopped by a new touch or another moveTo,
                // leaves the open flag unchanged.
                if (!cancelled) {
                    setOpen(toOpen);
                }
            }
        });
        animator.start();
    }

    private void setOpen(boolean newOpen) {
        // The listener hears only real changes, so closing a closed row reports nothing.
        boolean changed = open != newOpen;
        open = newOpen;
        if (changed && stateListener != null) {
            stateListener.onSlideStateChanged(this, newOpen);
        }
    }

    @Override
    public boolean isOpen() {
        return open;
    }

    @Override
    public void setOnSlideStateListener(SlideStateListener l) {
        this.stateListener = l;
    }

    @Override
    public int getPostion() {
        return position;
    }

    @Override
    public void setPostion(int postion) {
        this.position = postion;
    }
}
