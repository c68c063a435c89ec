package com.velrorel.komuna;

import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.velrorel.komuna.util.ExpLVParent;

import de.komuna.aichach.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import portal.FeedServer;

/**
 * The app's start here (see README): starts the portal stand-in, launches the app in Robolectric
 * and prints the start screen's list.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        FeedServer server = AppDriver.serve(AppDriver.FEEDS);
        try {
            ExpandableListView list = AppDriver.start().findViewById(R.id.start_overview_list);
            ExpandableListAdapter adapter = list.getExpandableListAdapter();
            StringBuilder screen = new StringBuilder("\n");
            for (int group = 0; group < adapter.getGroupCount(); group++) {
                screen.append(((ExpLVParent) adapter.getGroup(group)).getTitle()).append('\n');
                for (int child = 0; child < adapter.getChildrenCount(group); child++) {
                    screen.append("    ").append(adapter.getChild(group, child)).append('\n');
                }
            }
            System.out.println(screen);
        } finally {
            server.stop();
        }
    }
}
