/*
 * Shows a lesson transcript read from a text asset and plays the matching mp3 asset in a loop,
 * with a per-sentence repeat mode that listens to its own output. A play tap calls initMedia,
 * which creates the MediaPlayer and then setupVisualizerFxAndUI. In mode 5, each FFT capture from
 * the Visualizer goes to the handler, which tracks loud and quiet frames. When a sentence ends in
 * silence, the handler pauses, waits DELAY_TIME and replays from begin, moving begin forward after
 * NUM_REPEAT passes. The static mStatus, begin, m_end and repeat fields, and the player and
 * visualizer held in MediaSingletonClass, are shared by the click listeners, the capture callback
 * and the handler.
 */
package zenvelix.repeatafterme.fragment;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import zenvelix.repeatafterme.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Random;

public class TranscriptFragment extends Fragment {

    private ImageButton imgPlay;
    private ImageButton imgNumber;
    private ImageButton imgMode;
    private boolean lastClickTime = false;
    private View rootView;

    public MediaPlayer mMediaPlayer;
    public Visualizer mVisualizer;
    /**
     * Byte offset and length of the mp3 inside the asset file descriptor; setDataSource needs both
     * because the asset is read as a slice of a larger file.
     */
    public long start,end;
    public int volume_level;
    public int volume_max_level;
    public AudioManager am;
    public AssetFileDescriptor descriptor;

    public SeekBar seekBar;
    /**
     * Player position in milliseconds that replay seeks to; it is set to 0 on a fresh start, to
     * the current position on a mode change, and to m_end when a sentence is finished.
     */
    public static int begin;
    /**
     * Position where the first pass of the current sentence was stopped by silence; later passes
     * do not overwrite it, so it marks where the next sentence starts.
     */
    public static int m_end;
    /**
     * ping selects the transcript view (0 all lines, 1 odd lines, 2 even lines); repeat counts
     * completed passes of the current sentence.
     */
    public static int ping, repeat;
    /**
     * A sentence is played NUM_REPEAT times in all, so the icon and snackbar show NUM_REPEAT - 1
     * repeats; the number button keeps it in 2..4.
     */
    private static int NUM_REPEAT = 2;

    private ListView lv;
    private final int REQUEST_CODE_ASK_PERMISSIONS = 123;

    InterstitialAd mInterstitialAd;

    /**
     * status is 0 before the first start, 1 while playing and 2 while paused; pulse holds the
     * silence detector state (0, 6 or 8); mode 4 repeats the whole lesson and mode 5 repeats each
     * sentence.
     */
    public static CStatus mStatus;

    public static byte LOW_THRESHOLD = 8;
    public static byte HIGH_THRESHOLD = 12;
    /**
     * Consecutive quiet frames seen in state 8 once framesInSound has reached five; two in a row
     * end the sentence.
     */
    public static int n_pulse;
    public static int WINDOWSIZE = 48;
    public static int framesInSound, framesWaitingForSound;
    int gain_Attack = FLOAT2FIXED(0.40372172f);
    int gain_Release =  FLOAT2FIXED(0.7078415f);
    /**
     * Milliseconds between the silence stop and the replay, giving the listener time to repeat the
     * sentence.
     */
    public static long DELAY_TIME = 1500;
    /**
     * Created in onCreateView, so it is bound to the looper of the thread that inflates the view;
     * messages sent through it run there.
     */
    public static Handler handler;

    private final int MSG_PROCESS = 1;
    private final int MSG_RISE_DOWN = 2;
    private final int MSG_DELAY = 3;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Matches the fresh adapter below, which shows the full transcript, so the first tap goes
        // to odd lines.
        ping = 0;
        rootView = inflater.inflate(R.layout.fragment_transcript, container, false);

        MobileAds.initialize(getContext(), "ca-app-pub-0000000000000000~0000000000");

        mInterstitialAd = new InterstitialAd(getActivity());
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        AdRequest adRequest1 = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest1);

        // Any stream volume at or above 75 percent of the maximum is lowered to it; with a maximum
        // of 15 the cap is (int)11.25 = 11, so a level of 13 becomes 11.
        am = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        volume_level = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        volume_max_level = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        if(volume_level >= (int)(0.75 * volume_max_level))
        {
            volume_level = (int)(volume_max_level * 0.75);
            am.setStreamVolume(AudioManager.STREAM_MUSIC, volume_level, 0);
        }

        handler = new Handler()
        {
            public void handleMessage(Message msg)
            {
                switch (msg.what)
                {
                    case MSG_PROCESS:
                        byte[] fft = msg.getData().getByteArray("MSG");

                        // Visualizer FFT output packs the real part of bin 0 in fft[0] and the
                        // real part of the Nyquist bin in fft[1], then real/imaginary pairs for
                        // bins 1..n/2-1, so a capture of n bytes yields n/2 + 1 magnitudes.
                        int length = fft.length / 2;
                        // For a 1024-byte capture, length is 512 and m_data holds 513 values,
                        // indices 0 to 512.
                        float[] m_data = new float[length + 1];

                        // calculate power spectrum (magnitude) values from fft[]
                        m_data[0] = Math.abs(fft[0]);
                        m_data[length] = Math.abs(fft[1]);
                        float rms = 0.0f;
                        float rms2db;

                        // Only bins 1 to length-1 add to the sum; the DC and Nyquist values are
                        // stored but left out of rms.
                        for (int k = 1; k < length; k++)
                        {
                            m_data[k] = (float) Math.hypot(fft[2 * k], fft[2 * k + 1]);
                            rms += m_data[k] * m_data[k];
                        }

                        // get rms
                        rms = (float) Math.pow(rms, 0.5);
                        // The square root of the plain sum of squares, not divided by the bin
                        // count, so the value scales with the capture size.
                        float level = rms / 511.0f;// normalize to full scale
                        if (level != 0.0f)
                            rms2db = 20.0f * (float) Math.log10(level); // calculate 20log10(level)
                        else
                            // silence: floor at -60 dB
                            rms2db = 20.0f * -3.0f;
                        Log.d("rms", Float.valueOf(Math.round(rms2db)).toString());

                        int z = 0;
                        // Because Math.round(-26.5) is -26, a frame is loud when rms2db is at
                        // least -26.5 dB, which is a level of about 0.0473, or rms of about 24.2.
                        if (Math.round(rms2db) > -27)
                            z = 1;

                        // State 0 exists only for the first frame after a user pause or start; 6
                        // waits for speech and 8 waits for the silence that ends a sentence.
                        switch(mStatus.pulse)
                        {
                            case 0:
                                if (z == 0)
                                    mStatus.pulse = 6;
                                else
                                    if (z == 1)
                                        mStatus.pulse = 8;
                                break;

                            case 6:
                                // framesWaitingForSound counts frames spent in state 6 and is
                                // never reset on a quiet frame, so after five frames any single
                                // loud frame moves to state 8.
                                framesWaitingForSound++;
                                if (z == 1 && framesWaitingForSound >= 5)
                                {
                                    mStatus.pulse = 8;
                                    framesWaitingForSound = 0;
                                }
                                else
                                    if (z == 0)
                                        mStatus.pulse = 6;
                                break;

                            case 8:
                                // framesInSound counts frames in state 8 and is reset only when
                                // a stop fires, so later silences may trigger after one quiet
                                // frame.
                                framesInSound++;
                                if (z == 0 && framesInSound >= 5)
                                {
                                    // A loud frame resets n_pulse, so two consecutive quiet frames
                                    // are needed once five frames have been spent in state 8.
                                    n_pulse++;
                                    if (n_pulse == 2)
                                    {
                                        mStatus.pulse = 6;
                                        mStatus.status = 2;
                                        imgPlay.setImageResource(R.drawable.ic_play_circle_filled_black_24dp);
                                        // Only the first pass records the end point, so every
                                        // repeat stops near the same silence and the lesson moves
                                        // on from the position reached first.
                                        if (repeat == 0)
                                            m_end = MediaSingletonClass.getInstance().getMediaValue().getCurrentPosition();
                                        stop();
                                        framesInSound = 0;
                                        // Sent through the queue rather than handled inline, so
                                        // the repeat step runs after this capture has been
                                        // processed.
                                        Message msgx = new Message();
                                        msgx.what = MSG_RISE_DOWN;
                                        handler.sendMessage(msgx);
                                        n_pulse = 0;
                                    }
                                }
                                else
                                    if (z == 1)
                                    {
                                        // Speech resumed before the second quiet frame, so the
                                        // quiet count restarts.
                                        mStatus.pulse = 8;
                                        n_pulse = 0;
                                    }
                                break;

                        }
                        break;
                    case MSG_RISE_DOWN:
                        // Status 0 means playback was never started, so there is nothing to
                        // repeat.
                        if (mStatus.status == 0)
                            break;

                        // Worked case with NUM_REPEAT 2: the first stop makes repeat 1 and replays
                        // the same sentence; the second makes repeat 2, so begin becomes m_end,
                        // repeat goes back to 0 and the next sentence plays.
                        repeat++;
                        mStatus.delay = true;
                        // After NUM_REPEAT passes the next sentence starts where this one ended;
                        // a count lowered below the passes already made moves on at once.
                        if (repeat >= NUM_REPEAT)
                        {
                            begin = m_end;
                            repeat = 0;
                        }
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The replay runs only if the user has not paused or restarted
                                // during the delay, since a user pause also sets status 2 and
                                // resets pulse to 0.
                                if (mStatus.status == 2 && mStatus.pulse != 0) {
                                    replay();
                                    mStatus.status = 1;
                                    imgPlay.setImageResource(R.drawable.ic_pause_circle_filled_black_24dp);
                                }
                            }
                        }, DELAY_TIME);
                        break;
                }
            }
        };
       // The transcript lines come from the asset for the lesson id held by MySingletonClass; with
       // orderid 0 every line is shown.
       lv = (ListView)rootView.findViewById(R.id.listTranscript);
        ArrayAdapter  adapter = new ArrayAdapter(getActivity(),
                android.R.layout.simple_list_item_1,
                getTranscript(MySingletonClass.getInstance().getIntValue(), 0)){
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView tv = (TextView) super.getView(position, convertView, parent);
                // Alternate rows get two shades of gray so that neighbouring lines can be told
                // apart.
                if (position % 2 == 0)
                {
                    tv.setTextColor(Color.DKGRAY);
                } else {
                    tv.setTextColor(Color.GRAY);
                }
                return tv;
            }};
        lv.setAdapter(adapter);
        // Any row tap cycles the whole list through odd lines only, even lines only, and the full
        // colored transcript, rather than acting on the tapped row.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                BaseAdapter baseAdapter = new BaseAdapter(){
                    @Override
                    public int getCount() {
                        return 0;
                    }
                    @Override
                    public Object getItem(int i) {
                        return null;
                    }

                    @Override
                    public long getItemId(int i) {
                        return 0;
                    }

                    @Override
                    public View getView(int i, View view, ViewGroup viewGroup) {
                        return null;
                    }
                };
                switch (ping)
                {
                    case 0:
                        ArrayAdapter  adapter1 = new ArrayAdapter(getActivity(),
                                android.R.layout.simple_list_item_1,
                                getTranscript(MySingletonClass.getInstance().getIntValue(), 1));
                        lv.setAdapter(adapter1);
                        ((BaseAdapter) lv.getAdapter()).notifyDataSetChanged();
                        ping = 1;
                        Log.d("ping", "0");
                        break;
                    case 1:
                        ArrayAdapter  adapter2 = new ArrayAdapter(getActivity(),
                                android.R.layout.simple_list_item_1,
                                getTranscript(MySingletonClass.getInstance().getIntValue(), 2));
                        lv.setAdapter(adapter2);
                        ((BaseAdapter) lv.getAdapter()).notifyDataSetChanged();
                        ping = 2;
                        Log.d("ping", "1");
                        break;
                    case 2:
                        ArrayAdapter  adapter3 = new ArrayAdapter(getActivity(),
                                android.R.layout.simple_list_item_1,
                                getTranscript(MySingletonClass.getInstance().getIntValue(), 0)){
                            @Override
                            public View getView(int position, View convertView, ViewGroup parent) {
                                TextView tv = (TextView) super.getView(position, convertView, parent);
                                if (position % 2 == 0)
                                {
                                    tv.setTextColor(Color.DKGRAY);
                                } else {
                                    tv.setTextColor(Color.GRAY);
                                }
                                return tv;
                            }};
                        lv.setAdapter(adapter3);
                        ((BaseAdapter) lv.getAdapter()).notifyDataSetChanged();
                        ping = 0;
                        Log.d("ping", "2");
                        break;
                }
                try{
                    // result is uniform in 0..9, so values 1, 4 and 7 give about a 3 in 10 chance
                    // of showing the interstitial per tap.
                    int result = new Random().nextInt(10);
                    if(result % 3 == 1) {
                        if (mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                        } else {
                            Log.d("TAG", "The interstitial wasn't loaded yet.");
                        }
                    }
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        imgPlay = (ImageButton) rootView.findViewById(R.id.play);
        imgMode = (ImageButton) rootView.findViewById(R.id.repeat);
        seekBar = (SeekBar) rootView.findViewById(R.id.seekbar);
        imgNumber = (ImageButton) rootView.findViewById(R.id.number);
        // Cycles NUM_REPEAT 2 to 3 to 4 and back to 2; the icon set in each case shows the new
        // value minus one.
        imgNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (NUM_REPEAT)
                {
                    case 2:
                        NUM_REPEAT++;
                        imgNumber.setImageResource(R.drawable.ic_number2);
                        Snackbar.make(v, "Repeat Two !", Snackbar.LENGTH_SHORT).show();
                        break;
                    case 3:
                        NUM_REPEAT++;
                        imgNumber.setImageResource(R.drawable.ic_number3);
                        Snackbar.make(v, "Repeat Three !", Snackbar.LENGTH_SHORT).show();
                        break;
                    case 4:
                        NUM_REPEAT = 2;
                        imgNumber.setImageResource(R.drawable.ic_number1);
                        Snackbar.make(v, "Repeat One !", Snackbar.LENGTH_SHORT).show();
                        break;
                }
            }
        });

        imgPlay.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // The permission request is asynchronous, so on a first tap the check below still
                // sees no permission and playback stays at status 0 until the user taps again.
                permission();

                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    mStatus.status = 0;
                    imgPlay.setImageResource(R.drawable.ic_play_circle_filled_black_24dp);
                }
                else
                {
                    try{
                        // The status 0 branch sets status 1, so the status 2 test after it fails
                        // and the new player is not started twice.
                        if (mStatus.status == 2 || mStatus.status == 0)
                        {
                            if (mStatus.status == 0) {
                                mStatus.status = 1;
                                begin = 0;
                                repeat = 0;
                                // setup song from assets
                                imgPlay.setImageResource(R.drawable.ic_pause_circle_filled_black_24dp);
                                // The lesson id is offset by 6000 to name the audio asset, so id 5
                                // loads 6005.mp3, the same number used for the p6005.txt
                                // transcript.
                                initMedia(Integer.toString(MySingletonClass.getInstance().getIntValue() + 6000));
                            }
                            if (mStatus.status == 2) {
                                mStatus.status = 1;
                                imgPlay.setImageResource(R.drawable.ic_pause_circle_filled_black_24dp);
                                play();
                            }
                        }
                        else if (mStatus.status == 1) {
                            mStatus.status = 2;
                            mStatus.pulse = 0;
                            imgPlay.setImageResource(R.drawable.ic_play_circle_filled_black_24dp);
                            stop();
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        });

        // Switches between mode 4 and mode 5; mode 0 also leads to 4, so the first tap after a
        // fresh status picks whole-lesson repeat.
        imgMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    if (mStatus.mode == 4)
                    {
                        imgMode.setImageResource(R.drawable.ic_repeat_one_black_24dp);
                        mStatus.mode = 5;
                        // Restores the repeat-count icon, which shows NUM_REPEAT - 1.
                        imgNumber.setImageResource(NUM_REPEAT == 2 ? R.drawable.ic_number1
                                : NUM_REPEAT == 3 ? R.drawable.ic_number2 : R.drawable.ic_number3);
                        Snackbar.make(v, "Repeat on the each sentence !", Snackbar.LENGTH_SHORT).show();
                    }
                    else
                    if (mStatus.mode == 0 || mStatus.mode == 5)
                    {
                        imgMode.setImageResource(R.drawable.ic_replay_black_24dp);
                        mStatus.mode = 4;
                        Snackbar.make(v, "Repeat on the whole lesson !", Snackbar.LENGTH_SHORT).show();
                    }

                    // While audio is playing, the sentence repeat starts from the current
                    // position, and the visualizer is enabled again so captures resume.
                    if (MediaSingletonClass.getInstance().getMediaValue() != null){
                        if (MediaSingletonClass.getInstance().getMediaValue().isPlaying()){
                            begin = MediaSingletonClass.getInstance().getMediaValue().getCurrentPosition();
                            Visualizer vis = MediaSingletonClass.getInstance().getVisualizerValue();
                            vis.setEnabled(true);
                            MediaSingletonClass.getInstance().setVisualizerValue(vis);
                        }
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        return rootView;
    }

    public String[] getTranscript(int id, int orderid)
    {
        InputStream inputStream = null;
        id += 6000;
        try {
            inputStream = getContext().getAssets().open("p" + id + ".txt");
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader reader = new BufferedReader(inputStreamReader);
            StringBuilder builder = new StringBuilder();
            String aux = "";
            int i = 0;

            try {
                while ((aux = reader.readLine()) != null) {
                    // Line numbers start at 1, so odd i means the first, third and later odd
                    // lines.
                    i++;

                    switch (orderid) {
                        case 0:
                            builder.append(aux).append('\n');
                            break;
                        case 1:
                            if (i % 2 == 1) {
                                builder.append(aux).append('\n');
                            }
                            break;
                        case 2:
                            if (i % 2 == 0) {
                                builder.append(aux).append('\n');
                            }
                            break;
                    }
                }
                reader.close();
                // Each kept line ends in a newline, and split drops the trailing empty string this
                // leaves.
                return builder.toString().split("\\n");
            } catch (IOException e) {
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Needs the MediaPlayer already in MediaSingletonClass, because the visualizer attaches to
     * that player's audio session.
     */
    public void setupVisualizerFxAndUI() {
        mVisualizer = new Visualizer(MediaSingletonClass.getInstance().getMediaValue().getAudioSessionId());
        // Uses the largest capture size allowed, which gives the most frequency bins per frame.
        mVisualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);

        mVisualizer.setDataCaptureListener(
                new Visualizer.OnDataCaptureListener() {
                    public void onWaveFormDataCapture(Visualizer visualizer, byte[] bytes,
                                                      int samplingRate) {
                    }

                    public void onFftDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
                        // The seek bar follows playback only while playing, so it holds its place
                        // during pauses and the repeat delay.
                        if (mStatus.status == 1) {
                            seekBar.setProgress(MediaSingletonClass.getInstance().getMediaValue().getCurrentPosition());
                        }
                        // Silence detection runs only in per-sentence mode; in whole-lesson mode
                        // playback simply loops.
                        if (mStatus.mode != 5)
                            return;

                        if (mStatus.status == 1)
                        {
                            Message msg = new Message();
                            Bundle bundle = new Bundle();
                            bundle.putByteArray("MSG", bytes);
                            msg.setData(bundle);
                            msg.what = MSG_PROCESS;
                            // handleMessage is called directly, so the detection runs within this
                            // capture callback rather than through the handler's queue.
                            handler.handleMessage(msg);
                        }
                    }
                }, Visualizer.getMaxCaptureRate() / 2, true, true);
    }

    public void onPause() {
        super.onPause();
    }
    // load file

    public void initMedia(String audioID) {
        try {
            descriptor = getActivity().getAssets().openFd(audioID + ".mp3");
            start = descriptor.getStartOffset();
            end = descriptor.getLength();
            mMediaPlayer = new MediaPlayer();
            MediaSingletonClass.getInstance().setMediaValue(mMediaPlayer);

            setupVisualizerFxAndUI();

            mMediaPlayer.setWakeMode(getActivity().getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                }
            });
            mMediaPlayer.setDataSource(descriptor.getFileDescriptor(), start, end);
            mMediaPlayer.prepare();
            // The seek bar uses milliseconds, matching the getCurrentPosition values written in
            // the capture callback.
            seekBar.setMax(mMediaPlayer.getDuration());
            seekBar.setProgress(0);
            volume_level = am.getStreamVolume(AudioManager.STREAM_MUSIC);
            if(volume_level >= (int)(0.75 * volume_max_level))
            {
                volume_level = (int)(volume_max_level * 0.75);
                am.setStreamVolume(AudioManager.STREAM_MUSIC, volume_level, 0);
                mMediaPlayer.setVolume(0.75f, 0.75f);
            }
            mVisualizer.setEnabled(true);
            mMediaPlayer.start();
            // Looping means the whole-lesson mode starts again from the beginning when the file
            // ends.
            mMediaPlayer.setLooping(true);
            MediaSingletonClass.getInstance().setMediaValue(mMediaPlayer);
            MediaSingletonClass.getInstance().setVisualizerValue(mVisualizer);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Resumes from where the player paused without seeking, unlike replay, which seeks to begin
     * first.
     */
    public void play(){
        MediaPlayer m;
        Visualizer v;
        try {
            m = MediaSingletonClass.getInstance().getMediaValue();
            v = MediaSingletonClass.getInstance().getVisualizerValue();
            volume_level = am.getStreamVolume(AudioManager.STREAM_MUSIC);
            if(volume_level >= (int)(0.75 * volume_max_level))
            {
                volume_level = (int)(volume_max_level * 0.75);
                am.setStreamVolume(AudioManager.STREAM_MUSIC, volume_level, 0);
                m.setVolume(0.75f, 0.75f);
            }
            v.setEnabled(true);
            m.start();
            m.setLooping(true);
            MediaSingletonClass.getInstance().setMediaValue(m);
            MediaSingletonClass.getInstance().setVisualizerValue(v);
        }  catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The visualizer is disabled before pausing so no more captures reach the detector. pause
     * leaves the player prepared, so play and replay can start it again.
     */
    public void stop(){
        try {
            MediaPlayer m = MediaSingletonClass.getInstance().getMediaValue();
            Visualizer v = MediaSingletonClass.getInstance().getVisualizerValue();
            v.setEnabled(false);
            m.pause();
            MediaSingletonClass.getInstance().setMediaValue(m);
            MediaSingletonClass.getInstance().setVisualizerValue(v);
        }  catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Seeks to begin and starts the player, which plays the current sentence again or the next one
     * once begin has moved to m_end.
     */
    public void replay(){
        MediaPlayer m;
        Visualizer v;

        try {
            m = MediaSingletonClass.getInstance().getMediaValue();
            v = MediaSingletonClass.getInstance().getVisualizerValue();
            if (m != null) {
                volume_level = am.getStreamVolume(AudioManager.STREAM_MUSIC);
                if(volume_level >= (int)(0.75 * volume_max_level))
                {
                    volume_level = (int)(volume_max_level * 0.75);
                    am.setStreamVolume(AudioManager.STREAM_MUSIC, volume_level, 0);
                    m.setVolume(0.75f, 0.75f);
                }
                v.setEnabled(true);
                m.seekTo(begin);
                m.start();
            }
            MediaSingletonClass.getInstance().setMediaValue(m);
            MediaSingletonClass.getInstance().setVisualizerValue(v);
        } catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Only on API 23 and above, where RECORD_AUDIO is granted at run time; earlier versions grant
     * it at install.
     */
    public void permission() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO)
                    != PackageManager.PERMISSION_GRANTED) {

                // When no rationale is expected, the dialog is shown first and the request is made
                // only after OK.
                if (!shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO)) {
                    showMessageOKCancel("You need to allow access to Record Audio/Microphone",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO},
                                            REQUEST_CODE_ASK_PERMISSIONS);
                                }
                            });
                    return;
                }
                requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO},
                        REQUEST_CODE_ASK_PERMISSIONS);
            }
        }
    }

    /**
     * Cancel has no listener, so it just closes the dialog.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(getContext())
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_PERMISSIONS:
                // an interrupted request delivers no results
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    showMessageOKCancel("Go to Settings and Grant the Permissions to Record Audio to use this feature.",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    app_setting_permission();
                                }
                            }
                    );
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
    /**
     * Opens the system details page for this app's package; FLAG_ACTIVITY_NEW_TASK is added
     * because it is started from a Context.
     */
    public void app_setting_permission() {
        Intent i = new Intent();
        i.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        i.addCategory("android.intent.category.DEFAULT");
        i.setData(Uri.parse("package:" + getContext().getPackageName()));
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        getContext().startActivity(i);
    }

    /**
     * Converts to 16.16 fixed point, truncating toward zero, so 0.40372172 × 65536 = 26458.3 gives
     * 26458.
     */
    public int FLOAT2FIXED(float value)
    {
        return (int) (value * 65536.0f);
    }
}
