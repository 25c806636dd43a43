/*
 * Supplies one or two pages to a ViewPager for the import screen, choosing between a video list
 * view and a picture list view by the type given to the constructor. Each page object returned by
 * instantiateItem is the view itself. That is why isViewFromObject compares by identity and
 * destroyItem casts the object back to View.
 */
package com.pelnemex.beecut.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelnemex.beecut.R;

public class ImportViewPagerAdapter extends PagerAdapter {

    public static final int ONLY_VIDEO = 16;
    public static final int ONLY_PICTURE = 17;
    public static final int BOTH = 18;

    private int mType;
    private Context mContext;

    public ImportViewPagerAdapter(Context context, int type) {
        mContext = context;
        mType = type;
    }

    @Override
    public int getCount() {
        // Only BOTH gives two pages; ONLY_VIDEO, ONLY_PICTURE and any other value give one.
        if (mType == BOTH)
            return 2;
        else
            return 1;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return super.getItemPosition(object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View videoView = inflater.inflate(R.layout.fragment_import_videos, null)
                .findViewById(R.id.rv_import_video);
        View pictureView = inflater.inflate(R.layout.fragment_import_pictures, null)
                .findViewById(R.id.rv_import_picture);

        View pageView;
        if (mType == ONLY_VIDEO) {
            pageView = videoView;
        } else if (mType == ONLY_PICTURE) {
            pageView = pictureView;
        } else {
            // Any type other than the two single ones is laid out as BOTH: page 0 holds videos and
            // page 1 holds pictures.
            pageView = position == 0 ? videoView : pictureView;
        }
        container.addView(pageView);
        return pageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
