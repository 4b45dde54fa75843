// Part of the device stand-in: the buffer queue behind an ImageReader's surface, under Robolectric's
// native graphics. Robolectric's reader hands out an image at every acquire, whether a frame came or
// not, so acquireLatestImage never returns; here it gives the frame that the device's screen mirror
// (ScreenCapture) posted to the reader's surface, or null when none came since the last look.
package standin;

import android.media.Image;
import android.media.ImageReader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowNativeImageReader;

@Implements(value = ImageReader.class, minSdk = 28, isInAndroidSdk = false, callNativeMethodsByDefault = true)
public class FrameQueueImageReader extends ShadowNativeImageReader {
    @RealObject
    private ImageReader reader;

    @Implementation
    protected Image acquireLatestImage() {
        return ScreenCapture.takeFrame(reader.getSurface()) ? reader.acquireNextImage() : null;
    }
}
