/*
 * Robolectric tests that drive the app as a user would, from the start screen's expandable list
 * into a FragmentPanel, and check what each screen shows or launches. Before each test, AppDriver
 * supplies a FeedServer over the bundled feeds and starts the start screen against it. After each
 * test, the server held in the field is stopped. The helpers idle the main looper so that fragment
 * changes commit, then read one of three things: the fragment in frame_container, the last URL its
 * WebView loaded, or the GoogleMap of its nested MapFragment. Expected titles, ids and links come
 * from the served feed data, and a few tests replace the server or the start screen midway.
 */
package com.velrorel.komuna;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.Marker;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.velrorel.komuna.activities.FragmentPanel;
import com.velrorel.komuna.activities.StartOverviewActivity;
import com.velrorel.komuna.data.Category;
import com.velrorel.komuna.data.UCMObject;
import com.velrorel.komuna.fragments.MapDetailFragment;
import com.velrorel.komuna.fragments.MapOverviewFragment;
import com.velrorel.komuna.fragments.QRScannerFragment;

import de.komuna.aichach.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;

import javax.imageio.ImageIO;

import portal.FeedServer;

/** Each job of the start screen and the panel, as a user reaches it. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private FeedServer server;
    /**
     * The refresh and weather tests replace this with a newly started start screen.
     */
    private StartOverviewActivity start;

    /**
     * The server comes first because the start screen is built against it; the weather test shows
     * that a start with the server stopped has no weather.
     */
    @Before
    public void startApp() throws Exception {
        server = AppDriver.serve(AppDriver.FEEDS);
        start = AppDriver.start();
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * group and child index the start screen's list; for example, (1, 1) opens the
     * Sehenswürdigkeiten category and (3, 0) the QR list, as the tests below assert.
     */
    private FragmentPanel open(int group, int child) {
        return AppDriver.open(start, group, child);
    }

    private static void choose(ExpandableListView list, int group, int child) {
        AppDriver.choose(list, group, child);
    }

    /**
     * Idling first lets pending fragment transactions on the main looper commit; without it,
     * findFragmentById can still return the fragment that was shown before the last click.
     */
    private static Fragment shown(Activity panel) {
        shadowOf(Looper.getMainLooper()).idle();
        return panel.getFragmentManager().findFragmentById(R.id.frame_container);
    }

    /**
     * Idles after the click so that any fragment, dialog or started activity it causes is in place
     * before the caller asserts.
     */
    private static void click(Fragment fragment, int id) {
        fragment.getView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Passes a null view and uses the position as the id. It does not idle, so callers that expect
     * a new fragment call shown() next; loaded() idles by itself.
     */
    private static void clickItem(Activity panel, int listId, int position) {
        ListView list = panel.findViewById(listId);
        list.performItemClick(null, position, position);
    }

    /**
     * Throws a ClassCastException when the view is not a TextView, and a NullPointerException when
     * the id is not among the panel's current views.
     */
    private static String text(Activity panel, int id) {
        return ((TextView) panel.findViewById(id)).getText().toString();
    }

    /** The address that the web view of the shown fragment loads. */
    private static String loaded(Activity panel) {
        // Goes through shown(), so it idles first. Only direct children of the webview container
        // are searched, and null comes back when none of them is a WebView.
        ViewGroup container = shown(panel).getView().findViewById(R.id.webview);
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof WebView) {
                return shadowOf((WebView) container.getChildAt(i)).getLastLoadedUrl();
            }
        }
        return null;
    }

    /**
     * The MapFragment is nested in the given fragment, so it is looked up in that fragment's child
     * fragment manager, not the activity's.
     */
    private static GoogleMap map(Fragment fragment) {
        return ((MapFragment) fragment.getChildFragmentManager().findFragmentById(R.id.map)).getMap();
    }

    /**
     * Fails unless the next started activity is a chooser, then unwraps the intent the chooser was
     * built around, so callers can check the actual send or mail intent.
     */
    private static Intent chosen(Activity activity) {
        Intent chooser = AppDriver.nextStarted(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /**
     * Item 0 of the news list is the newest entry; shown() commits the detail fragment before its
     * title and trimmed content are read.
     */
    @Test
    public void newsListOpensTheNewestNewsInDetail() {
        FragmentPanel panel = open(0, 0);
        clickItem(panel, R.id.news_overview_list, 0);
        shown(panel);
        assertEquals("Stadtrat beschließt Haushalt", text(panel, R.id.news_detail_title));
        assertEquals("Der Haushalt für das kommende Jahr ist beschlossen.", text(panel, R.id.news_detail_content).trim());
    }

    /**
     * (0, 1) is a feed list whose first item opens its link in the web view, while (0, 2) loads a
     * link directly, with no list.
     */
    @Test
    public void rssItemAndNewsLinkOpenInTheWebView() {
        FragmentPanel panel = open(0, 1);
        clickItem(panel, R.id.news_overview_list, 0);
        assertEquals("http://www.cityportal.example/polizei/2", loaded(panel));

        assertEquals("http://www.cityportal.example/veranstaltungen", loaded(open(0, 2)));
    }

    /**
     * all is static, so it outlives this test; with it set, all four pins of the served places
     * show before any filter is applied.
     */
    @Test
    public void generalMapShowsPinsFiltersAndOpensAPlace() {
        MapOverviewFragment.all = true;
        choose(start.findViewById(R.id.start_overview_list), 1, 0);
        // The panel is built from the intent the start screen fired instead of through open(), so
        // the test keeps the controller and can take the panel through pause, stop and restart.
        ActivityController<FragmentPanel> controller = Robolectric.buildActivity(FragmentPanel.class, AppDriver.nextStarted(start)).setup();
        FragmentPanel panel = controller.get();
        // leaving the app and coming back keeps the map
        controller.pause().stop().restart().start().resume();
        Fragment overview = shown(panel);
        GoogleMap map = map(overview);
        assertEquals(4, map.getMarkers().size());

        click(overview, R.id.fabbutton);
        // The filter dialog opened by the button; its rows are children of choiceLayout, and index
        // 2 is the third row.
        AlertDialog filter = ShadowAlertDialog.getLatestAlertDialog();
        LinearLayout rows = filter.findViewById(R.id.choiceLayout);
        TextView rathausRow = rows.getChildAt(2).findViewById(R.id.checkedTextView);
        assertEquals("Rathaus und Ämter", rathausRow.getText().toString());
        // Checking only the Rathaus row and confirming narrows the map to that category, so four
        // pins become one.
        rathausRow.performClick();
        filter.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, map.getMarkers().size());
        Marker rathaus = map.getMarkers().get(0);
        assertEquals("Rathaus >", rathaus.getTitle());
        // The Rathaus pin uses the pin_2 drawable as its icon.
        assertEquals(R.drawable.pin_2, rathaus.getIcon().resourceId);

        // Tapping the info window opens the place's detail, whose title and two-line address are
        // then read.
        map.clickInfoWindow(rathaus);
        shown(panel);
        assertEquals("Rathaus Aichach", text(panel, R.id.ucm_detail_title));
        assertEquals("Stadtplatz 48\n86551 Aichach", text(panel, R.id.ucm_adress_content));
        // Back returns to the overview with the filter still in force, so one pin remains.
        panel.onBackPressed();
        assertEquals(1, map(shown(panel)).getMarkers().size());
        // Sets the static flag back so that whatever the filter left in it does not carry into
        // tests run later in the same JVM.
        MapOverviewFragment.all = true;
    }

    /**
     * Two levels below a category: Kirchen is the first subcategory and the church is its first
     * place. Museen is the second subcategory, and its second entry is a link that opens in the
     * web view instead of a detail.
     */
    @Test
    public void categoryLeadsToSubCategoryPlaceAndUrlEntry() {
        FragmentPanel panel = open(1, 1);
        assertEquals("Sehenswürdigkeiten", text(panel, R.id.header));
        clickItem(panel, R.id.ucm_overview_list, 0);
        shown(panel);
        assertEquals("Kirchen", text(panel, R.id.header));
        clickItem(panel, R.id.ucm_overview_list, 0);
        shown(panel);
        assertEquals("Stadtpfarrkirche Mariä Himmelfahrt", text(panel, R.id.ucm_detail_title));
        ImageView header = panel.findViewById(R.id.ucm_header_image);
        // The header image arrives asynchronously, so the test polls through AppDriver.waitFor
        // instead of reading it once.
        assertTrue(AppDriver.waitFor(() -> header.getDrawable() != null));
        assertEquals("Gotische Hallenkirche", text(panel, R.id.ucm_detail_name));
        LinearLayout main = panel.findViewById(R.id.ucm_main_layout);
        // The second-to-last child of the main layout is expected to be the Führungen headline;
        // the cast fails if another kind of view lands there.
        assertEquals("Führungen", ((TextView) main.getChildAt(main.getChildCount() - 2)).getText().toString());

        // The two backs leave the church detail and the Kirchen list, returning to the
        // Sehenswürdigkeiten list.
        panel.onBackPressed();
        panel.onBackPressed();
        shown(panel);
        clickItem(panel, R.id.ucm_overview_list, 1);
        shown(panel);
        assertEquals("Museen", text(panel, R.id.header));
        clickItem(panel, R.id.ucm_overview_list, 1);
        assertEquals("http://www.cityportal.example/rundgang", loaded(panel));
    }

    @Test
    public void categoryAndPlaceKeepTheirFieldsThroughAParcel() {
        // as Android parcels a fragment's arguments when it saves the screen
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(shown(open(1, 1)).getArguments());
        // Rewinds before reading; without it, readBundle would start at the end of the written
        // data.
        parcel.setDataPosition(0);
        // The test's class loader is passed so that the Category parcelable can be resolved while
        // unparcelling. Nested subcategories and places must survive, down to ids 11 and 101.
        Category category = parcel.readBundle(getClass().getClassLoader()).getParcelable("category");
        assertEquals("Sehenswürdigkeiten", category.title);
        assertEquals(10, category.id);
        UCMObject church = category.subCategoryMap.get(11).ucmObjectMap.get(101);
        assertEquals("Stadtpfarrkirche", church.title);
        assertEquals(101, church.id);
        assertEquals("Führungen", church.subObjectsList.get(1).headline);
    }

    /** Info, Sehenswürdigkeiten, Kirchen, Stadtpfarrkirche. */
    private FragmentPanel openChurch() {
        FragmentPanel panel = open(1, 1);
        clickItem(panel, R.id.ucm_overview_list, 0);
        shown(panel);
        clickItem(panel, R.id.ucm_overview_list, 0);
        // The last click is not idled here, so callers call shown() to get the church detail.
        return panel;
    }

    @Test
    public void placeShowsOnMapAndRoutesFromAKnownLocation() {
        FragmentPanel panel = openChurch();
        Fragment detail = shown(panel);

        // With no location provider enabled, the route button only shows a toast and starts
        // nothing.
        click(detail, R.id.way_button);
        assertEquals(panel.getString(R.string.ucm_no_gps), ShadowToast.getTextOfLatestToast());
        assertNull(AppDriver.nextStarted(panel));

        LocationManager locationManager = (LocationManager) panel.getSystemService(Context.LOCATION_SERVICE);
        ShadowLocationManager location = shadowOf(locationManager);
        // Once GPS is enabled with a last known fix, the route intent's saddr is that fix (48.45,
        // 11.12) and its daddr is the church's coordinates (48.4572, 11.1338).
        location.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(48.45);
        here.setLongitude(11.12);
        location.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        click(detail, R.id.way_button);
        assertEquals(Uri.parse("http://maps.google.com/maps?saddr=48.45,11.12&daddr=48.4572,11.1338"), AppDriver.nextStarted(panel).getData());

        // The map button replaces the detail with a MapDetailFragment whose first marker is the
        // church and whose camera target has the church's latitude.
        click(detail, R.id.map_button);
        Fragment onMap = shown(panel);
        assertTrue(onMap instanceof MapDetailFragment);
        Marker marker = map(onMap).getMarkers().get(0);
        assertEquals("Stadtpfarrkirche", marker.getTitle());
        assertEquals(11.1338, marker.getPosition().longitude, 0);
        assertEquals(48.4572, map(onMap).getCamera().target.latitude, 0);
    }

    @Test
    public void shareSendsThePortalLinkOfThePlace() {
        FragmentPanel panel = openChurch();
        // The button opens a confirmation dialog, and its positive button leads to the share
        // chooser.
        click(shown(panel), R.id.fabbutton);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent share = chosen(panel);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // The shared text is the portal's content link, which ends in the place id 101.
        assertEquals("http://www.cityportal.example/content/101", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void serviceLinkOpensInTheWebView() {
        // (2, 1) is the service entry whose link the refresh test below edits.
        assertEquals("http://www.cityportal.example/abfall", loaded(open(2, 1)));
    }

    @Test
    public void qrScannerDecodesAndTheListOpensAndResets() throws Exception {
        // Without the camera feature, the scan button only shows a toast.
        FragmentPanel panel = open(3, 0);
        click(shown(panel), R.id.fabbutton);
        assertEquals(panel.getString(R.string.qr_no_camera), ShadowToast.getTextOfLatestToast());

        // With the feature set, the same button opens the QRScannerFragment.
        shadowOf(panel.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        click(shown(panel), R.id.fabbutton);
        Fragment scanner = shown(panel);
        // The scanner keeps its Camera in a private field named camera, which is read by
        // reflection; renaming that field breaks this test.
        Field field = QRScannerFragment.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(scanner);
        Camera.Size size = camera.getParameters().getPreviewSize();
        // Sized as a YUV 4:2:0 frame: a full luma plane plus half as much chroma, so 640x480 would
        // give 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        shadowOf(camera).invokePreviewCallback(frame);
        // A blank frame decodes nothing, so the scanner stays shown.
        assertTrue(shown(panel) instanceof QRScannerFragment);

        String url = "http://www.cityportal.example/qr/stadtbrunnen";
        BitMatrix code = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, 200, 200);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // Only the luma plane is drawn, with dark modules at 0 and all else at 255. The
                // bounds checks come before code.get, so pixels outside the 200x200 matrix never
                // index it.
                frame[y * size.width + x] = (byte) (x < 200 && y < 200 && code.get(x, y) ? 0 : 255);
            }
        }
        // A frame carrying the code makes the scanner open the decoded link in the web view and
        // release the camera.
        shadowOf(camera).invokePreviewCallback(frame);
        assertEquals(url, loaded(panel));
        assertTrue(shadowOf(camera).isReleased());

        // Two backs return to the QR list, which now holds the one scanned entry.
        panel.onBackPressed();
        panel.onBackPressed();
        shown(panel);
        ListView list = panel.findViewById(R.id.qr_item_list);
        assertEquals(1, list.getAdapter().getCount());
        clickItem(panel, R.id.qr_item_list, 0);
        assertEquals(url, loaded(panel));

        panel.onBackPressed();
        // Reset asks for confirmation, and the positive button empties both the list and the
        // stored QR data.
        click(shown(panel), R.id.qr_reset);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((ListView) panel.findViewById(R.id.qr_item_list)).getAdapter().getCount());
        assertTrue(MainActivity.getDataOrganizer().qrDataList.isEmpty());
    }

    @Test
    public void defectReportNeedsADescriptionAndMailsItWithThePhoto() throws Exception {
        FragmentPanel panel = open(3, 1);
        Fragment report = shown(panel);
        // Sending with an empty description shows a toast and starts nothing.
        click(report, R.id.report_send);
        assertEquals(panel.getString(R.string.report_no_description), ShadowToast.getTextOfLatestToast());
        assertNull(AppDriver.nextStarted(panel));

        ((EditText) panel.findViewById(R.id.report_description)).setText("Laterne am Stadtplatz defekt");
        // The gallery button starts a pick for a result, which the test answers with a 600x400 PNG
        // written to the cache directory.
        click(report, R.id.report_gallery);
        ShadowActivity.IntentForResult pick = shadowOf(panel).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File photo = new File(panel.getCacheDir(), "laterne.png");
        ImageIO.write(new BufferedImage(600, 400, BufferedImage.TYPE_INT_RGB), "png", photo);
        shadowOf(panel).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Bitmap shownPhoto = ((BitmapDrawable) ((ImageView) panel.findViewById(R.id.report_photo)).getDrawable()).getBitmap();
        // The panel shows the photo at half size each way, so 600x400 becomes 300x200.
        assertEquals(300, shownPhoto.getWidth());
        assertEquals(200, shownPhoto.getHeight());

        // With a description and a photo, send opens a mail chooser whose intent carries the
        // address, the description as text and a non-empty file as the stream.
        click(report, R.id.report_send);
        Intent mail = chosen(panel);
        assertArrayEquals(new String[] { "maengel@cityportal.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Laterne am Stadtplatz defekt", mail.getStringExtra(Intent.EXTRA_TEXT));
        Uri attached = mail.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(new File(attached.getPath()).length() > 0);
    }

    @Test
    public void refreshAfterAChangedFeedOpensTheNewEntries() throws Exception {
        // The server is stopped and a copy of the feeds served instead, so the edits never touch
        // the original files.
        server.stop();
        File feeds = AppDriver.copyOfFeeds();
        server = AppDriver.serve(feeds);
        // The copy is edited after the server starts and the new link still appears, so the server
        // reads files on request. The Service timestamp is raised along with the link.
        AppDriver.edit(feeds, "32_rsp_1.xml", "example/abfall<", "example/abfallkalender<");
        AppDriver.edit(feeds, "32_timestamp.xml", "<timestamp>1765000000</timestamp><name>Service", "<timestamp>1765900000</timestamp><name>Service");
        // Refresh starts a new activity; the test launches it and takes its start screen as the
        // new start.
        start.onOptionsItemSelected(new RoboMenuItem(R.id.action_refresh));
        start = AppDriver.startScreen(AppDriver.launch(AppDriver.nextStarted(start)));
        FragmentPanel panel = open(2, 1);
        assertEquals("http://www.cityportal.example/abfallkalender", loaded(panel));
        // Both a fresh panel and the drawer of an open panel lead to the edited link.
        ExpandableListView drawer = panel.findViewById(R.id.options_left_drawer);
        choose(drawer, 2, 1);
        assertEquals("http://www.cityportal.example/abfallkalender", loaded(panel));
    }

    @Test
    public void timetableOpensInTheWebView() {
        // (3, 2) loads a fixed external timetable address rather than a feed link.
        assertEquals("http://m.bayern-fahrplan.de/", loaded(open(3, 2)));
    }

    @Test
    public void mehrEntriesOpenInfoPageLinksRatingAndRecommendation() {
        // (4, 0) is an info page with a header and text, while (4, 1) and (4, 2) are links.
        FragmentPanel panel = open(4, 0);
        assertEquals("Impressum", text(panel, R.id.header));
        assertTrue(text(panel, R.id.misc_content_text).contains("Stadtplatz 48"));
        assertEquals("http://www.cityportal.example/facebook", loaded(open(4, 1)));
        assertEquals("http://www.cityportal.example/twitter", loaded(open(4, 2)));

        ExpandableListView list = start.findViewById(R.id.start_overview_list);
        // The fifth child starts a market intent for the app's package, and the sixth starts a
        // chooser with an HTML recommendation.
        AppDriver.clickChild(list, 4, 4);
        assertEquals(Uri.parse("market://details?id=de.komuna.aichach"), AppDriver.nextStarted(start).getData());
        AppDriver.clickChild(list, 4, 5);
        Intent recommend = chosen(start);
        assertEquals("text/html", recommend.getType());
        assertTrue(recommend.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("App"));
    }

    @Test
    public void weatherShowsThreeDaysOrSaysThereIsNone() {
        // (4, 3) shows one view per day in weather_day_container, the first labelled as today with
        // its date and maximum.
        FragmentPanel panel = open(4, 3);
        LinearLayout days = panel.findViewById(R.id.weather_day_container);
        assertEquals(3, days.getChildCount());
        View today = days.getChildAt(0);
        assertEquals("Heute", ((TextView) today.findViewById(R.id.weather_day_text)).getText().toString());
        assertEquals("12.12.2026", ((TextView) today.findViewById(R.id.weather_date)).getText().toString());
        assertEquals("Max: 4\u00b0 C", ((TextView) today.findViewById(R.id.weather_max)).getText().toString());

        // an offline start has no weather
        server.stop();
        // A start with the server stopped has no weather, so choosing that entry shows a toast and
        // opens no panel.
        start = AppDriver.start();
        choose(start.findViewById(R.id.start_overview_list), 4, 3);
        assertEquals(start.getString(R.string.misc_no_weather), ShadowToast.getTextOfLatestToast());
        assertNull(AppDriver.nextStarted(start));
    }

    @Test
    public void drawerNavigatesAndBackGoesThroughTheHistory() {
        choose(start.findViewById(R.id.start_overview_list), 0, 0);
        // Built from the start screen's intent, as in the map test, so that the test can drive a
        // configuration change.
        ActivityController<FragmentPanel> controller = Robolectric.buildActivity(FragmentPanel.class, AppDriver.nextStarted(start)).setup();
        FragmentPanel panel = controller.get();
        // turning the device, which the panel handles itself, keeps its drawer
        Configuration turned = new Configuration(panel.getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(turned);
        ExpandableListView drawer = panel.findViewById(R.id.options_left_drawer);
        // Drawer entries replace the shown fragment and add to the history: first (2, 0), a link,
        // then (4, 0), the info page.
        choose(drawer, 2, 0);
        assertEquals("http://www.cityportal.example/buergerservice", loaded(panel));
        choose(drawer, 4, 0);
        shown(panel);
        assertEquals("Impressum", text(panel, R.id.header));

        // Each back steps through that history, ending at the news list the panel first opened.
        panel.onBackPressed();
        assertEquals("http://www.cityportal.example/buergerservice", loaded(panel));
        panel.onBackPressed();
        shown(panel);
        assertNotNull(panel.findViewById(R.id.news_overview_list));

        // in the next panel, one tap opens the group that was open last
        ExpandableListView next = open(0, 1).findViewById(R.id.options_left_drawer);
        AppDriver.clickGroup(next, 4);
        assertTrue(next.isGroupExpanded(4));
    }

    @Test
    public void backTwiceLeavesTheStartScreen() {
        // The first back only warns with a toast.
        start.onBackPressed();
        assertEquals(start.getString(R.string.press_to_quit), ShadowToast.getTextOfLatestToast());
        assertNull(AppDriver.nextStarted(start));
        // The second back starts the home screen, leaving the app.
        start.onBackPressed();
        assertTrue(AppDriver.nextStarted(start).hasCategory(Intent.CATEGORY_HOME));
    }
}
