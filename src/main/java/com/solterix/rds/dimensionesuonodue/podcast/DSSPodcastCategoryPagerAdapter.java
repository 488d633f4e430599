/*
 * Serves pages to a ViewPager, one DSSPodcastCategoryFragment per category in the given list, and
 * passes the same tap listener on to each one. The page count follows the list size.
 */
package com.solterix.rds.dimensionesuonodue.podcast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.solterix.rds.library.model.PodcastCategoryDTO;

import java.util.List;

public class DSSPodcastCategoryPagerAdapter extends FragmentPagerAdapter{

    private List<PodcastCategoryDTO> categories;
    private DSSPodcastCategoryFragment.DCRPodcastCategoryFragmentListener listener;

    public DSSPodcastCategoryPagerAdapter(FragmentManager fm, List<PodcastCategoryDTO> categories, DSSPodcastCategoryFragment.DCRPodcastCategoryFragmentListener listener){
        super(fm);
        this.categories = categories;
        this.listener = listener;
    }


    @Override
    public Fragment getItem(int position) {
        // Returns null for a null or empty list or a position past the end; a valid position gets
        // a new fragment carrying the adapter's listener.
        if(null!=categories&&categories.size()>0&&position<categories.size()){
            return DSSPodcastCategoryFragment.newInstance(categories.get(position), listener, position);
        }else{
            return null;
        }

    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return categories!=null?categories.size():0;
    }
}
