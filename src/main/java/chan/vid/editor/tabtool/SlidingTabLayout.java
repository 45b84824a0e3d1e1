/*
 * Builds one tab per ViewPager page and keeps tabs and pages in step both ways. A tab click sets
 * the pager's item, and the page listener selects the tab and scrolls it to the middle. The tabs
 * are TextViews in an inner TabStrip, which draws the dividers and the selected tab's underline in
 * a TabColorizer's colours, and draws nothing without one. setDistributeEvenly must come before
 * setViewPager, which reads it while building the tabs.
 */
package chan.vid.editor.tabtool;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tab strip above a ViewPager: one tab per page, titled with the adapter's page title. A tab click
 * shows its page, and a page change moves the indicator.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    public interface TabColorizer {
        int getIndicatorColor(int position);

        int getDividerColor(int position);
    }

    private final TabStrip tabStrip;
    private boolean distributeEvenly;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Lets the strip stretch to this view's width when the tabs are narrower, which the
        // weights used by distributeEvenly need.
        setFillViewport(true);
        tabStrip = new TabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    public void setCustomTabColorizer(TabColorizer colorizer) {
        tabStrip.colorizer = colorizer;
        tabStrip.invalidate();
    }

    public void setViewPager(final ViewPager pager) {
        // Clears earlier tabs, so a second call rebuilds the row rather than appending to it.
        tabStrip.removeAllViews();
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                tabStrip.select(position);
                View tab = tabStrip.getChildAt(position);
                // Centres the tab. With this view 400 px wide and a tab at left 600 that is 100 px
                // wide, the target is 600 - 150 = 450.
                smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
            }
        });
        PagerAdapter adapter = pager.getAdapter();
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, padding, padding, padding);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            if (distributeEvenly) {
                // Zero width with weight 1 gives every tab an equal share of the strip.
                tabStrip.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            } else {
                tabStrip.addView(tab);
            }
        }
        // The listener hears only later changes, so the current page is marked here.
        tabStrip.select(pager.getCurrentItem());
    }

    /** The row of tabs, drawing the line under the selected tab and the dividers between tabs. */
    static class TabStrip extends LinearLayout {

        TabColorizer colorizer;
        int selected;
        final Paint paint = new Paint();
        final float density = getResources().getDisplayMetrics().density;

        TabStrip(Context context) {
            super(context);
            // A LinearLayout skips onDraw by default; this turns drawing on.
            setWillNotDraw(false);
        }

        void select(int position) {
            selected = position;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (colorizer == null || getChildCount() == 0) {
                return;
            }
            int height = getHeight();
            for (int i = 0; i < getChildCount() - 1; i++) {
                View tab = getChildAt(i);
                paint.setColor(colorizer.getDividerColor(i));
                // Draws a 1 dp bar centred on each tab's right edge, over the middle half of the
                // height; there is none after the last tab.
                canvas.drawRect(tab.getRight() - density / 2, height / 4f, tab.getRight() + density / 2, height * 3 / 4f, paint);
            }
            View tab = getChildAt(selected);
            paint.setColor(colorizer.getIndicatorColor(selected));
            canvas.drawRect(tab.getLeft(), height - 3 * density, tab.getRight(), height, paint);
        }
    }
}
