/*
 * Shows a podcast category as a tappable row with a title and a cover image. updateUI derives the
 * title from the category string and loads the cover, taking it from the shared memory cache when
 * present and starting a DownloadBitmapTask otherwise. The running task is kept so a later
 * updateUI can cancel it before loading the next cover, and a tap reports the item from the latest
 * updateUI to the listener.
 */
package com.solterix.rds.dimensionesuonodue.podcast;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solterix.rds.dimensionesuonodue.DimensioneSuonoDueApplication;
import com.solterix.rds.dimensionesuonodue.R;
import com.solterix.rds.library.model.PodcastCategoryDTO;
import com.solterix.rds.library.radio.RDSApplication;
import com.solterix.rds.library.task.BitmapLoadedListener;
import com.solterix.rds.library.task.DownloadBitmapTask;
import com.solterix.rds.library.util.MemoryCache;
import com.solterix.rds.library.util.StringUtil;

public class DSSPodcastBrankoItemView extends RelativeLayout {
    private static final String TAG = "DSSPodBrankoItemView";
    private DSSPodcastBrankoItemListener listener;

    private PodcastCategoryDTO currentItem;

    private TextView titleLabel;
    private ImageView categoryImageView;
    /**
     * The task still loading the cover for this row, or null once it has been cancelled.
     */
    private DownloadBitmapTask coverBitmapTask;

    public DSSPodcastBrankoItemView(Context context) {
        super(context);
        initView(context);
    }

    public DSSPodcastBrankoItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);

    }

    public DSSPodcastBrankoItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    protected void initView(Context context){
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View root = layoutInflater.inflate(R.layout.podcast_branko_item_view, this, true);

        categoryImageView = root.findViewById(R.id.categoryImageView);
        titleLabel = root.findViewById(R.id.titleLabel);
        DimensioneSuonoDueApplication.setTextFont(DimensioneSuonoDueApplication.FontStyle.FONT_LIGHT, 15f, titleLabel);

        root.setOnClickListener(itemListener);
    }

    private OnClickListener itemListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if(null!=listener) listener.onPodcastBrankoItem(currentItem);
        }
    };

    public interface DSSPodcastBrankoItemListener{
        public void onPodcastBrankoItem(PodcastCategoryDTO item);
    }


    /**
     * Nothing changes for a null item or a null category, so a reused row keeps its previous title
     * and image.
     */
    public void updateUI(PodcastCategoryDTO item){
        currentItem = item;
        if(null!=currentItem&&item.getCategory()!=null){
            // The title is the piece after the first hyphen: "podcast-news" splits into
            // ["podcast", "news"] and gives "news", while a category without a hyphen gives an
            // empty title.
            String[] categorySplit = item.getCategory().split("-");
            String category = "";
            if(null!=categorySplit&&categorySplit.length>1){
                category = categorySplit[1];
            }
            // The title is built from that piece by StringUtil.capitalizeString.
            titleLabel.setText(StringUtil.capitalizeString(category));
            downloadBitmapCover(item.getImage());
        }
    }

    private void cancelDownloadBitmapCover(){

        if(coverBitmapTask!=null){
            // Cancelling with true may interrupt the running task; dropping the reference makes
            // the next call skip this step.
            coverBitmapTask.cancel(true);
            coverBitmapTask = null;
        }

    }

    /**
     * An earlier download still running is cancelled and the image is cleared first, so a recycled
     * row does not show an old cover.
     */
    private void downloadBitmapCover(String url){
        cancelDownloadBitmapCover();
        boolean startDownload = true;
        categoryImageView.setImageBitmap(null);
        // With no memory cache available, the cover is always downloaded.
        MemoryCache mem = RDSApplication.getMemoryCache();
        if (null != mem) {
            //Check the memory cache
            Bitmap b = mem.get(url);
            if (null != b) {
                if(categoryImageView!=null){
                    categoryImageView.setImageBitmap(b);
                }
                startDownload = false;
            }
        }

        if (startDownload) {
            // The same memory cache is handed to the task.
            coverBitmapTask = new DownloadBitmapTask(url,
                    new BitmapLoadedListener() {
                        @Override
                        public void onLoadImageTaskFailure(String url, String error) {

                            // A failure is only logged, so the image stays cleared.
                            Log.e(TAG, "download failure " + error);

                        }

                        @Override
                        public void onLoadImageTaskComplete(Bitmap
                                                                    bitmap, final String url) {
                            // A null bitmap leaves the image empty.
                            if (null != bitmap) {
                                if(categoryImageView!=null){
                                    categoryImageView.setImageBitmap(bitmap);
                                }


                            }
                        }
                    },
                    RDSApplication.getMemoryCache()
            );

            coverBitmapTask.execute();

        }
    }

    public void setListener(DSSPodcastBrankoItemListener listener) {
        this.listener = listener;
    }
}
