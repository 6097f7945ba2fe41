// Stand-in for the device's audio visualizer: Robolectric models none, so
// Visualizer.getCaptureSizeRange() answers null there. This shadow answers a plain range;
// ShadowVisualizer's setSource and triggerDataCapture feed the FFT frames.
package zenvelix.repeatafterme;

import android.media.audiofx.Visualizer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowVisualizer;

@Implements(Visualizer.class)
public class ShadowDeviceVisualizer extends ShadowVisualizer {

    @Implementation
    protected static int[] getCaptureSizeRange() {
        // Fixed here; Android reports the device's.
        return new int[] {128, 1024};
    }
}
