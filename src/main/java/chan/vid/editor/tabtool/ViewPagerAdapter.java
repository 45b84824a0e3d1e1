/*
 * Supplies the three tab fragments and their titles to the ViewPager. getItem builds a new
 * fragment for each position from the stored metrics, context and image loader.
 * FragmentStatePagerAdapter keeps only nearby pages alive and saves the state of the rest.
 */
package chan.vid.editor.tabtool;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.DisplayMetrics;

import com.nostra13.universalimageloader.core.ImageLoader;

public class ViewPagerAdapter extends FragmentStatePagerAdapter {

    //Declare the variables so that we can pass them through constructor
    CharSequence[] Titles;
    int NumbOfTabs;
    Context mContext;
    ImageLoader imgLoader;
    DisplayMetrics dm;
    /**
     * With this constructor NumbOfTabs stays 0 and Titles stays null, so the pager shows no pages.
     */
    public ViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public ViewPagerAdapter(FragmentManager fm, CharSequence[] mTitles, int mNumbOfTabs) {
        super(fm);
        this.Titles = mTitles;
        this.NumbOfTabs = mNumbOfTabs;
    }

    public ViewPagerAdapter(DisplayMetrics dm,FragmentManager fm, CharSequence[] mTitles, int mNumbOfTabs, Context context,ImageLoader imgloader) {
        super(fm);
        this.dm=dm;
        this.Titles = mTitles;
        this.NumbOfTabs = mNumbOfTabs;
        this.mContext = context;
        this.imgLoader=imgloader;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        // Position 0 is the video tab, 1 the audio tab, and every other position the image tab,
        // matching the title order the activity passes in.
        if (position == 0) {
            fragment = new VideoFragment(dm,mContext,imgLoader);
        } else if (position == 1) {
            fragment = new AudioFragment(mContext);
        } else {
            fragment = new ImageFragment(dm,mContext,imgLoader);
        }

        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return Titles[position];
    }

    @Override
    public int getCount() {
        return NumbOfTabs;
    }
}
