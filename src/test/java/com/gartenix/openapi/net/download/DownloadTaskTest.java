/*
 * Starts a DownloadTask1 for one file on the host's server into a "download" cache folder, with a
 * listener that records each percent and sets a flag in onFinished. It then calls Host.run until
 * the flag is set or the round limit is reached. Finally it checks that the last percent is 100,
 * that the target file has bytes, that no ".tmp" file is left and that the task no longer reports
 * downloading.
 */
package com.gartenix.openapi.net.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.gartenix.letar.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** A file fetched in two byte ranges from the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTaskTest {

    @Test
    public void rangesEndInTheNamedFileAfterProgressAndStartIsFreeAgain() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "download");
        List<Integer> percents = new ArrayList<>();
        // A one-element array, because the anonymous listener can only capture effectively final
        // locals and still needs to set this flag.
        boolean[] finished = new boolean[1];
        DownloadTask1 task = new DownloadTask1(new FilePoint(Host.server().baseUrl() + "/media/chapter/116.mp3", dir.getPath(), "116.mp3"),
                new DownloadListner() {
                    @Override
                    public void onProgress(int progress, long fileLength, int percent) {
                        percents.add(percent);
                    }

                    @Override
                    public void onFinished() {
                        finished[0] = true;
                    }

                    @Override
                    public void onPause() {
                    }

                    @Override
                    public void onCancel() {
                    }
                });
        task.start();
        // The limit of 50 rounds means a download that never finishes leaves the loop and fails at
        // the assertTrue below instead of hanging the test.
        for (int i = 0; i < 50 && !finished[0]; i++) {
            Host.run(100);
        }
        Host.run(300);
        assertTrue(finished[0]);
        // The list must not be empty here: if no progress was ever reported, get(-1) throws before
        // the assertion runs.
        assertEquals(100, (int) percents.get(percents.size() - 1));
        assertTrue(new File(dir, "116.mp3").length() > 0);
        assertFalse(new File(dir, "116.mp3.tmp").exists());
        assertFalse(task.isDownloading());
    }
}
