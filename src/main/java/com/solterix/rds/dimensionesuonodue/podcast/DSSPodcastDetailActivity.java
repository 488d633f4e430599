/*
 * Drives a podcast player screen. On start it asks the data manager for every podcast category,
 * then splits them into a cover-flow carousel led by a synthetic "branko" entry and a tile grid of
 * the categories whose key contains "oroscopo". From there the user picks, plays, pauses, seeks,
 * likes and shares episodes. Carousel pages, grid tiles, the archive drawer and the prev/next
 * buttons all set the current item through updateItemUI, and playback goes through playCurrentItem
 * or performPodcastPlayPause to the radio manager. Several flags carry intent across asynchronous
 * steps: a stop request records what onRadioStateChanged should start next, and isLoadingCategory
 * blocks the controls while a category fetch is pending.
 */
package com.solterix.rds.dimensionesuonodue.podcast;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.solterix.rds.dimensionesuonodue.DimensioneSuonoDueApplication;
import com.solterix.rds.dimensionesuonodue.R;
import com.solterix.rds.dimensionesuonodue.common.ui.DSSPageActivity;
import com.solterix.rds.library.media.service.RDSMediaService;
import com.solterix.rds.library.model.PodcastCategoryDTO;
import com.solterix.rds.library.model.PodcastItemDTO;
import com.solterix.rds.library.radio.manager.RDSLikesManager;
import com.solterix.rds.library.util.ActionIntentUtil;
import com.solterix.rds.library.util.DateUtil;
import com.solterix.rds.library.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.crosswall.lib.coverflow.CoverFlow;
import me.crosswall.lib.coverflow.core.PagerContainer;

/**
 * Also receives callbacks from the carousel fragments, the archive drawer and the horoscope tiles
 * through the listener interfaces it implements. Data manager replies and radio manager events
 * arrive through overrides of the base page activity.
 */
public class DSSPodcastDetailActivity extends DSSPageActivity implements DSSPodcastCategoryFragment.DCRPodcastCategoryFragmentListener, DSSPodcastArchiveView.DSSPodcastArchiveListener, DSSPodcastBrankoItemView.DSSPodcastBrankoItemListener {

    private PagerContainer pagerContainer;
    private TextView podcastTitleTextView;
    private TextView podcastDateTextView;
    private TextView positionCurrentTextView;
    private TextView positionTotalTextView;
    private SeekBar positionSeekBar;
    private ImageButton likeButton;
    private ImageButton playpauseButton;
    private ImageButton shareButton;
    private ImageButton podcastPrevButton;
    private ImageButton podcastNextButton;
    private ImageButton podcastTodayButton;
    private ImageButton podcastArchiveButton;

    private DSSPodcastArchiveView archiveView;
    private RelativeLayout archiveMaskView;

    private RelativeLayout podcastToolbarContainer;

    // Branko & Oroscopo
    private LinearLayout podcastBrankoContentView;
    private RelativeLayout podcastBrankoBoxView;
    private TextView podcastBrankoTitleTextView;
    private TextView podcastBrankoBackButton;


    /**
     * Category whose items the toolbar shows. It is replaced on page change, tile tap and the
     * back-to-grid button, and incoming fetch results are compared against it so stale ones are
     * dropped.
     */
    private PodcastCategoryDTO currentCategory;
    /**
     * Carousel pages in order. Index 0 is the synthetic "branko" entry whenever the server list
     * was non-empty, so pager positions map straight onto this list.
     */
    private List<PodcastCategoryDTO> currentCategories;
    /**
     * Categories whose key contains "oroscopo". They appear only as tiles in the branko grid,
     * never as carousel pages.
     */
    private List<PodcastCategoryDTO> oroscopoCategories;
    private PodcastCategoryDTO brankoCategory;
    /**
     * Items from the latest matching category fetch, which prev/next index into. It is cleared on
     * every page change and tile tap, so those buttons stay disabled until the archive has loaded.
     */
    private List<PodcastItemDTO> currentItems;
    /**
     * Item that the play, like and share actions act on. updateItemUI sets it, and
     * resetCurrentItem clears it only when it actually stopped a podcast.
     */
    private PodcastItemDTO currentItem;
    /**
     * Position of currentItem within currentItems. Prev/next and archive picks keep it in step,
     * and selectCategoryFirstItem sets it to 0.
     */
    private int currentItemIndex;

    /**
     * Set when a podcast interrupts the live main stream, so that when the podcast ends
     * onRadioStateChanged switches back to the main stream.
     */
    private boolean reactivateStream;
    /**
     * True from getPodcastByCategory until onDMPodcastByCategory. Play/pause and prev/next ignore
     * taps in between.
     */
    private boolean isLoadingCategory;
    /**
     * Set right before stopStream when another item must start afterwards. onRadioStateChanged
     * consumes it on the next non-playing state and calls playCurrentItem.
     */
    private boolean playSelectedItemOnStop;
    private boolean playItemOnCategoryChange;
    /**
     * True after every updateItemUI, so the next play tap starts the newly selected item from zero
     * instead of resuming whatever was paused.
     */
    private boolean forcePlayNewItem;

    /**
     * Last playback progress as a whole percentage, the value fed to the seek bar.
     */
    private int currentPercProgress;
    /**
     * Pager position of currentCategory. It tells a tap on the centred card apart from a tap on a
     * neighbouring one.
     */
    private int currentCategoryPosition;

    private String requestedCategory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dss_podcast_detail);
        this.pageTitle = "Podcast Detail";

        // forcePlayNewItem starts true so the very first play tap starts a fresh stream rather
        // than trying to resume one.
        reactivateStream = false;
        currentPercProgress = 0;
        currentCategoryPosition = 0;
        playItemOnCategoryChange = false;
        forcePlayNewItem = true;
        isLoadingCategory = false;

        requestedCategory = null;
    }


    @Override
    protected void lookupUI() {
        super.lookupUI();

        // Each view is looked up only while its field is null, so a repeated lookupUI keeps the
        // existing references. The listeners, fonts and text resets below are reapplied on every
        // call.
        if (positionCurrentTextView == null){
            positionCurrentTextView = (TextView) this.findViewById(R.id.positionCurrentTextView);
        }

        if (positionTotalTextView == null){
            positionTotalTextView = (TextView) this.findViewById(R.id.positionTotalTextView);
        }

        if (podcastTitleTextView == null){
            podcastTitleTextView = (TextView) this.findViewById(R.id.podcastTitleTextView);
        }

        if (podcastDateTextView == null){
            podcastDateTextView = (TextView) this.findViewById(R.id.podcastDateTextView);
        }

        if (likeButton == null){
            likeButton = (ImageButton) this.findViewById(R.id.likeButton);
        }

        if (playpauseButton == null){
            playpauseButton = (ImageButton) this.findViewById(R.id.playpauseButton);
        }

        if (shareButton == null){
            shareButton = (ImageButton) this.findViewById(R.id.shareButton);
        }

        if (positionSeekBar == null){
            positionSeekBar = (SeekBar) this.findViewById(R.id.positionSeekBar);
        }

        if (podcastPrevButton == null){
            podcastPrevButton = (ImageButton) this.findViewById(R.id.podcastPrevButton);
        }

        if (podcastNextButton == null){
            podcastNextButton = (ImageButton) this.findViewById(R.id.podcastNextButton);
        }

        if (podcastTodayButton == null){
            podcastTodayButton = (ImageButton) this.findViewById(R.id.podcastTodayButton);
        }

        if (podcastArchiveButton == null){
            podcastArchiveButton = (ImageButton) this.findViewById(R.id.podcastArchiveButton);
        }

        if (podcastToolbarContainer == null){
            podcastToolbarContainer = (RelativeLayout) this.findViewById(R.id.podcastToolbarContainer);
        }


        // Branko & Oroscopo UI
        if (podcastBrankoContentView == null){
            podcastBrankoContentView = (LinearLayout) this.findViewById(R.id.podcastBrankoContentView);
        }

        if (podcastBrankoBoxView == null){
            podcastBrankoBoxView = (RelativeLayout) this.findViewById(R.id.podcastBrankoBoxView);
        }

        if (podcastBrankoTitleTextView == null){
            podcastBrankoTitleTextView = (TextView) this.findViewById(R.id.podcastBrankoTitleTextView);
        }

        if (podcastBrankoBackButton == null){
            podcastBrankoBackButton = (TextView) this.findViewById(R.id.podcastBrankoBackButton);
        }



        // LISTENERS

        likeButton.setOnClickListener(likeButtonListener);
        playpauseButton.setOnClickListener(playpauseButtonListener);
        shareButton.setOnClickListener(shareButtonListener);

        podcastPrevButton.setOnClickListener(podcastPrevButtonListener);
        podcastNextButton.setOnClickListener(podcastNextButtonListener);
        podcastTodayButton.setOnClickListener(podcastTodayButtonListener);
        podcastArchiveButton.setOnClickListener(podcastArchiveButtonListener);

        podcastBrankoBackButton.setOnClickListener(podcastBrankoBackButtonListener);



        // FONTS
        DimensioneSuonoDueApplication.setTextFont(DimensioneSuonoDueApplication.FontStyle.FONT_MEDIUM, 14, positionCurrentTextView);
        DimensioneSuonoDueApplication.setTextFont(DimensioneSuonoDueApplication.FontStyle.FONT_MEDIUM, 14, positionTotalTextView);
        DimensioneSuonoDueApplication.setTextFont(DimensioneSuonoDueApplication.FontStyle.FONT_BOLD, 18, podcastTitleTextView);
        DimensioneSuonoDueApplication.setTextFont(DimensioneSuonoDueApplication.FontStyle.FONT_MEDIUM, 16, podcastDateTextView);


        DimensioneSuonoDueApplication.setTextFont(DimensioneSuonoDueApplication.FontStyle.FONT_BOLD, 18, podcastBrankoTitleTextView);
        DimensioneSuonoDueApplication.setTextFont(DimensioneSuonoDueApplication.FontStyle.FONT_MEDIUM, 15, podcastBrankoBackButton);



        // The seek listener acts only when the touch ends, so a drag sends one seek rather than
        // one per step.
        this.positionSeekBar.setOnSeekBarChangeListener(this.seekBarChangeListener);
        positionSeekBar.setProgress(0);

        // RESET TEXT
        this.positionCurrentTextView.setText("00:00");
        this.positionTotalTextView.setText("00:00");

        if (pagerContainer == null){
            this.pagerContainer = (PagerContainer) findViewById(R.id.pager_container);
        }
        this.pagerContainer.setOverlapEnabled(true);

        // Both the player toolbar and the branko grid stay hidden until the category list arrives;
        // initPodcastBrankoView then reveals the grid.
        podcastToolbarContainer.setVisibility(View.GONE);
        podcastBrankoBoxView.setVisibility(View.GONE);

        onAirBarView.selectButton("podcast");

        playItemOnCategoryChange = false;
    }

    @Override
    protected void startUp() {
        super.startUp();

        // An item passed in the intent becomes the current item, with its parent as the category.
        // If the category list later arrives non-empty, currentCategory is replaced by the first
        // carousel entry.
        if (getIntent().getSerializableExtra("podcastitem") != null){
            currentItem = (PodcastItemDTO) getIntent().getSerializableExtra("podcastitem");
            currentCategory = currentItem.getParentCategory();
        }

        showLoading();
        // The reply arrives in onDMPodcastListItems.
        getDataManager().getPodcastItems();
    }


    @Override
    public void onDMPodcastListItems(List<PodcastCategoryDTO> categories) {
        super.onDMPodcastListItems(categories);

        hideLoading();

        // Both lists are rebuilt on every reply, so a repeated reply replaces them rather than
        // appending. With a null or empty reply both stay empty and no branko entry is added.
        oroscopoCategories = new ArrayList<>();
        currentCategories = new ArrayList<>();

        if (categories != null && categories.size() > 0){
            // The synthetic branko entry has no items of its own. Selecting it shows the horoscope
            // grid instead of the player toolbar.
            brankoCategory = new PodcastCategoryDTO();
            brankoCategory.setTitle("Branko e le stelle");
            brankoCategory.setCategory("branko");
            currentCategories.add(brankoCategory);

            for(int i=0; i<categories.size(); i++){
                PodcastCategoryDTO aCategory = categories.get(i);

                // Categories with a null key are dropped from both lists, and indexOf sends any
                // key containing "oroscopo" to the grid. Example: keys "news", "oroscopo_ariete"
                // and null give carousel [branko, news] and grid [oroscopo_ariete].
                if (aCategory.getCategory() != null){
                    if (aCategory.getCategory().indexOf("oroscopo") != -1){
                        oroscopoCategories.add(aCategory);
                    }
                    else{
                        currentCategories.add(aCategory);
                    }
                }
            }
        }

        // The grid is built before the pager, so it is ready when page 0, the branko page,
        // appears.
        initPodcastBrankoView();

        if (currentCategories != null && currentCategories.size() > 0){
            currentCategory = currentCategories.get(0);
        }

        updateCategoriesUI();
    }

    private void getPodcastByCategory(PodcastCategoryDTO pCategory){

        if (pCategory != null){
            // currentCategory is set before the request so onDMPodcastByCategory can recognise and
            // discard replies for a category the user has already left.
            isLoadingCategory = true;
            currentCategory = pCategory;

            showLoading();
            getDataManager().updatePodcastByCategory(pCategory);
        }
    }

    @Override
    public void onDMPodcastByCategory(PodcastCategoryDTO category, List<PodcastItemDTO> items) {
        super.onDMPodcastByCategory(category, items);

        hideLoading();

        isLoadingCategory = false;

        Log.d("DSSActivity", "PodcastDetailDebug currentCat = " + this.currentCategory.getCategory() +
                        "  loaded cat = " + category.getCategory());

        // Only a reply whose key matches the current category, ignoring case, updates currentItems
        // and the archive. For example, a late "news" reply after the user moved to "sport" is
        // logged and dropped. isLoadingCategory is cleared either way.
        if (category != null &&
                currentCategory != null &&
                category.getCategory().equalsIgnoreCase(currentCategory.getCategory())){

            Log.d("DSSActivity", "PodcastDetailDebug perform cat = " + category.getCategory());

            this.currentItems = items;

            if (archiveView != null){
                archiveView.updateWithItems(items);
            }
        }
        else{
            Log.d("DSSActivity", "PodcastDetailDebug discard category " + category.getCategory());
        }


    }

    private void selectCategoryFirstItem(){

        // Takes the first entry of the category's own data list, not of currentItems. With no data
        // the labels are blanked through updateItemUI(null). Today is then disabled because the
        // newest item is already selected.
        currentItemIndex = 0;

        if (this.currentCategory != null){
            if (this.currentCategory.getData() != null && this.currentCategory.getData().size() > 0){

                updateItemUI(this.currentCategory.getData().get(0));
            }
            else{
                updateItemUI(null);
            }
        }

        podcastTodayButton.setEnabled(false);
    }


    private void updateCategoriesUI(){
        final ViewPager viewPager = pagerContainer.getViewPager();
        DSSPodcastCategoryPagerAdapter adapter = new DSSPodcastCategoryPagerAdapter(this.getSupportFragmentManager(), currentCategories, this);
        // Keeps every category fragment alive, so the cover-flow neighbours stay drawn and the
        // elevation set on page 0 is not lost to page recreation.
        viewPager.setOffscreenPageLimit(adapter.getCount());
        viewPager.setAdapter(adapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                Log.d("DSSActivity", "PodcastDetailDebug PAGE SELECTED " + position);
                Log.d("DSSActivity", "PodcastDetailDebug carousel tapped " + position + " current selected " + currentCategoryPosition);

                // Any playing podcast is stopped and the labels cleared before the category
                // changes. The branko page shows the grid; any other page shows the toolbar and,
                // through hideBrankoCategory, selects its first item.
                if (currentCategories != null && currentCategories.size() > 0){
                    resetCurrentItem();

                    currentCategoryPosition = position;
                    currentCategory = currentCategories.get(position);
                    currentItems = null;

                    if (currentCategory != null && currentCategory.getCategory() != null){

                        if (currentCategory.getCategory().equalsIgnoreCase("branko")){

                            showBrankoCategory();
                        }
                        else{
                            hideBrankoCategory();
                        }
                    }

                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Applies the cover-flow transform to the pager, using the dimension resource for the page
        // margin.
        new CoverFlow.Builder()
                .with(viewPager)
                .scale(0.3f)
                .pagerMargin(getResources().getDimensionPixelSize(R.dimen.podcast_pager_margin))
                .spaceSize(0f)
                .build();


        // Posted so page 0's fragment has created its view before its elevation is raised above
        // the neighbouring cover-flow pages. With no categories there is no page 0.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                if (viewPager.getAdapter().getCount() == 0) return;
                final float elevation = 8.0f;
                Fragment fragment = (Fragment) viewPager.getAdapter().instantiateItem(viewPager, 0);
                View v = fragment.getView();
                ViewCompat.setElevation(v, elevation);
            }
        });

        viewPager.setCurrentItem(0, false);
    }


    @Override
    public void onDCRPodcastCategory(PodcastCategoryDTO item, int position) {

        Log.d("DSSActivity", "PodcastDetailDebug carousel item tapped " + position + " current selected " + currentCategoryPosition);

        // A tap on the card already centred toggles playback. A tap on a neighbour only records a
        // flag, because the pager's own page selection switches the category.
        if (position == currentCategoryPosition){

            playItemOnCategoryChange = false;
            performPodcastPlayPause();
        }
        else{
            playItemOnCategoryChange = true;
        }

    }


    private void resetCurrentItem(){

        // Only a podcast is stopped; the live main stream keeps playing. playSelectedItemOnStop is
        // cleared first so the resulting stop event restarts nothing, and currentItem is dropped
        // only in this case.
        if (getRadioManager().isPlaying() && !getRadioManager().isMainStream()){

            playSelectedItemOnStop = false;
            getRadioManager().stopStream();

            currentItem = null;

        }
        // The resets are posted through runOnUiThread, so calls from a callback off the UI thread
        // can still touch the views.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (positionSeekBar != null){
                    positionSeekBar.setProgress(0);
                }

                if (positionCurrentTextView != null){
                    positionCurrentTextView.setText("00:00");
                }

                if (positionTotalTextView != null){
                    positionTotalTextView.setText("00:00");
                }

                if (podcastTitleTextView != null){
                    podcastTitleTextView.setText("");
                }

                if (podcastDateTextView != null){
                    podcastDateTextView.setText("");
                }

            }
        });
    }


    private void playCurrentItem(){

        if (currentItem != null){

            // Any playing stream, main or podcast, is stopped first. The flag makes
            // onRadioStateChanged call back here once playback has stopped, and the new item
            // starts then.
            if (getRadioManager().isPlaying()){

                playSelectedItemOnStop = true;
                getRadioManager().stopStream();
            }
            else{
                // The third argument tags the stream with "podcast_" plus the item id; id 123
                // gives "podcast_123".
                getRadioManager().playStream(currentItem.getObjUrl(), 1, "podcast_" + currentItem.getObjId());

                trackPodcast(currentItem, "play");
            }
        }
        else{
            Log.e("DSSActivity", "ERROR playCurrentItem item is null");
        }
    }


    private void updateItemUI(PodcastItemDTO item){

        if (item != null){

            // The upper label shows the category title and the lower one the episode's post title,
            // with null titles shown as empty text.
            String categoryTitle = "";

            if (currentCategory != null && currentCategory.getTitle() != null){
                categoryTitle = currentCategory.getTitle();
            }

            podcastTitleTextView.setText(categoryTitle);

            String postTitle = "";

            if (item.getPost_title() != null){
                postTitle = item.getPost_title();
            }

            podcastDateTextView.setText(postTitle);

            // Update like status

            RDSLikesManager likesManager = this.getLikeManager();
            if (likesManager != null){

                // The like state is looked up by the item id as a string and mirrored in the
                // button's selected state.
                String itemId = String.valueOf(item.getObjId());
                boolean isLiked = likesManager.isPodcastLiked(itemId);

                likeButton.setSelected(isLiked);
            }

        }
        else{
            podcastTitleTextView.setText("");
            podcastDateTextView.setText("");
            likeButton.setSelected(false);
        }


        // BUTTONS UI
        podcastPrevButton.setEnabled(false);
        podcastPrevButton.setAlpha(0.4f);

        podcastNextButton.setEnabled(false);
        podcastNextButton.setAlpha(0.4f);


        if (currentItems != null){
            if (currentItemIndex > 0){
                podcastPrevButton.setEnabled(true);
                podcastPrevButton.setAlpha(1.0f);
            }

            if (currentItemIndex < currentItems.size() - 1){
                podcastNextButton.setEnabled(true);
                podcastNextButton.setAlpha(1.0f);
            }
        }


        // The back-to-grid button is visible only while a horoscope category is shown.
        if (currentCategory.getCategory() != null && currentCategory.getCategory().indexOf("oroscopo") != -1){
            podcastBrankoBackButton.setVisibility(View.VISIBLE);
        }
        else{
            podcastBrankoBackButton.setVisibility(View.GONE);
        }


        // forcePlayNewItem makes the next play tap start this item. currentItem is replaced last,
        // after the labels and buttons reflect it.
        forcePlayNewItem = true;
        this.currentItem = item;
    }


    @Override
    public void onBackPressed() {

        // Stops a playing podcast before the screen closes; the main stream is left running.
        if (getRadioManager().isPlaying() && !getRadioManager().isMainStream()){
            getRadioManager().stopStream();
        }

        super.onBackPressed();
    }
    private void addLike(PodcastItemDTO item){

        if (item != null){

            // Only logged-in users can like; otherwise a confirmation message is shown. The
            // current state is read once, and both the stored like and the button flip to its
            // opposite.
            if (getDataManager().userIsLogged()){
                String itemId = item.getObjId();
                RDSLikesManager likesManager = this.getLikeManager();
                boolean isLiked = likesManager.isPodcastLiked(itemId);

                if (isLiked){
                    likesManager.removePodcastLike(itemId);
                }
                else{
                    likesManager.addPodcastLike(itemId);
                }

                likeButton.setSelected(!isLiked);
            }
            else{
                showConfirmMessage(this.getString(R.string.common_like_notlogged), 15151515);
            }

        }
    }

    private void performPodcastPlayPause(){

        if (!isLoadingCategory) {

            if (currentItem != null){

                // Main stream playing: stop it, remember to restore it after the podcast, and
                // start the item once stopped. Podcast playing: pause it. Nothing playing: start
                // fresh if a new item was selected, resume if paused, otherwise play from the
                // beginning.
                if (getRadioManager().isPlaying()){

                    Log.d("DSSActivity", "PodcastDetailDebug performPodcastPlayPause is playing ");

                    if (getRadioManager().isMainStream()){

                        playSelectedItemOnStop = true;
                        reactivateStream = true;
                        getRadioManager().stopStream();

                        trackPodcast(currentItem, "stop");
                    }
                    else{
                        Log.d("DSSActivity", "PodcastDetailDebug performPodcastPlayPause pause ");
                        getRadioManager().pauseStream();
                    }
                }
                else{

                    if (forcePlayNewItem){
                        Log.d("DSSActivity", "PodcastDetailDebug performPodcastPlayPause forcePlayNewItem ");
                        forcePlayNewItem = false;
                        currentPercProgress = 0;

                        playCurrentItem();
                    }
                    else{

                        if (getRadioManager().getMediaPlayerState() == RDSMediaService.MusicPlayerState.PAUSED){

                            Log.d("DSSActivity", "PodcastDetailDebug performPodcastPlayPause resume ");
                            getRadioManager().resumeStream();
                        }
                        else{
                            Log.d("DSSActivity", "PodcastDetailDebug performPodcastPlayPause play ");
                            currentPercProgress = 0;

                            playCurrentItem();
                        }
                    }
                }
            }
            else{
                Log.d("DSSActivity", "PodcastDetailDebug performPodcastPlayPause NO current item ");
            }
        }

    }

    @Override
    protected void onRadioStateChanged(RDSMediaService.MusicPlayerState state) {
        super.onRadioStateChanged(state);

        // Any non-playing state resets the bar and the elapsed time. A pending stop request wins
        // and starts the selected item. Only otherwise, and only on ENDED, does reactivateStream
        // bring back the main stream, so a pause never does.
        if (!getRadioManager().isPlaying()){

            if (positionSeekBar != null){
                positionSeekBar.setProgress(0);
            }

            if (positionCurrentTextView != null){
                positionCurrentTextView.setText(DateUtil.secondsToString(0));
            }


            if (playSelectedItemOnStop && currentItem != null){

                playSelectedItemOnStop = false;
                playCurrentItem();
            }
            else if (reactivateStream && state == RDSMediaService.MusicPlayerState.ENDED){

                currentPercProgress = 0;
                reactivateStream = false;
                playMainStream();
            }

            playpauseButton.setSelected(false);
        }
        else if (getRadioManager().isPlaying()){

            // The play/pause button shows its selected state only for podcast playback, never for
            // the main stream.
            if (getRadioManager().isMainStream()){
                playpauseButton.setSelected(false);
            }
            else{
                playpauseButton.setSelected(true);
            }

        }


    }


    @Override
    protected void onRadioAudioPositionChanged(Float position, Float duration) {
        super.onRadioAudioPositionChanged(position, duration);

        // Progress is position over duration as a truncated percentage; 45 s of 180 s gives 25.
        currentPercProgress = (int) (((double) position / duration.floatValue() * 100.0));

        if (positionSeekBar != null){
            positionSeekBar.setProgress(currentPercProgress);
        }

        if (positionCurrentTextView != null){
            positionCurrentTextView.setText(DateUtil.secondsToString(position.intValue()));
        }

        if (positionTotalTextView != null){
            positionTotalTextView.setText(DateUtil.secondsToString(duration.intValue()));
        }
    }


    private void downloadAndSharePodcast(PodcastItemDTO item){

        // The episode is saved in the app cache under its sanitized post title plus ".mp3". It is
        // downloaded from getPodcast rather than the streaming URL, and onDMDownloadedFile shares
        // it when the download completes.
        String fileName = StringUtil.sanitizeFileNameString(item.getPost_title()) + ".mp3";
        File cacheDir = getCacheDir();
        File mediaFile = new File(cacheDir, fileName);

        getDataManager().downloadFile(item.getPodcast(), mediaFile);

    }


    @Override
    public void onDMDownloadedFile(boolean status, File file) {

        // On success the file goes to the share chooser; on failure an alert asks the user to
        // retry.
        if (status){
            ActionIntentUtil.shareContentAsFile(this, file, null, "CONDIVIDI TRAMITE");
        }
        else{
            showAlertMessage("Si \u00e8 verificato un errore durante la condivisione. Riprovare.");
        }

    }


    private SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

            // Seeks only while a podcast plays. The value passed is the bar's progress, which this
            // screen fills as a percentage of the duration.
            if (getRadioManager().isPlaying() && !getRadioManager().isMainStream()){

                int progress = seekBar.getProgress();
                getRadioManager().seekStream(progress);
            }
        }
    };



    private View.OnClickListener likeButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            addLike(currentItem);
        }
    };

    private View.OnClickListener playpauseButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            performPodcastPlayPause();
        }
    };

    private View.OnClickListener shareButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Sharing needs a selected item, which resetCurrentItem may have cleared.
            if (currentItem != null){

                downloadAndSharePodcast(currentItem);
            }
        }
    };


    private View.OnClickListener podcastPrevButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (!isLoadingCategory){

                if (currentItemIndex > 0){

                    currentItemIndex--;
                    PodcastItemDTO selItem = currentItems.get(currentItemIndex);
                    // The old item is kept because updateItemUI replaces currentItem. If a podcast
                    // is playing it is stopped, and the flag starts the newly selected item on
                    // stop; if nothing plays, only the selection moves.
                    PodcastItemDTO stoppedItem = currentItem;

                    updateItemUI(selItem);

                    if (getRadioManager().isPlaying() && !getRadioManager().isMainStream()){
                        playSelectedItemOnStop = true;
                        getRadioManager().stopStream();

                        // updateItemUI has replaced currentItem, so the stop is tracked for the
                        // item that was playing.
                        trackPodcast(stoppedItem, "stop");
                    }
                }
            }
        }
    };

    private View.OnClickListener podcastNextButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (!isLoadingCategory){

                // The bound keeps the index inside currentItems; with 3 items, next works from
                // index 0 and 1 only.
                if (currentItems != null && currentItemIndex >= 0 && currentItemIndex < currentItems.size() - 1){

                    currentItemIndex++;
                    PodcastItemDTO selItem = currentItems.get(currentItemIndex);
                    PodcastItemDTO stoppedItem = currentItem;

                    updateItemUI(selItem);

                    if (getRadioManager().isPlaying() && !getRadioManager().isMainStream()){
                        playSelectedItemOnStop = true;
                        getRadioManager().stopStream();

                        trackPodcast(stoppedItem, "stop");
                    }
                }
            }
        }
    };



    private View.OnClickListener podcastArchiveButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Shows the dimming mask, creates the drawer on first use, clears any old list and
            // expands it. The open callback then fetches the category so the list refills.
            showArchiveMaskView();
            getArchiveView().setVisibility(View.VISIBLE);
            getArchiveView().updateWithItems(null);

            // With a page height of 1000 px and a drawer height of 600 px, bottomMargin is 150 and
            // topPos is 1000 − 450 = 550.
            int collapsedHeight = getResources().getDimensionPixelSize(R.dimen.podcast_archive_height);
            int bottomMargin = (int) Math.round(pageContainerViewHeight * 0.15);
            int topPos = pageContainerViewHeight - (collapsedHeight - bottomMargin);

            getArchiveView().expand(true, topPos);
        }
    };

    private View.OnClickListener closeArchiveButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            closeArchiveButtonAction();
        }
    };




    private View.OnClickListener podcastTodayButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Stops any podcast, selects the category's first item and starts it at once.
            resetCurrentItem();
            selectCategoryFirstItem();
            playCurrentItem();
        }
    };


    private View.OnClickListener podcastBrankoBackButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Returns to the horoscope grid and stops the horoscope podcast; the carousel page
            // itself does not change.
            currentCategory = brankoCategory;
            showBrankoCategory();

            resetCurrentItem();
        }
    };



    //-----------------------------------------------------------------------------------------
    // ARCHIVE
    //-----------------------------------------------------------------------------------------

    private DSSPodcastArchiveView getArchiveView(){

        // Created once and then reused. Its frame sits flush with the page bottom at the drawer
        // height, and it starts collapsed at 1.2 times the page height, so a 1000 px page gives
        // 1200.
        if (archiveView == null){
            archiveView = new DSSPodcastArchiveView(this);

            int collapsedHeight = getResources().getDimensionPixelSize(R.dimen.podcast_archive_height);
            int topMargin = pageContainerViewHeight - collapsedHeight;

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, collapsedHeight);
            layoutParams.setMargins(0, topMargin, 0, 0);

            archiveView.setLayoutParams(layoutParams);
            archiveView.collapse(false, pageContainerViewHeight + Math.round(pageContainerViewHeight*0.2f));

            // Drawer events come back through onPodcastArchiveItem, onPodcastArchiveOpen and
            // onPodcastArchiveRequestClose.
            archiveView.setListener(this);

            pageContainerView.addView(archiveView);
        }

        return archiveView;
    }

    private void showArchiveMaskView(){

        // The mask is created once and toggled by visibility afterwards; any tap on it closes the
        // drawer.
        if (archiveMaskView == null){

            archiveMaskView = new RelativeLayout(this);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            archiveMaskView.setLayoutParams(layoutParams);
            archiveMaskView.setBackgroundColor(ContextCompat.getColor(this, R.color.dss_podcast_archive_color));


            archiveMaskView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    closeArchiveButtonAction();
                }
            });

            pageContainerView.addView(archiveMaskView);
        }
        else{
            archiveMaskView.setVisibility(View.VISIBLE);
        }
    }

    private void closeArchiveMaskView(){

        if (archiveMaskView != null){
            archiveMaskView.setVisibility(View.GONE);
        }
    }

    private void closeArchiveButtonAction(){

        if (archiveView != null){

            // Collapses to the same position the drawer started at, 1.2 times the page height, so
            // it slides fully out of view.
            int topPos = pageContainerViewHeight + Math.round(pageContainerViewHeight*0.2f);
            archiveView.collapse(true, topPos);
        }

        closeArchiveMaskView();
    }

    @Override
    public void onPodcastArchiveItem(PodcastItemDTO item) {

        closeArchiveButtonAction();

        resetCurrentItem();
        // The index is found by list position so prev/next continue from the picked episode. Today
        // is enabled because an older episode may now be selected.
        currentItemIndex = currentItems.indexOf(item);
        updateItemUI(item);

        podcastTodayButton.setEnabled(true);

        playCurrentItem();
    }

    @Override
    public void onPodcastArchiveOpen() {

        if (archiveView != null && pageContainerView != null){
            // Keeps the drawer drawn above the mask and the other children of the page container.
            pageContainerView.bringChildToFront(archiveView);
        }

        // The reply fills the drawer through onDMPodcastByCategory, provided the category has not
        // changed meanwhile.
        getPodcastByCategory(currentCategory);
    }

    @Override
    public void onPodcastArchiveClosed() {

    }

    @Override
    public void onPodcastArchiveRequestClose() {

        closeArchiveButtonAction();
    }

    //-----------------------------------------------------------------------------------------
    // Branko & Oroscopo
    //-----------------------------------------------------------------------------------------

    private void initPodcastBrankoView(){

        // The grid is rebuilt from scratch on every call, so tiles from an earlier reply do not
        // pile up.
        podcastBrankoContentView.removeAllViews();

        if (oroscopoCategories != null && oroscopoCategories.size() > 0){

            LinearLayout currentStackView = null;

            for(int i=0; i<oroscopoCategories.size(); i++){

                // three items per row
                if ((i % 3) == 0){
                    // A new row starts at every multiple of three, and the row before it is
                    // attached at that point. The last, possibly short, row is attached after the
                    // loop, so seven categories give rows of 3, 3 and 1.
                    if (currentStackView != null){
                        podcastBrankoContentView.addView(currentStackView);
                    }

                    currentStackView = new LinearLayout(this);
                    currentStackView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    currentStackView.setOrientation(LinearLayout.HORIZONTAL);
                }

                PodcastCategoryDTO cat = oroscopoCategories.get(i);

                DSSPodcastBrankoItemView itemWidget = new DSSPodcastBrankoItemView(this);
                itemWidget.setListener(this);
                itemWidget.updateUI(cat);

                currentStackView.addView(itemWidget);
            }

            if (currentStackView != null){
                podcastBrankoContentView.addView(currentStackView);
            }
        }

        // The grid is shown because the branko entry is page 0 of the carousel.
        showBrankoCategory();
    }


    private void showBrankoCategory(){
        podcastToolbarContainer.setVisibility(View.GONE);
        podcastBrankoBoxView.setVisibility(View.VISIBLE);
    }

    private void hideBrankoCategory(){
        podcastToolbarContainer.setVisibility(View.VISIBLE);
        podcastBrankoBoxView.setVisibility(View.GONE);

        // Selecting the first item here means every switch into a normal category lands on that
        // category's first entry.
        selectCategoryFirstItem();
    }


    @Override
    public void onPodcastBrankoItem(PodcastCategoryDTO item) {

        resetCurrentItem();

        // The tile's category becomes current, and currentItems is cleared so prev/next stay off
        // until the archive loads. Its first item is then selected and played at once.
        currentCategory = item;
        currentItems = null;
        hideBrankoCategory();

        selectCategoryFirstItem();
        playCurrentItem();
    }
}
