/*
 * Checks the moves between screens. The launch intent reaches MainActivity, and a class tap opens
 * the subject list with the class extras. A subject tap opens the chapter screen with the class
 * and subject extras. Leaving the chapter screen through its image view stops playback and starts
 * the subject list again.
 */
package com.syvovex.audiobook;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.ListView;
import android.widget.TextView;

import com.syvovex.audiobook.Activity.ChapterActivity;
import com.syvovex.audiobook.Activity.MainActivity;
import com.syvovex.audiobook.Activity.SubjectActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

public class NavigationTest extends AppTest {

    @Test
    public void launcherListsClassesAndOpensSubjects() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.syvovex.audiobook");
        // The package's launch intent must resolve to MainActivity, so the launcher entry is
        // checked as well.
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

        MainActivity main = open(MainActivity.class, launch);
        ListView classes = listed(main, R.id.list);
        assertEquals(2, classes.getCount());
        assertEquals("নবম শ্রেণি", ((TextView) classes.getChildAt(1)).getText().toString());

        // Row 1 is class 109, as the extras checked below confirm.
        tap(classes, 1);
        Intent subjects = shadowOf(main).getNextStartedActivity();
        assertEquals(SubjectActivity.class.getName(), subjects.getComponent().getClassName());
        assertEquals("109", subjects.getStringExtra("class_id"));
        assertEquals("নবম শ্রেণি", subjects.getStringExtra("class_nameBn"));
        assertEquals("Class Nine", subjects.getStringExtra("class_nameEn"));
    }

    @Test
    public void subjectTapOpensChapterScreenWithSubjectExtras() throws Exception {
        SubjectActivity subjects = open(SubjectActivity.class, classNine());
        ListView list = listed(subjects, R.id.list);
        // Class 109 has two subjects. Row 1's extras come from its JSON fields, with edition_bn
        // arriving as subject_edition.
        assertEquals(2, list.getCount());

        tap(list, 1);
        Intent chapters = shadowOf(subjects).getNextStartedActivity();
        assertEquals(ChapterActivity.class.getName(), chapters.getComponent().getClassName());
        assertEquals("109", chapters.getStringExtra("class_id"));
        assertEquals("Class Nine", chapters.getStringExtra("class_nameEn"));
        assertEquals("2", chapters.getStringExtra("subject_id"));
        assertEquals("ENG", chapters.getStringExtra("subject_code"));
        assertEquals("English", chapters.getStringExtra("subject_name"));
        assertEquals("ইংরেজি", chapters.getStringExtra("subject_name_bn"));
        assertEquals("2019", chapters.getStringExtra("subject_edition"));
    }

    @Test
    public void backReopensSubjectsOfTheSameClass() throws Exception {
        // Kept as a controller so the screen's lifecycle can be driven through to destroy.
        ActivityController<ChapterActivity> screen = Robolectric.buildActivity(ChapterActivity.class, chapterIntent(0)).setup();
        ChapterActivity chapters = screen.get();
        listed(chapters, R.id.listTopic);
        MediaPlayer player = play(chapters, 0);
        // The image view stops playback; destroying the screen then releases the player, which
        // leaves it in END.
        chapters.findViewById(R.id.imageView).performClick();
        assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(player).getState());
        screen.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        // Lets delayed main-thread work run before the started activity is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        Intent back = shadowOf(chapters).getNextStartedActivity();
        assertEquals(SubjectActivity.class.getName(), back.getComponent().getClassName());
        // The intent going back keeps subject 0's id, and opening the subject screen with it lists
        // the class's subjects again.
        assertEquals("1", back.getStringExtra("subject_id"));
        ListView subjects = listed(open(SubjectActivity.class, back), R.id.list);
        assertEquals("বাংলা", ((TextView) subjects.getChildAt(0)).getText().toString());
    }
}
