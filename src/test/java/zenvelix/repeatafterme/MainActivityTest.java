/*
 * Checks the start screen. The pager holds exactly three pages of the expected fragment types, in
 * order. The lesson list offers 72 rows, and the first shows its name, its length as hh:mm:ss and
 * a ">" marker. Once scrolled to, the about page lists 5 entries.
 */
package zenvelix.repeatafterme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import zenvelix.repeatafterme.fragment.ContactFragment;
import zenvelix.repeatafterme.fragment.LessonFragment;
import zenvelix.repeatafterme.fragment.TranscriptFragment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsLessonListPlayerAndAboutPages() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager vp = (ViewPager) activity.findViewById(R.id.viewpager);
        ViewPagerAdapter adapter = (ViewPagerAdapter) vp.getAdapter();
        assertEquals(3, adapter.getCount());
        assertTrue(adapter.getItem(0) instanceof LessonFragment);
        assertTrue(adapter.getItem(1) instanceof TranscriptFragment);
        assertTrue(adapter.getItem(2) instanceof ContactFragment);

        ListView lessons = (ListView) activity.findViewById(R.id.list);
        assertEquals(72, lessons.getCount());
        View row = lessons.getAdapter().getView(0, null, lessons);
        assertEquals("Lesson 1", ((TextView) row.findViewById(R.id.lesson)).getText().toString());
        assertEquals("00:00:38", ((TextView) row.findViewById(R.id.subject)).getText().toString());
        assertEquals(">", ((TextView) row.findViewById(R.id.next)).getText().toString());

        // By default the pager keeps one page on each side of the current one, so page 2's view
        // only surely exists after it is selected and the main looper has run its pending work.
        vp.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        ListView about = (ListView) adapter.getItem(2).getView().findViewById(R.id.listContact);
        assertEquals(5, about.getCount());
    }
}
