/*
 * Draws a row of page dots for a ViewPager and passes the pager's page events on to an optional
 * outer listener. setViewPager registers this view as the pager's page listener and records the
 * current page; onPageSelected and setCurrentItem update currentPage and redraw. onDraw reads the
 * page count from the adapter on every draw, so notifyDataSetChanged only needs to invalidate.
 */
package com.system.report.jujireportsystem.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.system.report.jujireportsystem.R;

/**
 * Draws one dot per page of its ViewPager, centred in a row; the current page's dot is filled and
 * the others are outlined.
 */
public class CirclePageIndicator extends View implements PageIndicator {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    /**
     * Outer listener from setOnPageChangeListener; events are relayed to it because setViewPager
     * puts this view in the pager's one listener slot.
     */
    private ViewPager.OnPageChangeListener listener;
    private int currentPage;

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(context.getResources().getColor(R.color.choose_red));
        paint.setStrokeWidth(2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until a pager with an adapter is attached.
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        int count = viewPager.getAdapter().getCount();
        // The radius is a quarter of the height, so each dot is half the view's height across.
        float radius = getHeight() / 4f;
        // Dots sit 3 radii apart centre to centre, so the row spans (count - 1) * 3 * radius and
        // starts half that left of the centre. Example: height 20 gives radius 5; width 100 and 3
        // pages give left 50 - 15 = 35 and dots at 35, 50 and 65.
        float left = getWidth() / 2f - (count - 1) * 1.5f * radius;
        for (int i = 0; i < count; i++) {
            paint.setStyle(i == currentPage ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawCircle(left + i * 3 * radius, getHeight() / 2f, radius, paint);
        }
    }

    @Override
    public void notifyDataSetChanged() {
        invalidate();
    }

    @Override
    public void setCurrentItem(int item) {
        // Needs setViewPager first, since viewPager is null until then.
        viewPager.setCurrentItem(item);
        currentPage = item;
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        // Replaces any page listener already set on the pager; a caller's own listener goes
        // through setOnPageChangeListener instead.
        viewPager.setOnPageChangeListener(this);
        currentPage = viewPager.getCurrentItem();
        invalidate();
    }

    @Override
    public void setViewPager(ViewPager viewPager, int initialPosition) {
        setViewPager(viewPager);
        setCurrentItem(initialPosition);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        invalidate();
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
