/*
 * Shows one podcast category as a tappable cover page. newInstance packs the category and its
 * position into the fragment arguments, and onCreate reads them back, so the fragment must be
 * created through newInstance. Categories named "branko" use a bundled image, others load their
 * remote image or fall back to a placeholder, and a tap on the cover reports the category and
 * position to the listener.
 */
package com.solterix.rds.dimensionesuonodue.podcast;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.solterix.rds.dimensionesuonodue.R;
import com.solterix.rds.library.model.PodcastCategoryDTO;
import com.solterix.rds.library.radio.RDSApplication;
import com.solterix.rds.library.view.SolterixImageView;

public class DSSPodcastCategoryFragment extends Fragment {

    /**
     * Only used as a Bundle key, so it need only differ from ARG_POSITION.
     */
    static final String ARG_CATEGORY = "ARG_RES_ID";
    static final String ARG_POSITION = "ARG_POSITION";
    private DCRPodcastCategoryFragmentListener listener;
    private PodcastCategoryDTO currentCategory;
    private int position;

    public DSSPodcastCategoryFragment() {
    }

    /**
     * Factory method for this fragment class. Constructs a new fragment for the given category.
     */
    public static DSSPodcastCategoryFragment newInstance(PodcastCategoryDTO category, DCRPodcastCategoryFragmentListener listener, int position ) {
        DSSPodcastCategoryFragment fragment = new DSSPodcastCategoryFragment();
        Bundle args = new Bundle();
        // The category and position are saved in the arguments. A fragment recreated by the system
        // takes its listener from the activity in onCreate.
        args.putSerializable(ARG_CATEGORY, category);
        args.putInt(ARG_POSITION, position);
        fragment.setArguments(args);
        fragment.listener = listener;
        fragment.position = position;

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        // getArguments is null for a fragment built without newInstance, which would fail here.
        currentCategory = (PodcastCategoryDTO) b.getSerializable(ARG_CATEGORY);
        position = b.getInt(ARG_POSITION);
        // If the activity does not implement the listener interface, taps on the cover are
        // ignored.
        if(listener == null && getActivity() instanceof DCRPodcastCategoryFragmentListener) listener = (DCRPodcastCategoryFragmentListener) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout resource that'll be returned
        View rootView = inflater.inflate(R.layout.dss_podcast_category_fragment, container, false);
        SolterixImageView coverView =  rootView.findViewById(R.id.itemImageView);

        // Matching ignores case, so "Branko" also gets the bundled image; a null category name
        // would throw here.
        if(this.currentCategory.getCategory().equalsIgnoreCase("branko")){
            coverView.setImageResource(R.drawable.dss_branko_podcast);
        }else{
            // A null or empty image URL falls back to the placeholder drawable.
            if(this.currentCategory.getImage()!=null&&this.currentCategory.getImage().length()>0){
                coverView.loadBitmap(this.currentCategory.getImage(), SolterixImageView.ResType.REMOTE_FILE, RDSApplication.getMemoryCache());
            }else{
                coverView.setImageResource(R.drawable.dss_placeholder1);
            }

        }


        coverView.setOnClickListener(tapListener);


        return rootView;
    }

    private View.OnClickListener tapListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Reports the position stored when the fragment was created.
            if(listener !=null) listener.onDCRPodcastCategory(currentCategory, position);

        }
    };

    public interface DCRPodcastCategoryFragmentListener{
        public void onDCRPodcastCategory(PodcastCategoryDTO item, int position);
    }

}
