/*
 * Exercises the player page under Robolectric: the record-audio permission flow, play and pause
 * with a volume cap, the repeat-count and mode buttons, and sentence-by-sentence repetition driven
 * by fed-in visualizer FFT frames. Each test starts with static playback state reset, lesson 1
 * chosen, every media source 38 seconds long and the pager on the player page. Helpers grant the
 * permission, advance the main looper clock, read a button's drawable resource, click a button and
 * return the snackbar text, and feed FFT frames to the shared visualizer.
 */
package zenvelix.repeatafterme;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVisualizer;

import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import zenvelix.repeatafterme.fragment.CStatus;
import zenvelix.repeatafterme.fragment.MediaSingletonClass;
import zenvelix.repeatafterme.fragment.MySingletonClass;
import zenvelix.repeatafterme.fragment.TranscriptFragment;

/**
 * Registers the visualizer shadow that answers a capture size range; Robolectric's own shadow
 * answers none.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDeviceVisualizer.class)
public class TranscriptFragmentTest {
    private MainActivity activity;
    private TranscriptFragment player;
    private ImageButton play;

    @Before
    public void start() {
        // The app's playback state is static: start each test as a new process would.
        new CStatus();
        // The chosen lesson lives in a process-wide singleton, so it is reset to 1 as well.
        MySingletonClass.getInstance().setIntValue(1);
        // Every source reports a duration of 38000 ms and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(38000, 0));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        pager.setCurrentItem(1);
        player = (TranscriptFragment) ((ViewPagerAdapter) pager.getAdapter()).getItem(1);
        play = (ImageButton) activity.findViewById(R.id.play);
    }

    private void grant() {
        shadowOf((Application) activity.getApplicationContext()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    private static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    private int icon(int id) {
        return shadowOf(((ImageButton) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private String click(int id) {
        activity.findViewById(id).performClick();
        // A second of looper time lets the snackbar appear; if none is shown, findViewById returns
        // null and the getText call fails.
        idle(1000);
        TextView text = (TextView) activity.findViewById(android.support.design.R.id.snackbar_text);
        return text.getText().toString();
    }

    private static MediaPlayer media() {
        return MediaSingletonClass.getInstance().getMediaValue();
    }

    private static void frames(int count, int level) {
        // Reaches the shadow of the visualizer held in the shared media singleton, which the
        // player must have created by this point.
        ShadowVisualizer visualizer = Shadow.extract(MediaSingletonClass.getInstance().getVisualizerValue());
        visualizer.setSource(new ShadowVisualizer.VisualizerSource() {
            @Override
            public int getFft(byte[] fft) {
                // Every FFT byte gets the same level; the tests pass 100 for a loud frame and 0
                // for a silent one.
                Arrays.fill(fft, (byte) level);
                return 0;
            }
        });
        // Delivery stops as soon as status leaves 1, so count is only an upper bound and no frames
        // arrive after a pause.
        for (int i = 0; i < count && CStatus.status == 1; i++) {
            visualizer.triggerDataCapture();
        }
    }

    @Test
    public void refusedPermissionLeadsToTheSettingsPageAndNothingPlays() {
        // Without grant() the permission is missing, so the first tap on play shows the
        // explanation dialog instead of playing.
        play.performClick();
        AlertDialog explain = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("You need to allow access to Record Audio/Microphone",
                ((TextView) explain.findViewById(android.R.id.message)).getText().toString());
        explain.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[] {Manifest.permission.RECORD_AUDIO}, request.requestedPermissions);
        // Robolectric only records permission requests, so the denial is fed back to the activity
        // by hand.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        AlertDialog settings = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Go to Settings and Grant the Permissions to Record Audio to use this feature.",
                ((TextView) settings.findViewById(android.R.id.message)).getText().toString());
        settings.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);

        // After the denial, the settings dialog's positive button must open this app's details
        // page, and playback stays stopped with the play icon.
        Intent intent = shadowOf((Application) activity.getApplicationContext()).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", intent.getAction());
        assertEquals("package:zenvelix.repeatafterme", intent.getDataString());
        assertEquals(0, CStatus.status);
        assertEquals(R.drawable.ic_play_circle_filled_black_24dp, icon(R.id.play));
    }

    @Test
    public void playPausesAndResumesTheLessonAtACappedVolume() throws IOException {
        grant();
        AudioManager am = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        int max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Volume starts at its maximum so the test can see the player lower it to 75 percent,
        // truncated to an int; a maximum of 15 would give 11.
        am.setStreamVolume(AudioManager.STREAM_MUSIC, max, 0);

        play.performClick();
        // The player's start field must equal the offset of asset 6001.mp3, the file played for
        // lesson 1.
        assertEquals(activity.getAssets().openFd("6001.mp3").getStartOffset(), player.start);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(media()).getState());
        assertEquals(R.drawable.ic_pause_circle_filled_black_24dp, icon(R.id.play));
        assertEquals((int) (max * 0.75), am.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(0.75f, shadowOf(media()).getLeftVolume(), 0f);

        // After two seconds of playback, a pause sets status 2. After half a second paused,
        // resuming keeps position 2000, so the paused time is not counted.
        idle(2000);
        play.performClick();
        assertEquals(2, CStatus.status);
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(media()).getState());
        assertEquals(R.drawable.ic_play_circle_filled_black_24dp, icon(R.id.play));

        idle(500);
        play.performClick();
        assertEquals(1, CStatus.status);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(media()).getState());
        assertEquals(2000, media().getCurrentPosition());
    }

    @Test
    public void repeatCountCyclesTwoThreeOne() {
        // Each click moves the repeat count from one to two to three and back to one, shown by
        // both the snackbar text and the number icon.
        assertEquals("Repeat Two !", click(R.id.number));
        assertEquals(R.drawable.ic_number2, icon(R.id.number));
        assertEquals("Repeat Three !", click(R.id.number));
        assertEquals(R.drawable.ic_number3, icon(R.id.number));
        assertEquals("Repeat One !", click(R.id.number));
        assertEquals(R.drawable.ic_number1, icon(R.id.number));
    }

    @Test
    public void modeTogglesAndMarksTheNextSentenceStartWhilePlaying() {
        grant();
        play.performClick();
        // click idles one second, so the mode is toggled at 3000 ms and again at 4000 ms, and each
        // time begin records that position.
        idle(3000);
        assertEquals("Repeat on the whole lesson !", click(R.id.repeat));
        assertEquals(4, CStatus.mode);
        assertEquals(R.drawable.ic_replay_black_24dp, icon(R.id.repeat));
        assertEquals(3000, TranscriptFragment.begin);

        assertEquals("Repeat on the each sentence !", click(R.id.repeat));
        assertEquals(5, CStatus.mode);
        assertEquals(R.drawable.ic_repeat_one_black_24dp, icon(R.id.repeat));
        assertEquals(4000, TranscriptFragment.begin);
    }

    @Test
    public void eachSentenceIsRepeatedThenPlaybackMovesOn() {
        ListView lessons = (ListView) activity.findViewById(R.id.list);
        lessons.performItemClick(lessons.getAdapter().getView(0, null, lessons), 0, 0);
        grant();
        play.performClick();

        // One loud frame, a second of playback, then up to six silent frames make the player pause
        // at 1000 ms.
        frames(1, 100);
        idle(1000);
        frames(6, 0);
        assertEquals(1000, ((SeekBar) activity.findViewById(R.id.seekbar)).getProgress());
        assertEquals(2, CStatus.status);
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(media()).getState());
        assertEquals(R.drawable.ic_play_circle_filled_black_24dp, icon(R.id.play));

        // After DELAY_TIME of pause, playback resumes from 0, playing the same sentence again.
        idle(TranscriptFragment.DELAY_TIME);
        assertEquals(1, CStatus.status);
        assertEquals(0, media().getCurrentPosition());
        assertEquals(R.drawable.ic_pause_circle_filled_black_24dp, icon(R.id.play));

        // The second pass ends the same way, but this time the resume starts at 1000, where the
        // first sentence ended, so the player has moved on.
        frames(5, 100);
        idle(1500);
        frames(6, 0);
        assertEquals(2, CStatus.status);
        idle(TranscriptFragment.DELAY_TIME);
        assertEquals(1, CStatus.status);
        assertEquals(1000, TranscriptFragment.begin);
        assertEquals(1000, media().getCurrentPosition());
    }

    @Test
    public void loweringTheRepeatCountBelowThePassesMadeStillMovesOn() {
        // Two clicks raise the repeat count from one to three.
        activity.findViewById(R.id.number).performClick();
        activity.findViewById(R.id.number).performClick();
        ListView lessons = (ListView) activity.findViewById(R.id.list);
        lessons.performItemClick(lessons.getAdapter().getView(0, null, lessons), 0, 0);
        grant();
        play.performClick();

        for (int pass = 0; pass < 3; pass++) {
            // On the third pass the count drops to one, below the passes already made, and the
            // final asserts still require the move to the next sentence at 1000.
            if (pass == 2) {
                activity.findViewById(R.id.number).performClick();
            }
            frames(5, 100);
            idle(1000);
            frames(6, 0);
            idle(TranscriptFragment.DELAY_TIME);
        }
        assertEquals(1000, TranscriptFragment.begin);
        assertEquals(1000, media().getCurrentPosition());
    }
}
