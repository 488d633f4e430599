/*
 * Exercises the podcast screen: a cover carousel whose first page is a horoscope grid and whose
 * other pages are categories from the test server, a toolbar with play and pause, previous, next,
 * today and seek, an archive drawer, likes and sharing. setUp builds the activity for every test
 * and waits for the pager adapter, because categories arrive asynchronously. selectFirstCategory
 * moves to page 1 and returns the first category the data manager holds, the data most tests then
 * compare with the toolbar. Clicks deliver service intents before returning, and awaitState waits
 * for a player state together with whether the live stream or a podcast is the source.
 */
package com.solterix.rds.dimensionesuonodue;

import static com.solterix.rds.dimensionesuonodue.TestSupport.await;
import static com.solterix.rds.dimensionesuonodue.TestSupport.deliverServiceIntents;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.solterix.rds.dimensionesuonodue.podcast.DSSPodcastArchiveView;
import com.solterix.rds.dimensionesuonodue.podcast.DSSPodcastBrankoItemView;
import com.solterix.rds.dimensionesuonodue.podcast.DSSPodcastDetailActivity;
import com.solterix.rds.library.media.service.RDSMediaService.MusicPlayerState;
import com.solterix.rds.library.model.PodcastCategoryDTO;
import com.solterix.rds.library.model.PodcastItemDTO;
import com.solterix.rds.library.radio.RDSApplication;
import com.solterix.rds.library.radio.manager.RDSDataManager;
import com.solterix.rds.library.radio.manager.RDSRadioManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.time.Duration;
import java.util.Collections;

import me.crosswall.lib.coverflow.core.PagerContainer;

@RunWith(RobolectricTestRunner.class)
public class PodcastActivityTest {

    /**
     * Kept so the carousel test can recreate the activity and pick up the new instance.
     */
    private ActivityController<DSSPodcastDetailActivity> controller;
    private DSSPodcastDetailActivity podcast;

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
        controller = Robolectric.buildActivity(DSSPodcastDetailActivity.class).setup();
        podcast = controller.get();
        await(() -> pager().getAdapter() != null);
    }

    private ViewPager pager() {
        // The ViewPager sits inside the coverflow container and is reached through it.
        return ((PagerContainer) podcast.findViewById(R.id.pager_container)).getViewPager();
    }

    private String text(int id) {
        return ((TextView) podcast.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        podcast.findViewById(id).performClick();
        deliverServiceIntents();
    }

    private RDSRadioManager radio() {
        return podcast.getRadioManager();
    }

    private void awaitState(MusicPlayerState state, boolean mainStream) throws Exception {
        // mainStream true means the live stream is the source and false a podcast, so PLAY alone
        // does not tell which one plays.
        await(() -> radio().getMediaPlayerState() == state && radio().isMainStream() == mainStream);
    }

    /**
     * Selects the "buongiorno" page, the first after Branko's.
     */
    private PodcastCategoryDTO selectFirstCategory() {
        // Switching without smooth scroll makes the page change at once; the delivery that follows
        // lets the player react before the toolbar is read.
        pager().setCurrentItem(1, false);
        deliverServiceIntents();
        // Page 1 maps to index 0 of the category list, because page 0 is the horoscope grid.
        return podcast.getDSSDataManager().getCurrentPodcastList().get(0);
    }

    private DSSPodcastArchiveView openArchive() throws Exception {
        click(R.id.podcastArchiveButton);
        ListView list = (ListView) podcast.findViewById(R.id.itemsListView);
        // The archive loads asynchronously; the test server answers this category with four items.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        // The drawer is reached as the list's grandparent, which relies on how the archive layout
        // nests the list.
        return (DSSPodcastArchiveView) list.getParent().getParent();
    }

    private void tapArchiveItem(int position) {
        ListView list = (ListView) podcast.findViewById(R.id.itemsListView);
        // Builds the row through the adapter and taps it, as a user would, without waiting for the
        // list to lay out.
        list.getAdapter().getView(position, null, list).performClick();
        deliverServiceIntents();
    }

    @Test
    public void carouselHasBrankoFirstWithItsHoroscopeGridThenTheCategories() throws Exception {
        // Three pages: the horoscope grid plus two categories.
        assertEquals(3, pager().getAdapter().getCount());
        ViewGroup grid = (ViewGroup) podcast.findViewById(R.id.podcastBrankoContentView);
        // The grid is two rows; the first row has three signs, Aries first.
        assertEquals(2, grid.getChildCount());
        assertEquals(3, ((ViewGroup) grid.getChildAt(0)).getChildCount());
        View aries = ((ViewGroup) grid.getChildAt(0)).getChildAt(0);
        assertEquals("Ariete", ((TextView) aries.findViewById(R.id.titleLabel)).getText().toString());
        assertEquals(View.GONE, podcast.findViewById(R.id.podcastToolbarContainer).getVisibility());

        PodcastCategoryDTO category = selectFirstCategory();
        assertEquals(View.VISIBLE, podcast.findViewById(R.id.podcastToolbarContainer).getVisibility());
        assertEquals("Buongiorno Soft", text(R.id.podcastTitleTextView));
        // The toolbar date label shows the title of the category's first item.
        assertEquals(category.getData().get(0).getPost_title(), text(R.id.podcastDateTextView));

        // A horoscope plays from the grid, and its back button returns to the grid.
        pager().setCurrentItem(0, false);
        aries.performClick();
        awaitState(MusicPlayerState.PLAY, false);
        assertEquals("Oroscopo Ariete", text(R.id.podcastTitleTextView));
        // The grid's back button hides the playing horoscope, shows the grid again and stops
        // playback.
        click(R.id.podcastBrankoBackButton);
        assertEquals(View.VISIBLE, podcast.findViewById(R.id.podcastBrankoBoxView).getVisibility());
        assertEquals(MusicPlayerState.STOP, radio().getMediaPlayerState());

        // A grid row bound to another category drops its earlier cover download.
        Bitmap cached = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        // Cover2 is put in the memory cache first, so the second updateUI shows it at once while
        // the cover1 download may still be running.
        RDSApplication.getMemoryCache().put(TestSupport.BASE + "files/cover2.png?row", cached);
        DSSPodcastBrankoItemView row = new DSSPodcastBrankoItemView(podcast);
        row.updateUI(category("oroscopo-leone", "files/cover1.png?row"));
        row.updateUI(category("oroscopo-vergine", "files/cover2.png?row"));
        // Downloads run one after another: once a later one lands, the earlier has answered.
        new DSSPodcastBrankoItemView(podcast).updateUI(category("oroscopo-bilancia", "files/cover3.png?row"));
        await(() -> RDSApplication.getMemoryCache().get(TestSupport.BASE + "files/cover3.png?row") != null);
        // A reference check: the row must still hold the exact cached bitmap, not the later cover1
        // download.
        assertTrue(((BitmapDrawable) ((ImageView) row.findViewById(R.id.categoryImageView)).getDrawable()).getBitmap() == cached);

        // After a recreation the pager reuses its pages: a tap on the centred cover still plays.
        controller.recreate();
        podcast = controller.get();
        await(() -> pager().getAdapter() != null);
        selectFirstCategory();
        // FragmentPagerAdapter tags its fragments as android:switcher:<pager id>:<position>, so
        // this finds the restored page 1 fragment and taps its cover.
        podcast.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager().getId() + ":1").getView().findViewById(R.id.itemImageView).performClick();
        deliverServiceIntents();
        awaitState(MusicPlayerState.PLAY, false);

        // No categories from the server: an empty carousel.
        TestSupport.stopServer();
        // A new activity is built after the server stops; the count is 0, so even the grid page is
        // absent.
        podcast = Robolectric.buildActivity(DSSPodcastDetailActivity.class).setup().get();
        await(() -> pager().getAdapter() != null);
        assertEquals(0, pager().getAdapter().getCount());
    }

    private static PodcastCategoryDTO category(String code, String image) {
        // Builds a category from JSON with only its code and image URL; the values are joined into
        // the JSON as they are, so they must not contain quotes.
        return new Gson().fromJson("{\"category\":\"" + code + "\",\"image\":\"" + TestSupport.BASE + image + "\"}", PodcastCategoryDTO.class);
    }

    @Test
    public void playPauseAndResumeAPodcast() throws Exception {
        selectFirstCategory();

        click(R.id.playpauseButton);
        awaitState(MusicPlayerState.PLAY, false);
        assertTrue(podcast.findViewById(R.id.playpauseButton).isSelected());

        // The second tap pauses rather than stops, so the third resumes the same podcast.
        click(R.id.playpauseButton);
        assertEquals(MusicPlayerState.PAUSED, radio().getMediaPlayerState());
        assertFalse(podcast.findViewById(R.id.playpauseButton).isSelected());

        click(R.id.playpauseButton);
        awaitState(MusicPlayerState.PLAY, false);
    }

    @Test
    public void podcastOverTheLiveStreamBringsTheStreamBackAtTheEnd() throws Exception {
        // The live stream plays first, so the podcast starts over it.
        radio().playStream(podcast.getDataManager().getStreamUrl());
        awaitState(MusicPlayerState.PLAY, true);
        selectFirstCategory();

        click(R.id.playpauseButton);
        awaitState(MusicPlayerState.PLAY, false);

        // Moves the main looper on by 61 seconds to run past the podcast's end; the live stream
        // must then play again on its own.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        awaitState(MusicPlayerState.PLAY, true);
    }

    @Test
    public void archiveDrawerLoadsPlaysAndClosesOnTheMask() throws Exception {
        PodcastCategoryDTO category = selectFirstCategory();
        DSSPodcastArchiveView archive = openArchive();
        assertTrue(archive.isOpen());

        // A late answer for another category leaves the list alone.
        podcast.onDMPodcastByCategory(podcast.getDSSDataManager().getCurrentPodcastList().get(1), Collections.<PodcastItemDTO>emptyList());
        assertEquals(4, ((ListView) podcast.findViewById(R.id.itemsListView)).getAdapter().getCount());

        // Runs one second of pending main-looper work before the mask is used.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ViewGroup page = (ViewGroup) podcast.findViewById(R.id.pageContainerView);
        // The mask is the sibling just before the drawer in the page container.
        View mask = page.getChildAt(page.indexOfChild(archive) - 1);
        mask.performClick();
        assertFalse(archive.isOpen());
        assertEquals(View.GONE, mask.getVisibility());

        archive = openArchive();
        // Playing the third archive item closes the drawer, enables the today button and shows
        // that episode's date.
        tapArchiveItem(2);
        awaitState(MusicPlayerState.PLAY, false);
        assertFalse(archive.isOpen());
        assertTrue(podcast.findViewById(R.id.podcastTodayButton).isEnabled());
        assertTrue(text(R.id.podcastDateTextView).contains("15 dicembre"));
        assertEquals(category.getTitle(), text(R.id.podcastTitleTextView));
    }

    @Test
    public void nextPrevTodayAndSeekWithinTheArchive() throws Exception {
        PodcastCategoryDTO category = selectFirstCategory();
        openArchive();
        tapArchiveItem(2);
        awaitState(MusicPlayerState.PLAY, false);

        click(R.id.podcastNextButton);
        // Next steps from 15 to 14 December, and disables itself there.
        assertTrue(text(R.id.podcastDateTextView).contains("14 dicembre"));
        assertFalse(podcast.findViewById(R.id.podcastNextButton).isEnabled());
        awaitState(MusicPlayerState.PLAY, false);
        click(R.id.podcastPrevButton);
        assertTrue(text(R.id.podcastDateTextView).contains("15 dicembre"));
        awaitState(MusicPlayerState.PLAY, false);

        SeekBar seekBar = (SeekBar) podcast.findViewById(R.id.positionSeekBar);
        seekBar.setProgress(50);
        // Robolectric does not deliver the drag, so the listener's stop-tracking call is made by
        // hand to start the seek.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        // Progress 50 of 100 on the 60-second track seeks to 30 s, so the position reads 00:3x and
        // the total 01:00.
        await(() -> text(R.id.positionCurrentTextView).startsWith("00:3") && seekBar.getProgress() >= 50);
        assertEquals("01:00", text(R.id.positionTotalTextView));

        click(R.id.podcastTodayButton);
        // Today returns to the first item and disables both today and previous.
        assertEquals(category.getData().get(0).getPost_title(), text(R.id.podcastDateTextView));
        assertFalse(podcast.findViewById(R.id.podcastTodayButton).isEnabled());
        assertFalse(podcast.findViewById(R.id.podcastPrevButton).isEnabled());
        awaitState(MusicPlayerState.PLAY, false);
        click(R.id.podcastNextButton);
        // Next from today goes to 16 December.
        assertTrue(text(R.id.podcastDateTextView).contains("16 dicembre"));

        // Until its archive loads, another category's next is off and shows no item of the first.
        pager().setCurrentItem(2, false);
        deliverServiceIntents();
        assertFalse(podcast.findViewById(R.id.podcastNextButton).isEnabled());
        click(R.id.podcastNextButton);
        // The toolbar still names the new category's own item, not an episode of the first
        // category.
        assertTrue(text(R.id.podcastDateTextView).startsWith("La classifica"));
    }

    @Test
    public void likeNeedsLoginThenToggles() throws Exception {
        PodcastItemDTO item = selectFirstCategory().getData().get(0);

        click(R.id.likeButton);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Before login the tap only opens the not-logged dialog.
        assertEquals(podcast.getString(R.string.common_like_notlogged), shadowOf(dialog).getMessage().toString());

        RuntimeEnvironment.getApplication().getSharedPreferences(RDSDataManager.PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString("username", "ascoltatore").putString("password", "soft2026").commit();
        // The credentials are stored after the activity started, so autoLogin is called by hand
        // and awaited.
        podcast.getDataManager().autoLogin();
        await(() -> podcast.getDataManager().userIsLogged());
        click(R.id.likeButton);
        assertTrue(podcast.findViewById(R.id.likeButton).isSelected());
        podcast.getLikeManager().startLikeUpdater();
        // The like updater reads likes back from the server, so isPodcastLiked confirms the server
        // kept the like.
        await(() -> podcast.getLikeManager().isPodcastLiked(item.getObjId()));

        click(R.id.likeButton);
        assertFalse(podcast.findViewById(R.id.likeButton).isSelected());
        // A second tap removes the like in both the button and the like manager at once, without a
        // refresh.
        assertFalse(podcast.getLikeManager().isPodcastLiked(item.getObjId()));
    }

    @Test
    public void shareDownloadsThePodcastAndSharesTheFile() throws Exception {
        PodcastItemDTO item = selectFirstCategory().getData().get(0);

        click(R.id.shareButton);
        // One-element array so the lambda can store the intent it finds.
        Intent[] chooser = new Intent[1];
        // The podcast is downloaded before the chooser opens, so the test waits for the launch.
        await(() -> (chooser[0] = shadowOf(podcast).getNextStartedActivity()) != null);

        Intent share = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertNotNull(uri);
        File file = new File(podcast.getCacheDir(), uri.getLastPathSegment());
        // The file sits in the cache dir and is named after the item title with spaces turned into
        // underscores.
        assertTrue(file.getName().startsWith(item.getPost_title().replace(' ', '_')));
        assertTrue(file.length() > 1000);
    }

    @Test
    public void shareWithTheServerDownSaysItFailed() throws Exception {
        selectFirstCategory();
        TestSupport.stopServer();

        click(R.id.shareButton);
        await(() -> ShadowAlertDialog.getLatestDialog() != null);
        // With the server down the download fails and the share ends in this error dialog.
        assertEquals("Si \u00e8 verificato un errore durante la condivisione. Riprovare.", shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString());
    }

    @Test
    public void backStopsAPodcastButNotTheLiveStream() throws Exception {
        selectFirstCategory();
        click(R.id.playpauseButton);
        awaitState(MusicPlayerState.PLAY, false);
        // Back while a podcast plays stops it.
        podcast.onBackPressed();
        deliverServiceIntents();
        assertEquals(MusicPlayerState.STOP, radio().getMediaPlayerState());

        DSSPodcastDetailActivity second = Robolectric.buildActivity(DSSPodcastDetailActivity.class).setup().get();
        second.getRadioManager().playStream(second.getDataManager().getStreamUrl());
        awaitState(MusicPlayerState.PLAY, true);
        // Back while the live stream plays leaves it playing; the check reads the state through
        // the first activity's radio manager.
        second.onBackPressed();
        deliverServiceIntents();
        assertEquals(MusicPlayerState.PLAY, radio().getMediaPlayerState());
    }
}
