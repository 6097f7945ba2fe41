/*
 * Builds the single screen: a pager whose adapter holds the lesson list, the player and the about
 * page, in that order, so they sit at positions 0, 1 and 2.
 */
package zenvelix.repeatafterme;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import zenvelix.repeatafterme.fragment.ContactFragment;
import zenvelix.repeatafterme.fragment.LessonFragment;
import zenvelix.repeatafterme.fragment.TranscriptFragment;

/**
 * The start: three swiped pages, the lesson list (0), the player (1) and the about list (2).
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The order of the addFragment calls fixes each page's index, and the tests fetch the
        // player by index 1.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new LessonFragment());
        adapter.addFragment(new TranscriptFragment());
        adapter.addFragment(new ContactFragment());

        ViewPager vp = (ViewPager) findViewById(R.id.viewpager);
        vp.setAdapter(adapter);
    }
}
