/*
 * Builds the two-tab media tree, on-air and podcasts, served by the inherited RDSMediaBrowser,
 * using data held by DSSDataManager. A single instance is created lazily. updateData creates the
 * tabs once, then on each call rebuilds the on-air child and the podcast categories while holding
 * a lock on the instance. Every tab and item is passed to addItem, so later getItemById lookups
 * and getItemByTitle's live-stream shortcut can find it. The class also keeps the title and
 * subtitle last set through updateTitle and turns podcast dates into relative labels.
 */
package com.solterix.rds.dimensionesuonodue.common.media;

import android.content.Context;
import android.util.Log;

import com.solterix.rds.dimensionesuonodue.R;
import com.solterix.rds.dimensionesuonodue.common.datamanager.DSSDataManager;
import com.solterix.rds.library.media.browser.RDSMediaBrowser;
import com.solterix.rds.library.media.browser.RDSMediaBrowserItemDTO;
import com.solterix.rds.library.media.browser.RDSMediaBrowserPlayableItemDTO;
import com.solterix.rds.library.model.MusicLogDTO;
import com.solterix.rds.library.model.PodcastCategoryDTO;
import com.solterix.rds.library.model.PodcastItemDTO;
import com.solterix.rds.library.util.DateUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DSSMediaBrowser extends RDSMediaBrowser {

  /**
   * Artwork is referenced by these names through setArtworkImageName; the on-air and podcasts
   * names are reused as fallback artwork below.
   */
  private static final String DEFAULT_MEDIA_IMAGE = "android_wear_screen";
  private static final String DEFAULT_PODCASTS_IMAGE = "dss_androidauto_podcasts";
  private static final String DEFAULT_ONAIR_IMAGE = "dss_androidauto_onair";
  private static final String DEFAULT_PODCAST_IMAGE = "dss_androidauto_podcast";

  /**
   * The only instance; the Context from the first getInstance call is the one kept.
   */
  private static DSSMediaBrowser _instance;
  /**
   * Last values passed to updateTitle; they are null until then, and getCurrentTitle and
   * getCurrentSubtitle replace null with defaults.
   */
  private String title;
  private String subtitle;

  public static DSSMediaBrowser getInstance(Context context) {
    if(_instance == null) {
      _instance = new DSSMediaBrowser(context);
    }
    return _instance;
  }

  private DSSMediaBrowser(Context context) {
    super(context);

    Log.d("RDSMediaBrowser", "create");
  }

  @Override
  public void updateData(int playerState, boolean onair) {
    // The parent update runs before the lock is taken. Tab creation and both refreshes then run
    // while holding this instance's monitor, so concurrent calls don't interleave the
    // clear-and-refill steps.
    super.updateData(playerState, onair);

    synchronized(this) {
      defaultMediaImage = DEFAULT_MEDIA_IMAGE;

      try {
        // The tabs are built only while currentItems is null, so repeated updates reuse the same
        // two tab objects instead of adding duplicates; ONAIR is added before Podcast, which sets
        // their order.
        if(currentItems == null) {
          currentItems = new ArrayList<RDSMediaBrowserItemDTO>();
          //generazione lista dei tabs della libreria
          RDSMediaBrowserItemDTO itemOnair = new RDSMediaBrowserItemDTO();
          itemOnair.setItemId("onair_tab");
          itemOnair.setTitle("ONAIR");
          itemOnair.setArtworkImageName(DEFAULT_ONAIR_IMAGE);

          RDSMediaBrowserItemDTO itemPodcast = new RDSMediaBrowserItemDTO();
          itemPodcast.setItemId("podcast_tab");
          itemPodcast.setTitle("Podcast");
          itemPodcast.setArtworkImageName(DEFAULT_PODCASTS_IMAGE);

          currentItems.add(itemOnair);
          currentItems.add(itemPodcast);
          addItem(itemOnair);
          addItem(itemPodcast);
        }

        //aggiornamento contenuto onair
        updateOnAir();

        //aggiornamento contenuto podcast
        updatePodcast();

      } catch(Exception e) {
        // A failure in either refresh is logged, and the tree stays as far as it had been built.
        Log.e("RDSMediaBrowser", "update " + e.getMessage());
      }
    }
  }

  /**
   * Update OnAir tab
   */
  private void updateOnAir() {

    //recupero item onair dai tabs
    RDSMediaBrowserItemDTO onAir = getItemById("onair_tab");

    // The tab is emptied and refilled on every call, so after each call it holds a single on-air
    // item.
    if(onAir != null) {
      onAir.clear();

      DSSDataManager dataManager = DSSDataManager.getInstance(context);
      MusicLogDTO musicLog = dataManager.getCurrentMusicLog();
      RDSMediaBrowserPlayableItemDTO onAirItem = new RDSMediaBrowserPlayableItemDTO();

      // With a current music log, the item shows its title, artist and 200x200 cover. Without one,
      // it falls back to the app's media-session strings and the default on-air artwork. Both
      // branches keep the same id, stream URL and content type 2, so getItemById("onair_item")
      // keeps working.
      if(musicLog != null) {
        //current on air music
        onAirItem.setItemId("onair_item");
        onAirItem.setTitle(musicLog.getMusic_log_title());
        onAirItem.setSubtitle(musicLog.getMusic_log_artist());
        onAirItem.setArtworkImageName(musicLog.getMusic_log_cover_200x200());
        onAirItem.setItemUrl(dataManager.getStreamUrl());
        onAirItem.setContentType(2);
      } else {
        //standard data for onair content
        onAirItem.setItemId("onair_item");
        onAirItem.setTitle(context.getResources().getString(R.string.mediasession_title));
        onAirItem.setSubtitle(context.getResources().getString(R.string.mediasession_sub_title));
        onAirItem.setArtworkImageName(DEFAULT_ONAIR_IMAGE);
        onAirItem.setItemUrl(dataManager.getStreamUrl());
        onAirItem.setContentType(2);
      }

      //inserisci item onair nel tab come children
      onAir.getChildren().add(onAirItem);
      //inserisci item in rdsmediabrowser per id
      addItem(onAirItem);

    }
  }

  /**
   * Update Podcast tab
   */
  private void updatePodcast() {
    //recupero item podcast dai tabs
    RDSMediaBrowserItemDTO podcast = getItemById("podcast_tab");

    if(podcast != null) {
      DSSDataManager dataManager = DSSDataManager.getInstance(context);

      //recupero contenuto podcast dal dmanager
      List<PodcastCategoryDTO> podcastList = dataManager.getCurrentPodcastList();
      // The tab is cleared only when there is data, so a null or empty list keeps the previous
      // categories in place.
      if(podcastList != null && podcastList.size() > 0) {
        podcast.clear();

        for(int i=0;i<podcastList.size();i++) {
          PodcastCategoryDTO category = podcastList.get(i);

          if(category != null) {
            RDSMediaBrowserItemDTO itemCategory = new RDSMediaBrowserItemDTO();
            // Ids are built from the category value and, below, the post id; the category_item_
            // and podcast_item_ prefixes keep them apart from the tab ids.
            itemCategory.setItemId("category_item_" + category.getCategory());
            itemCategory.setTitle(category.getTitle());
            itemCategory.setSubtitle("podcast");
            itemCategory.setArtworkImageName(DEFAULT_PODCASTS_IMAGE);
            itemCategory.setChildren(new ArrayList<RDSMediaBrowserItemDTO>());

            //aggiunge i podcast della categoria
            if(category.getData() != null && category.getData().size() > 0) {
              itemCategory.setChildren(new ArrayList<RDSMediaBrowserItemDTO>());
              for(int j=0;j<category.getData().size();j++) {
                PodcastItemDTO item = category.getData().get(j);

                if(item != null) {
                  Date theDate = null;
                  // The parse pattern follows which parts exist: date and hour are joined with a
                  // space and parsed as dd-MM-yyyy HH:mm, an hour alone uses HH:mm, and otherwise
                  // the date alone uses dd-MM-yyyy.
                  if(item.getOra_podcast() != null) {
                    if(item.getData_podcast() != null) {
                      theDate = DateUtil.stringToDate((item.getData_podcast() + " " + item.getOra_podcast()), "dd-MM-yyyy HH:mm");
                    } else {
                      theDate = DateUtil.stringToDate(item.getOra_podcast(), "HH:mm");
                    }
                  } else {
                    theDate = DateUtil.stringToDate(item.getData_podcast(), "dd-MM-yyyy");
                  }

                  String podcastTitle = "";
                  if(theDate != null) {
                    // isComplete is passed as true, so the label includes the hour.
                    podcastTitle = formatItemDate(theDate, true, context);
                  } else {
                    // When parsing gives no date, the raw strings are shown joined by a space; a
                    // null part appears as the text null.
                    podcastTitle = item.getData_podcast() + " " + item.getOra_podcast();
                  }

                  //inserisci gli elementi delle categorie item
                  RDSMediaBrowserPlayableItemDTO itemPodcast = new RDSMediaBrowserPlayableItemDTO();
                  itemPodcast.setItemId("podcast_item_" + item.getPost_id());
                  itemPodcast.setTitle(podcastTitle);
                  itemPodcast.setSubtitle(category.getTitle());
                  itemPodcast.setArtworkImageName(DEFAULT_PODCAST_IMAGE);
                  // The podcast DTO travels with the playable item along with its own URL, and
                  // content type 3 sets it apart from the on-air item.
                  itemPodcast.setSingleAudio(item);
                  itemPodcast.setItemUrl(item.getObjUrl());
                  itemPodcast.setContentType(3);
                  itemCategory.getChildren().add(itemPodcast);
                  addItem(itemPodcast);
                }

              }
            }

            // Categories are added even when they have no podcasts, as empty folders.
            podcast.getChildren().add(itemCategory);
            addItem(itemCategory);
          }

        }
      }

    }
  }

  ////////////////
  // TITLE AND SUBTITLE
  ////////////////
  //get current title and subtitle
  public String getCurrentTitle() {
    // Until updateTitle supplies a title, the media-session title string is used; the subtitle
    // defaults to empty.
    return (title == null ? context.getResources().getString(R.string.mediasession_title) : title);
  }

  public String getCurrentSubtitle() {
    return (subtitle == null ? "" : subtitle);
  }

  /**
   * Recupera l'item per titolo dell'oggetto contenuto
   *
   * Per titoli vuoti o riferiti alla diretta recupero direttamente l'item onair
   * */
  public RDSMediaBrowserItemDTO getItemByTitle(String title) {
    Log.d("RDSMediaBrowser", getClass().getSimpleName() + " getItemByTitle " + title);
    // The title is lower-cased first, so matching ignores case. An empty title, or one containing
    // any listed live-stream keyword, returns the on-air item; e.g. "Play Dimensione Suono"
    // matches on play. Any other title goes to the parent lookup in lower case, and null returns
    // null.
    if(title != null) {
      title = title.toLowerCase();
      if(title.equalsIgnoreCase("")
              || title.indexOf("play") > -1
              || title.indexOf("on air") > -1
              || title.indexOf("onair") > -1
              || title.indexOf("on-air") > -1
              || title.indexOf("diretta") > -1
              || title.indexOf("soft") > -1
              || title.indexOf("dss") > -1
              || title.indexOf("dimensione") > -1
              || title.indexOf("dimensione suono") > -1
              || title.indexOf("dimensione suono soft") > -1
              ) {
        return getItemById("onair_item");
      } else {
        return super.getItemByTitle(title);
      }
    }
    return null;
  }

  public void updateTitle(String title, String subtitle, int playerState) {
    // Only stores the values; nothing here rebuilds the tree. playerState is a field of the parent
    // class.
    this.title = title;
    this.subtitle = subtitle;
    this.playerState = playerState;
  }

  ////////////////
  // DATE FORMATTET
  ////////////////
  private final static DateFormat COMPLETE_DATE_FORMAT = new SimpleDateFormat("d MMMM");
  /**
   * SimpleDateFormat without a locale uses the default locale for month names; HOUR_DATE_FORMAT
   * starts with a space, which is kept in the substituted text.
   */
  private final static DateFormat FULL_DATE_FORMAT = new SimpleDateFormat("d MMMM (HH:mm)");
  private final static DateFormat HOUR_DATE_FORMAT = new SimpleDateFormat(" (HH:mm)");

  public static String formatItemDate(Date aDate, boolean isComplete, Context context) {
    String dateLbl = "";

    if(aDate != null) {
      // Chooses one of three resource labels, each with a {value} placeholder. Today and yesterday
      // get just the hour when isComplete, or an empty string otherwise. Older dates get the day
      // and month name, plus the hour when isComplete. E.g. a complete item from yesterday at
      // 09:30 substitutes " (09:30)". A null date returns an empty string.
      if(DateUtil.isSameDay(new Date(), aDate)) {
        dateLbl = context.getString(R.string.podcast_itemTitle_today_lbl);
        dateLbl = dateLbl.replace("{value}", (isComplete ? HOUR_DATE_FORMAT.format(aDate) : ""));
      } else if(DateUtil.isSameDay(DateUtil.addDays(new Date(), -1), aDate)) {
        dateLbl = context.getString(R.string.podcast_itemTitle_yesterday_lbl);
        dateLbl = dateLbl.replace("{value}", (isComplete ? HOUR_DATE_FORMAT.format(aDate) : ""));
      } else {
        dateLbl = context.getString(R.string.podcast_itemTitle_lbl);
        dateLbl = dateLbl.replace("{value}", (isComplete ? FULL_DATE_FORMAT.format(aDate) : COMPLETE_DATE_FORMAT.format(aDate)));
      }
    }

    return dateLbl;
  }
}
