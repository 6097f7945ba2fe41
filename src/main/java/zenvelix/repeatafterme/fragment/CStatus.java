package zenvelix.repeatafterme.fragment;

/**
 * All fields are static, so every part of the app reads and writes one shared status, mode, pulse
 * and delay.
 */
public class CStatus {
    public static int status, mode, pulse;
    public static boolean delay;

    // Every instance resets the shared playback state
    public CStatus() {
        this.status = 0;
        this.mode   = 0;
        this.pulse  = 0;
        this.delay  = false;
    }
}
