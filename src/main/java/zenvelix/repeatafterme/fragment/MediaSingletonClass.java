package zenvelix.repeatafterme.fragment;

import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;

// This is a singleton class to store the instance of MediaPlayer
// so it will be affected on all of parts of the app

public class MediaSingletonClass {
    private static MediaSingletonClass instance;

    private MediaPlayer mMediaPlayer = null;
    private Visualizer mVisualizer = null;

    private MediaSingletonClass(){}

    /**
     * Synchronized so that two threads calling this at once cannot create two instances.
     */
    public synchronized static MediaSingletonClass getInstance(){
        if(instance == null){
            instance = new MediaSingletonClass();
        }
        return instance;
    }

    /**
     * Null until a player has been stored, so callers must check for null.
     */
    public MediaPlayer getMediaValue(){
        return mMediaPlayer;
    }

    public void setMediaValue(MediaPlayer mp){
        this.mMediaPlayer = mp;
    }

    /**
     * Can be null, for example when no visualizer was stored, so callers must handle that case.
     */
    public Visualizer getVisualizerValue(){
        return mVisualizer;
    }

    public void setVisualizerValue(Visualizer vs){
        this.mVisualizer = vs;
    }
}
