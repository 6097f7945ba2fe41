/*
 * Lists the 72 lessons and, when one is tapped, prepares page 1 of the surrounding ViewPager for
 * it. The list is built from the first line of each t-asset file plus the matching entry of the
 * length table. A tap pauses the shared MediaPlayer if it is playing and stores the one-based
 * lesson number in MySingletonClass. It then switches the pager, loads that lesson's p-asset
 * transcript into the page's list, and resets its buttons, time label, seek bar, the CStatus
 * fields and ping.
 */
package zenvelix.repeatafterme.fragment;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import zenvelix.repeatafterme.R;
import zenvelix.repeatafterme.ViewPagerAdapter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

import static zenvelix.repeatafterme.fragment.TranscriptFragment.ping;

public class LessonFragment extends Fragment {
    private ListView lv;
    private View view;
    private boolean doubleBackToExitPressedOnce = false;
    public static CStatus mStatus;
    /**
     * Durations in hours:minutes:seconds, one per lesson. Index 0 belongs to lesson 1, so the 72
     * entries match the files t6001 to t6072 and the list positions 0 to 71.
     */
    public static String[] length = {"00:00:38", "00:00:56", "00:01:12", "00:01:02", "00:00:52", "00:00:58", "00:00:56", "00:01:20", "00:01:26", "00:01:01", "00:00:41", "00:00:42", "00:01:10", "00:01:17", "00:00:53", "00:00:58", "00:01:08", "00:01:26", "00:01:14", "00:01:06", "00:01:10", "00:01:18",
            "00:01:09", "00:00:59", "00:01:17", "00:01:28", "00:01:44", "00:01:32", "00:01:38", "00:01:20", "00:01:18", "00:01:41", "00:01:30", "00:01:22", "00:01:42", "00:01:46", "00:01:33", "00:01:24", "00:01:35",
            "00:01:40", "00:01:18", "00:01:34", "00:01:12", "00:01:23", "00:01:28", "00:01:42", "00:01:15", "00:01:32", "00:01:29", "00:01:08", "00:01:48", "00:01:33", "00:01:31", "00:01:39", "00:01:35", "00:01:51",
            "00:01:25", "00:01:30", "00:01:39", "00:01:49", "00:01:22", "00:01:21", "00:01:17", "00:01:42", "00:01:38", "00:01:30", "00:01:46", "00:01:56", "00:01:39", "00:01:40", "00:02:04", "00:01:48"};
    /*
     Inflates the view, fills the lesson list
     and handles clicks on its rows
    */
    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // This is view inflated
        view = inflater.inflate(R.layout.fragment_lesson, container, false);
        // Reset whenever the view is rebuilt, so the transcript's next tap starts its cycle again
        // with the odd lines.
        ping = 0;
        ArrayList<HashMap<String, String>> lesson = getLessonList();

        CustomAdapter adapter = new CustomAdapter(getActivity(), R.layout.lesson_list_item, lesson);

        lv = (ListView) view.findViewById(R.id.list);

        lv.setAdapter(adapter);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View viewChildClick, int position, long id) {
                try {
                    // Playback is paused before the transcript changes. If the visualizer is
                    // missing or any call fails, the exception is printed and ignored, so the
                    // lesson switch still goes ahead.
                    MediaPlayer mMediaPlayer = MediaSingletonClass.getInstance().getMediaValue();
                    if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                        MediaSingletonClass.getInstance().getVisualizerValue().setEnabled(false);
                        mMediaPlayer.pause();
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }

                // ping is cleared here and again at the end of the handler, so it is zero when the
                // handler returns.
                ping = 0;
                // The stored number is one-based: tapping the first row (position 0) stores 1,
                // which getTranscript turns into the asset p6001.txt.
                MySingletonClass.getInstance().setIntValue(position + 1);
                ViewPager vp = (ViewPager) getActivity().findViewById(R.id.viewpager);
                // The views looked up below belong to this same page 1, so the code relies on that
                // page's fragment already having created its view.
                vp.setCurrentItem(1);

                // So to access the value of other component in other Fragment
                // we have to get the Fragment holder it using getActivity()
                // this getActivity() method will get the context of MainActivity (the holder it) and
                // then access view thought MainActivity
                final View viewChild = ((ViewPagerAdapter) vp.getAdapter()).getItem(1).getView();

                // Update listTranscript view to table transcript in other fragment as user clicks on each row
                ListView lv2;
                lv2 = (ListView) viewChild.findViewById(R.id.listTranscript);

                // To make a colour cycle with two colour
                lv2.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_list_item_1, getTranscript(MySingletonClass.getInstance().getIntValue())) {

                    @Override
                    public View getView(int position, View convertView, final ViewGroup parent) {
                        final TextView textView = (TextView) super.getView(position, convertView, parent);
                        if (position % 2 == 0)
                            textView.setTextColor(Color.DKGRAY);
                        else textView.setTextColor(Color.GRAY);
                        return textView;
                    }
                });

                // Update state for buttons
                ImageButton b1 = (ImageButton) viewChild.findViewById(R.id.play);
                ImageButton b2 = (ImageButton) viewChild.findViewById(R.id.repeat);

                TextView tEnd = (TextView)  viewChild.findViewById(R.id.textEnd);
                SeekBar time = (SeekBar) viewChild.findViewById(R.id.seekbar);

                // The buttons get their idle icons and the end label gets this lesson's duration;
                // for example, position 2 shows 00:01:12. The seek bar goes back to the start.
                b1.setImageResource(R.drawable.ic_play_circle_filled_black_24dp);
                b2.setImageResource(R.drawable.ic_repeat_one_black_24dp);
                tEnd.setText(length[position]);

                // status and mode are static fields of CStatus, so these writes change state
                // shared through every reference, whatever mStatus refers to.
                mStatus.status = 0;
                mStatus.mode = 5;
                time.setProgress(0);
                ping = 0;
            }
        });

        return view;
    }

    /**
     * Reads the assets t6001.txt to t6072.txt and builds one row map per file, in lesson order. If
     * any file cannot be opened or read, the whole result is null, so a partial list is never
     * returned.
     */
    public ArrayList<HashMap<String, String>> getLessonList() {
        try {
            ArrayList<HashMap<String, String>> list =  new ArrayList<HashMap<String, String>>();

            for (int numberFile = 1; numberFile <= 72; numberFile++)
            {
                InputStream in = getContext().getAssets().open("t" + (numberFile + 6000) + ".txt");

                InputStreamReader isr = new InputStreamReader(in);

                BufferedReader reader = new BufferedReader(isr);

                StringBuilder out = new StringBuilder();

                String line;

                try {
                    while ((line = reader.readLine()) != null) {
                        out.append(line);
                        out.append('\n');
                    }
                    reader.close();
                } catch (IOException e) {
                    return null;
                }

                // Only the first line is used, as the title. An empty file gives a single empty
                // string here, so its title is blank.
                String[] record = out.toString().split("\\n");

                HashMap<String, String> data = new HashMap<String, String>();
                data.put("lesson", record[0]);
                // The subject column shows the lesson's duration from the length table.
                data.put("subject", length[numberFile - 1]);
                data.put("next", ">");
                list.add(data);
            }

            return list;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the transcript of a one-based lesson number, one array element per line, from the
     * asset named p followed by 6000 plus the number. A missing file or a read error gives null.
     */
    public String[] getTranscript(int position)
    {
        try {        // Convert transcript text file to table
            InputStream in = getContext().getAssets().open("p" + (position + 6000) + ".txt");

            InputStreamReader isr = new InputStreamReader(in);

            BufferedReader reader = new BufferedReader(isr);

            StringBuilder out = new StringBuilder();

            String line;

            try {
                while ((line = reader.readLine()) != null) {
                    out.append(line);
                    out.append('\n');
                }
                reader.close();
            } catch (IOException e) {
                return null;
            }

            // Blank lines in the middle stay as empty rows, while split removes trailing blank
            // lines.
            return out.toString().split("\\n");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return null;
    }
}
