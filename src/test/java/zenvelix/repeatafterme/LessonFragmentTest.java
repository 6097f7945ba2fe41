/*
 * Drives the lesson list and the player page through a MainActivity built by Robolectric. Picking
 * a lesson row must switch the pager to the player and load that lesson's transcript and length,
 * and it must reset any playback state left over. Taps on the transcript cycle which of its lines
 * are shown. A lesson with no file must give a null transcript. Helpers pick a row, tap the
 * transcript, read its shown lines and build the expected lines.
 */
package zenvelix.repeatafterme;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import zenvelix.repeatafterme.fragment.CStatus;
import zenvelix.repeatafterme.fragment.TranscriptFragment;

@RunWith(RobolectricTestRunner.class)
public class LessonFragmentTest {
    private MainActivity activity;
    private ViewPager pager;
    private ListView transcript;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        pager = (ViewPager) activity.findViewById(R.id.viewpager);
        transcript = (ListView) activity.findViewById(R.id.listTranscript);
    }

    /**
     * Clicks through the list's own item listener with a freshly built row view; rows are
     * zero-based, so pick(2) loads Lesson 3.
     */
    private void pick(int row) {
        ListView lessons = (ListView) activity.findViewById(R.id.list);
        lessons.performItemClick(lessons.getAdapter().getView(row, null, lessons), row, row);
    }

    private void tap() {
        // Every tap passes the list itself and position 0, so each tap counts as the same event.
        transcript.performItemClick(transcript, 0, 0);
    }

    private String[] lines() {
        ListAdapter adapter = transcript.getAdapter();
        String[] lines = new String[adapter.getCount()];
        for (int i = 0; i < lines.length; i++) {
            lines[i] = adapter.getItem(i).toString();
        }
        return lines;
    }

    /**
     * Builds the expected lines, e.g. lesson(3, "one") gives "Lesson 3, sentence one.".
     */
    private static String[] lesson(int n, String... sentences) {
        String[] lines = new String[sentences.length];
        for (int i = 0; i < lines.length; i++) {
            lines[i] = "Lesson " + n + ", sentence " + sentences[i] + ".";
        }
        return lines;
    }

    @Test
    public void pickingALessonLoadsItOnThePlayerPage() {
        pick(2);
        assertEquals(1, pager.getCurrentItem());
        assertArrayEquals(lesson(3, "one", "two", "three", "four"), lines());
        assertEquals("00:01:12", ((TextView) activity.findViewById(R.id.textEnd)).getText().toString());
        // The first two rows must have different text colours.
        int first = ((TextView) transcript.getAdapter().getView(0, null, transcript)).getCurrentTextColor();
        int second = ((TextView) transcript.getAdapter().getView(1, null, transcript)).getCurrentTextColor();
        assertNotEquals(first, second);

        // Puts the player into a paused, whole-lesson-repeat state with the seek bar moved and
        // matching icons, so the next pick can be checked to undo each part.
        CStatus.status = 2;
        CStatus.mode = 4;
        SeekBar seekBar = (SeekBar) activity.findViewById(R.id.seekbar);
        seekBar.setProgress(30);
        ImageButton play = (ImageButton) activity.findViewById(R.id.play);
        ImageButton mode = (ImageButton) activity.findViewById(R.id.repeat);
        play.setImageResource(R.drawable.ic_pause_circle_filled_black_24dp);
        mode.setImageResource(R.drawable.ic_replay_black_24dp);

        // Going back to page 0 first shows that the pick itself moves the pager to the player
        // again.
        pager.setCurrentItem(0);
        pick(5);
        assertEquals(1, pager.getCurrentItem());
        assertArrayEquals(lesson(6, "one", "two", "three", "four"), lines());
        assertEquals("00:00:58", ((TextView) activity.findViewById(R.id.textEnd)).getText().toString());
        assertEquals(0, seekBar.getProgress());
        // The new lesson resets status to 0, mode to 5, the seek bar to 0 and both icons to play
        // and repeat-one.
        assertEquals(0, CStatus.status);
        assertEquals(5, CStatus.mode);
        assertEquals(R.drawable.ic_play_circle_filled_black_24dp, shadowOf(play.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.ic_repeat_one_black_24dp, shadowOf(mode.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void tapsCycleOddEvenAllAndANewLessonRestartsTheCycle() {
        pick(0);
        tap();
        assertArrayEquals(lesson(1, "one", "three"), lines());
        tap();
        assertArrayEquals(lesson(1, "two", "four"), lines());
        tap();
        assertArrayEquals(lesson(1, "one", "two", "three", "four"), lines());

        // A fourth tap follows the full view, and after lesson 2 is picked the next tap shows the
        // odd lines again, so the cycle starts over for each lesson.
        tap();
        pick(1);
        tap();
        assertArrayEquals(lesson(2, "one", "three"), lines());
    }

    @Test
    public void playerTranscriptIsNullForALessonWithNoFile() {
        // getItem(1) is the same fragment the pager shows, because the adapter stores the page it
        // instantiates.
        TranscriptFragment player = (TranscriptFragment) ((ViewPagerAdapter) pager.getAdapter()).getItem(1);
        assertNull(player.getTranscript(99, 0));
    }
}
