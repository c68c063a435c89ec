/*
 * Runs the whole app in Robolectric against a feed server that serves a fresh copy of the feed
 * folder for each test, so edits to feed files stay within one test. The tests compare the start
 * list as text and inspect the shared DataOrganizer after a launch. Between launches they change
 * feed files or the timestamp list to check when content is downloaded and when it is read from
 * the cache.
 */
package com.velrorel.komuna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.widget.ListView;

import com.velrorel.komuna.activities.FragmentPanel;
import com.velrorel.komuna.data.Category;
import com.velrorel.komuna.data.DataOrganizer;
import com.velrorel.komuna.data.NewsObject;
import com.velrorel.komuna.data.UCMObject;

import de.komuna.aichach.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import portal.FeedServer;

/** Loading the portal's feeds at the start, from the cache, and the news refresh. */
@RunWith(RobolectricTestRunner.class)
public class LoadingTest {

    /**
     * This is the expected start list as AppDriver.screen renders it: a line for each group title,
     * each entry indented four spaces, and every line ending in a newline.
     */
    private static final String SCREEN = "Aktuelles\n    Stadtnachrichten\n    Polizeimeldungen\n    Veranstaltungen\n"
            + "Info\n    Übersichtskarte\n    Sehenswürdigkeiten\n    Rathaus und Ämter\n"
            + "Service\n    Bürgerservice online\n    Abfallkalender\n"
            + "Dienste\n    QR-Code-Scanner\n    Mängelmelder\n    Fahrplan\n"
            + "Mehr\n    Impressum\n    Facebook\n    Twitter\n    Wetter\n    App bewerten\n    App weiterempfehlen\n";

    private File feeds;
    private FeedServer server;

    @Before
    public void serve() throws Exception {
        // Each test gets its own copy, so edits made by one test do not reach the others.
        feeds = AppDriver.copyOfFeeds();
        server = AppDriver.serve(feeds);
    }

    @After
    public void stop() {
        // This runs after every test, including tests that have already stopped the server
        // themselves.
        server.stop();
    }

    @Test
    public void startFillsTheGroupsFromEveryFeed() {
        // start launches MainActivity, waits until it finishes loading, then opens the start
        // screen from the intent it started.
        assertEquals(SCREEN, AppDriver.screen(AppDriver.start()));
        DataOrganizer data = MainActivity.getDataOrganizer();
        assertEquals("maengel@cityportal.example", data.customerObject.email);
        // The feed holds three forecast days; index 1 is the second day.
        assertEquals(3, data.weatherList.size());
        assertEquals("13.12.2026", data.weatherList.get(1).date);
        assertEquals("http://www.cityportal.example/images/wolke.png", data.weatherList.get(1).url);
    }

    @Test
    public void unchangedTimestampReadsTheCacheAndANewerOneDownloads() throws Exception {
        AppDriver.start();
        // Only the module file changes while its timestamp stays the same, so the second start
        // must still show the old title from the cache.
        AppDriver.edit(feeds, "32_ucm_10.xml", "<title>Sehenswürdigkeiten</title>", "<title>Kultur</title>");
        assertEquals(SCREEN, AppDriver.screen(AppDriver.start()));

        // The search string includes the name, so only this module's timestamp rises; the module
        // now counts as changed, and the third start downloads the edited file.
        AppDriver.edit(feeds, "32_timestamp.xml", "<timestamp>1765000000</timestamp><name>Sehenswürdigkeiten", "<timestamp>1765900000</timestamp><name>Sehenswürdigkeiten");
        assertEquals(SCREEN.replace("Sehenswürdigkeiten", "Kultur"), AppDriver.screen(AppDriver.start()));
    }

    @Test
    public void offlineStartReadsTheCache() {
        AppDriver.start();
        // The first start filled the cache, so this start fails to load and falls back to the
        // cached content.
        server.stop();
        // RSS feeds are never cached, and the weather is not either
        assertEquals(SCREEN.replace("    Polizeimeldungen\n", ""), AppDriver.screen(AppDriver.start()));
        assertTrue(MainActivity.getDataOrganizer().weatherList.isEmpty());
    }

    @Test
    public void firstStartWithoutServerSaysSoAndEnds() {
        // No start has run before, so the first-start preference is still true and the failed load
        // ends without a fallback.
        server.stop();
        MainActivity main = AppDriver.launch();
        assertTrue(main.isFinishing());
        // No screen is started when loading fails.
        assertNull(AppDriver.nextStarted(main));
        assertEquals(main.getString(R.string.load_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pullingTheNewsDownLoadsANewerNewsFeed() throws Exception {
        // Group 0, entry 0 is Stadtnachrichten, the news module whose feed is edited below.
        FragmentPanel panel = AppDriver.open(AppDriver.start(), 0, 0);
        ListView list = panel.findViewById(R.id.news_overview_list);
        assertEquals(3, list.getAdapter().getCount());

        // The new item is placed first in the news element with a later date than the others, so
        // after sorting it should appear at the top.
        AppDriver.edit(feeds, "32_news_7.xml", "<news>", "<news><news_object><id>704</id><date>1797066000</date>"
                + "<headline>Eisbahn geöffnet</headline><content>Ab heute</content></news_object>");
        // Raising the module's timestamp is what makes the refresh download the feed again.
        AppDriver.edit(feeds, "32_timestamp.xml", "<timestamp>1765400000</timestamp><name>Stadtnachrichten", "<timestamp>1765500000</timestamp><name>Stadtnachrichten");
        // Together these events drag down from y 10 to y 500, the pull gesture that starts the
        // list's refresh.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 50, 500, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 50, 500, 0));

        // waitFor keeps running the main looper so that the background load's result reaches the
        // list; 4 is the three items plus the new one.
        assertTrue(AppDriver.waitFor(() -> list.getAdapter().getCount() == 4));
        assertEquals("Eisbahn geöffnet", ((NewsObject) list.getAdapter().getItem(0)).headline);
    }

    @Test
    public void feedRules() throws Exception {
        // The RSS item's date becomes text that cannot be read as a date.
        AppDriver.edit(feeds, "32_rss_8.xml", "Thu, 10 Dec 2026 09:30:00 +0100", "gestern");
        // This adds a third-level category with one entry inside Verwaltung.
        AppDriver.edit(feeds, "32_ucm_20.xml", "<title>Verwaltung</title>", "<title>Verwaltung</title>"
                + "<category3_array><id>22</id><title>Standesamt</title></category3_array>");
        // This entry follows the closing sub-category, so it should belong to category 20.
        AppDriver.edit(feeds, "32_ucm_20.xml", "</category2_array>", "</category2_array>"
                + "<Inhalte_object><id>203</id><title>Stadtwerke</title></Inhalte_object>");
        AppDriver.start();
        DataOrganizer data = MainActivity.getDataOrganizer();

        // the timestamp's id attribute keys the news modules
        assertEquals(new HashSet<>(Arrays.asList(7, 8, 9)), data.newsMap.keySet());
        // an RSS item keeps an unreadable date as none and sorts last; its image is the enclosure
        ArrayList<NewsObject> rss = data.newsMap.get(8).newsObjects;
        assertEquals("Fundsache abgegeben", rss.get(0).headline);
        assertNull(rss.get(1).date);
        assertEquals("http://www.cityportal.example/images/polizei.png", rss.get(1).imageUrl);
        assertNull(rss.get(0).imageUrl);
        // is_url
        UCMObject tour = data.rootUCMMap.get(10).subCategoryMap.get(12).ucmObjectMap.get(104);
        // In the feed, entry 104 is flagged as a link and entry 103 is not.
        assertTrue(tour.isUrl);
        assertFalse(data.rootUCMMap.get(10).subCategoryMap.get(12).ucmObjectMap.get(103).isUrl);
        // showOnStartpage 0 keeps a link off the start screen only
        assertEquals(3, data.rspObjectList.size());
        assertEquals(2, data.rspItemList.size());
        // what follows a closed sub-category belongs to the enclosing category again, and a
        // category without entries adds none
        Category rathaus = data.rootUCMMap.get(20);
        assertEquals("Rathaus", rathaus.subCategoryMap.get(21).ucmObjectMap.get(201).title);
        assertEquals(20, rathaus.ucmObjectMap.get(203).category1);
        assertTrue(rathaus.getAllUCMObjects().isEmpty());
    }
}
