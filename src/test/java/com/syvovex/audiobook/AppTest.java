/*
 * Shared setup for the app's tests. Each test starts the local web service from the data file on a
 * free loopback port and points audiobook.server at it, so every HttpService request goes there,
 * and stops the service afterwards. The helpers open activities, wait for lists filled by
 * background requests, tap rows and reach the chapter screen's player. They build in steps from
 * the subject list of class 109 up to an open chapter screen.
 */
package com.syvovex.audiobook;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;
import com.syvovex.audiobook.Activity.ChapterActivity;
import com.syvovex.audiobook.Activity.SubjectActivity;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import webservice.WebService;

/**
 * Runs the app against the web-service stand-in, started on a free loopback port with
 * audiobook.server pointing at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    HttpServer server;
    String address;

    @Before
    public void startService() throws Exception {
        // Audio is not served: every track the code builds plays as 125000 ms of silence.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(125000, 0));
        // The path is resolved against the working directory the tests run in.
        server = WebService.start("stubs/service/data.tsv");
        address = "http://127.0.0.1:" + server.getAddress().getPort();
        // Must be set before any activity starts a request, since HttpService reads it each time a
        // request runs.
        System.setProperty("audiobook.server", address);
    }

    @After
    public void stopService() {
        // Cleared so the next test starts from its own fresh server address.
        System.clearProperty("audiobook.server");
        server.stop(0);
    }

    /** Lets background requests finish and their results reach the main thread. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of 20 ms, about 10 seconds. Each round runs queued main-thread work so
        // onPostExecute results are delivered.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static ListView listed(Activity activity, int id) throws InterruptedException {
        ListView list = (ListView) activity.findViewById(id);
        // An adapter alone is not enough; a list counts as loaded only once it also has rows.
        await(() -> list.getAdapter() != null && list.getCount() > 0);
        return list;
    }

    static void tap(ListView list, int position) {
        // getChildAt needs the row to be laid out already; the position also serves as the item
        // id.
        list.performItemClick(list.getChildAt(position), position, position);
        ShadowLooper.idleMainLooper();
    }

    static MediaPlayer player(ChapterActivity chapters) {
        // Reads the activity's private field named mediaPlayer by reflection, so renaming that
        // field breaks these helpers.
        return ReflectionHelpers.getField(chapters, "mediaPlayer");
    }

    static MediaPlayer play(ChapterActivity chapters, int topic) {
        tap((ListView) chapters.findViewById(R.id.listTopic), topic);
        return player(chapters);
    }

    /** Class 109 as the launcher hands it on; a tap on its subject opens the chapter screen. */
    static Intent classNine() {
        return new Intent().putExtra("class_id", "109").putExtra("class_nameBn", "নবম শ্রেণি")
                .putExtra("class_nameEn", "Class Nine");
    }

    static Intent chapterIntent(int subject) throws InterruptedException {
        SubjectActivity subjects = open(SubjectActivity.class, classNine());
        tap(listed(subjects, R.id.list), subject);
        // Returns the intent the subject screen started, without launching it.
        return shadowOf(subjects).getNextStartedActivity();
    }

    static ChapterActivity openChapters(int subject) throws InterruptedException {
        ChapterActivity chapters = open(ChapterActivity.class, chapterIntent(subject));
        listed(chapters, R.id.listTopic);
        return chapters;
    }
}
