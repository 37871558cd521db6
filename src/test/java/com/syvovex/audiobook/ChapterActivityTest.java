/*
 * Exercises the chapter screen opened for class 109. It covers the title and lists, chapter
 * changes, topic playback and each track's source path, the skip, pause, play and seek controls,
 * and what happens with no connection or a failing service. Audio comes from ShadowMediaPlayer
 * with the 125000 ms tracks set up in AppTest, so player states, positions and the duration text
 * are predictable.
 */
package com.syvovex.audiobook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.syvovex.audiobook.Activity.ChapterActivity;
import com.syvovex.audiobook.Activity.Network;
import com.syvovex.audiobook.Related.BnTopic;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class ChapterActivityTest extends AppTest {
    /**
     * Expected text of the toast shown when pause or play is pressed before a topic is chosen.
     */
    static final String CHOOSE_A_TOPIC = "\u09a4\u09c1\u09ae\u09bf \u0995\u09cb\u09a8 \u09ac\u09bf\u09b7\u09df\u09ac\u09b8\u09cd\u09a4\u09c1 \u09b6\u09c1\u09a8\u09ac\u09c7 \u09a4\u09be Press \u0995\u09b0?";

    static String text(ChapterActivity chapters, int id) {
        return ((TextView) chapters.findViewById(id)).getText().toString();
    }

    static boolean enabled(ChapterActivity chapters, int id) {
        return chapters.findViewById(id).isEnabled();
    }

    static void click(ChapterActivity chapters, int id) {
        chapters.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    static ListView list(ChapterActivity chapters, int id) {
        return (ListView) chapters.findViewById(id);
    }

    static void assertNetworkOpened(ChapterActivity chapters) {
        // getNextStartedActivity removes the intent it returns, so each call checks a separate
        // launch.
        assertEquals(Network.class.getName(), shadowOf(chapters).getNextStartedActivity().getComponent().getClassName());
        assertTrue(chapters.isFinishing());
    }

    static void cutConnection() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes a check like ConnectionDetector's report no connection.
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    @Test
    public void opensWithTitleChaptersAndFirstChapterTopics() throws Exception {
        ChapterActivity chapters = openChapters(0);
        // The title joins the class name and the subject name with a colon and a space.
        assertEquals("নবম শ্রেণি: বাংলা", text(chapters, R.id.tvTitle2));
        assertEquals(2, list(chapters, R.id.listChapter).getCount());
        assertEquals("কবিতা", text(chapters, R.id.tvChapter));
        ListView topics = list(chapters, R.id.listTopic);
        assertEquals(2, topics.getCount());
        assertEquals("কবিতা 2", ((TextView) topics.getChildAt(1)).getText().toString());
    }

    @Test
    public void anotherChapterListsItsTopicsStopsPlaybackAndDisablesControls() throws Exception {
        ChapterActivity chapters = openChapters(0);
        ListView topics = list(chapters, R.id.listTopic);
        MediaPlayer player = play(chapters, 0);

        // Changing chapter while a topic plays must stop the player and turn off all five
        // controls.
        tap(list(chapters, R.id.listChapter), 1);
        assertEquals("গল্প", text(chapters, R.id.tvChapter));
        assertEquals(State.STOPPED, shadowOf(player).getState());
        for (int id : new int[] {R.id.button, R.id.button2, R.id.button3, R.id.button4, R.id.seekBar}) {
            assertFalse(enabled(chapters, id));
        }
        // Topics reload in the background, so the test waits until the second chapter's first
        // topic is listed.
        await(() -> "গল্প 1".equals(((BnTopic) topics.getItemAtPosition(0)).topic_name));
    }

    @Test
    public void topicTapPlaysEdition2017TrackOfClass109FromThePlayFolder() throws Exception {
        ChapterActivity chapters = openChapters(0);
        ListView topics = list(chapters, R.id.listTopic);
        MediaPlayer first = play(chapters, 0);
        MediaPlayer player = play(chapters, 1);
        // Starting a second topic releases the first player, which leaves it in END.
        assertEquals(State.END, shadowOf(first).getState());
        assertEquals(DataSource.toDataSource("https://audio-books.example/audiobook/play/T112.ogg"), shadowOf(player).getDataSource());
        assertEquals(State.STARTED, shadowOf(player).getState());
        // 125000 ms is 125 s, shown as 2 min and 5 sec; the elapsed time starts at 0.
        assertEquals("2 min, 5 sec", text(chapters, R.id.textView3));
        assertEquals("0 min, 0 sec", text(chapters, R.id.textView2));
        // The seek bar's range is the track length in milliseconds.
        assertEquals(125000, ((SeekBar) chapters.findViewById(R.id.seekBar)).getMax());
        for (int id : new int[] {R.id.button, R.id.button2, R.id.button4, R.id.seekBar}) {
            assertTrue(enabled(chapters, id));
        }
        // While a track plays, the play button is the only control turned off.
        assertFalse(enabled(chapters, R.id.button3));
        // The playing row gets the darker colour and the other rows get the lighter one.
        assertEquals(Color.parseColor("#c0cc94"), ((ColorDrawable) topics.getChildAt(1).getBackground()).getColor());
        assertEquals(Color.parseColor("#e1f0bd"), ((ColorDrawable) topics.getChildAt(0).getBackground()).getColor());
    }

    @Test
    public void topicOfAnotherEditionPlaysFromTheClassAndYearFolder() throws Exception {
        ChapterActivity chapters = openChapters(1);
        // Subject 1 has another edition, so its track comes from the class and year folder rather
        // than the play folder.
        assertEquals(DataSource.toDataSource("https://audio-books.example/audiobook/c0919/T211.ogg"), shadowOf(play(chapters, 0)).getDataSource());
    }

    @Test
    public void aTrackThatCannotBePreparedPlaysNothingAndTurnsTheControlsOff() throws Exception {
        ChapterActivity chapters = openChapters(0);
        play(chapters, 0);
        // Registered after the first topic has played, so only topic 1's track fails to prepare.
        ShadowMediaPlayer.addException(DataSource.toDataSource("https://audio-books.example/audiobook/play/T112.ogg"), new IOException());
        // A failed prepare leaves the activity's mediaPlayer field null.
        assertNull(play(chapters, 1));
        // One second of main-looper time lets any delayed updates run before the controls are
        // checked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        for (int id : new int[] {R.id.button, R.id.button2, R.id.button3, R.id.button4, R.id.seekBar}) {
            assertFalse(enabled(chapters, id));
        }
    }

    @Test
    public void pauseAndPlayToggleAndAskForATopicFirst() throws Exception {
        ChapterActivity chapters = openChapters(0);
        // Before any topic is chosen, pause and play each show the prompt toast, two in all, and
        // no player is created.
        click(chapters, R.id.button2);
        assertEquals(CHOOSE_A_TOPIC, ShadowToast.getTextOfLatestToast());
        click(chapters, R.id.button3);
        assertEquals(2, ShadowToast.shownToastCount());
        assertNull(player(chapters));

        MediaPlayer player = play(chapters, 0);
        // Pause and play toggle each other: the button just pressed is disabled and the other is
        // enabled.
        click(chapters, R.id.button2);
        assertEquals(State.PAUSED, shadowOf(player).getState());
        assertFalse(enabled(chapters, R.id.button2));
        assertTrue(enabled(chapters, R.id.button3));
        click(chapters, R.id.button3);
        assertEquals(State.STARTED, shadowOf(player).getState());
        assertTrue(enabled(chapters, R.id.button2));
        assertFalse(enabled(chapters, R.id.button3));
    }

    @Test
    public void skipsMoveFiveSecondsOnlyWithinTheTrack() throws Exception {
        ChapterActivity chapters = openChapters(0);
        MediaPlayer player = play(chapters, 0);
        // Pausing keeps the position still between reads.
        click(chapters, R.id.button2);

        int start = player.getCurrentPosition();
        // A back skip at this point leaves the position unchanged, since it would fall before the
        // start of the track.
        click(chapters, R.id.button);
        assertEquals(start, player.getCurrentPosition());
        click(chapters, R.id.button4);
        click(chapters, R.id.button4);
        // Two forward skips add 10000 ms, and one back skip then takes off 5000.
        assertEquals(start + 10000, player.getCurrentPosition());
        click(chapters, R.id.button);
        assertEquals(start + 5000, player.getCurrentPosition());

        // From 121000 ms a forward skip would reach 126000, past the 125000 ms track, so it is
        // ignored. The 100 ms idle lets the seek finish first.
        player.seekTo(121000);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        click(chapters, R.id.button4);
        assertEquals(121000, player.getCurrentPosition());
    }

    @Test
    public void draggingTheSeekBarSeeksThereAndPlaysOn() throws Exception {
        ChapterActivity chapters = openChapters(0);
        MediaPlayer player = play(chapters, 0);
        click(chapters, R.id.button2);

        SeekBar seekBar = (SeekBar) chapters.findViewById(R.id.seekBar);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(seekBar).getOnSeekBarChangeListener();
        // Drives the listener directly: start tracking, move the bar to 60000, then stop tracking.
        listener.onStartTrackingTouch(seekBar);
        seekBar.setProgress(60000);
        listener.onStopTrackingTouch(seekBar);
        ShadowLooper.idleMainLooper();
        assertEquals(60000, player.getCurrentPosition());
        // Releasing the bar seeks to its progress and resumes playback, even though the player was
        // paused.
        assertEquals(State.STARTED, shadowOf(player).getState());
    }

    @Test
    public void noConnectionOnOpeningOpensTheNetworkScreen() throws Exception {
        Intent intent = chapterIntent(0);
        // The intent is built while connected, and the connection is cut only before the chapter
        // screen opens.
        cutConnection();
        assertNetworkOpened(open(ChapterActivity.class, intent));
    }

    @Test
    public void noConnectionOnChapterOrTopicTapOpensTheNetworkScreen() throws Exception {
        ChapterActivity chapters = openChapters(0);
        cutConnection();
        // Each tap on a chapter row or a topic row checks the connection and opens the network
        // screen.
        tap(list(chapters, R.id.listChapter), 1);
        assertNetworkOpened(chapters);
        tap(list(chapters, R.id.listTopic), 0);
        assertNetworkOpened(chapters);
    }

    @Test
    public void serviceErrorShowsItsMessageAndLeavesTheListEmpty() throws Exception {
        Intent intent = chapterIntent(0);
        // A subject id with no chapter rows gets an empty JSON array, so the progress view is
        // hidden and no chapters are listed.
        ChapterActivity none = open(ChapterActivity.class, new Intent(intent).putExtra("subject_id", "4"));
        await(() -> none.findViewById(R.id.proCollageList3).getVisibility() == View.GONE);
        assertEquals(0, list(none, R.id.listChapter).getCount());

        // HttpService replaces the service base with address plus /missing. The request path
        // becomes /missing/audiobook/PHPFiles/ChapterData.php, which the local service answers
        // with 404 and a plain-text body.
        System.setProperty("audiobook.server", address + "/missing");
        ChapterActivity chapters = open(ChapterActivity.class, intent);
        await(() -> ShadowToast.getLatestToast() != null);
        // The toast carries that 404 body exactly as the service sent it.
        assertEquals("No such service: /missing/audiobook/PHPFiles/ChapterData.php", ShadowToast.getTextOfLatestToast());
        assertEquals(0, list(chapters, R.id.listChapter).getCount());
    }
}
