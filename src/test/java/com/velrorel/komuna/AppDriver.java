package com.velrorel.komuna;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.velrorel.komuna.activities.FragmentPanel;
import com.velrorel.komuna.activities.StartOverviewActivity;
import com.velrorel.komuna.util.ExpLVParent;

import de.komuna.aichach.R;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.IOException;
import java.net.ContentHandler;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import portal.FeedServer;

/**
 * The host's part for the tests and the start: the portal stand-in, the launcher's start of
 * MainActivity, the main looper, and the screens that the app starts.
 */
public final class AppDriver {

    /**
     * Resolved against the working directory of the test run.
     */
    public static final File FEEDS = new File("stubs/feeds");

    static {
        // as on Android, URLConnection.getContent() gives the stream for every type (the JDK would
        // give an image producer for images)
        try {
            URLConnection.setContentHandlerFactory(type -> new ContentHandler() {
                @Override
                public Object getContent(URLConnection connection) throws IOException {
                    return connection.getInputStream();
                }
            });
        } catch (Error alreadySet) {
            // set by an earlier loading of this class
        }
    }

    /** A copy of the stand-in's feed folder that a test may change. */
    public static File copyOfFeeds() throws IOException {
        // A fresh temporary folder per call, so edits never change FEEDS itself.
        Path to = Files.createTempDirectory("feeds");
        try (Stream<Path> files = Files.walk(FEEDS.toPath())) {
            // Files.walk lists each folder before its contents, so a target folder exists before
            // files are copied into it.
            for (Path from : (Iterable<Path>) files::iterator) {
                Path target = to.resolve(FEEDS.toPath().relativize(from).toString());
                if (Files.isDirectory(from)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(from, target);
                }
            }
        }
        return to.toFile();
    }

    public static FeedServer serve(File folder) throws IOException {
        return new FeedServer(folder).useAsProxy();
    }

    /** Runs the main looper until the condition holds or 20 seconds have passed. */
    public static boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Idles the main looper each round, so posted work such as onPostExecute runs.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean() || System.currentTimeMillis() > end) {
                // Checked once more, so a condition that turns true right at the deadline still
                // counts.
                return condition.getAsBoolean();
            }
            try {
                // The 20 ms pause lets background threads make progress between rounds.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Starts MainActivity as a launcher would and returns it once it has finished loading. */
    public static MainActivity launch() {
        return launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    public static MainActivity launch(Intent intent) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // MainActivity finishes after both success and failure, so this waits for the load either
        // way, for at most 20 seconds.
        waitFor(main::isFinishing);
        return main;
    }

    /** Launches the app and opens the start screen that MainActivity starts. */
    public static StartOverviewActivity start() {
        return startScreen(launch());
    }

    public static StartOverviewActivity startScreen(MainActivity main) {
        // Built from the intent MainActivity recorded, so the screen starts as the app would start
        // it.
        return Robolectric.buildActivity(StartOverviewActivity.class, nextStarted(main)).setup().get();
    }

    /** Opens the panel that the given screen started. */
    public static FragmentPanel panel(Activity from) {
        return Robolectric.buildActivity(FragmentPanel.class, nextStarted(from)).setup().get();
    }

    public static Intent nextStarted(Activity from) {
        // Robolectric removes the intent it returns. A second call gives the next one, or null.
        return shadowOf(from).getNextStartedActivity();
    }

    /** The start screen's list as it shows it: each group, then its entries indented. */
    public static String screen(StartOverviewActivity start) {
        ExpandableListAdapter adapter = ((ExpandableListView) start.findViewById(R.id.start_overview_list)).getExpandableListAdapter();
        StringBuilder screen = new StringBuilder();
        for (int group = 0; group < adapter.getGroupCount(); group++) {
            screen.append(((ExpLVParent) adapter.getGroup(group)).getTitle()).append('\n');
            for (int child = 0; child < adapter.getChildrenCount(group); child++) {
                // Entries are printed through their toString.
                screen.append("    ").append(adapter.getChild(group, child)).append('\n');
            }
        }
        return screen.toString();
    }

    /** Replaces text in a feed file of the given folder, as the portal would change it. */
    public static void edit(File feeds, String file, String from, String to) throws IOException {
        // Feed files lie under v2/__xml__ of the given folder.
        Path path = new File(feeds, "v2/__xml__/" + file).toPath();
        String text = new String(Files.readAllBytes(path), "UTF-8");
        // Throws instead of silently doing nothing, so a test cannot pass on an edit that changed
        // no text.
        if (!text.contains(from)) {
            throw new IllegalArgumentException(from);
        }
        // Every occurrence is replaced, not just the first.
        Files.write(path, text.replace(from, to).getBytes("UTF-8"));
    }

    /** Taps the group until it is open (a tap on the group last open closes it), then the entry. */
    public static void choose(ExpandableListView list, int group, int child) {
        // A group that is still closed after two taps still gets the entry click.
        for (int tap = 0; tap < 2 && !list.isGroupExpanded(group); tap++) {
            clickGroup(list, group);
        }
        clickChild(list, group, child);
    }

    /** Opens an entry of the start screen and returns the panel it starts. */
    public static FragmentPanel open(StartOverviewActivity start, int group, int child) {
        choose(start.findViewById(R.id.start_overview_list), group, child);
        return panel(start);
    }

    public static void clickGroup(ExpandableListView list, int group) {
        // The flat position counts the groups above and their open entries.
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group)), group);
        // Idles the looper so the work the click posts runs before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void clickChild(ExpandableListView list, int group, int child) {
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), child);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
