package com.velrorel.komuna;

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
            // Prints a blank line, then each group with its entries indented.
            System.out.println("\n" + AppDriver.screen(AppDriver.start()));
        } finally {
            // Stopped even when the start fails, so the server does not outlive the run.
            server.stop();
        }
    }
}
