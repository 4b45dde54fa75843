// Part of the device stand-in: the system's screen capture. Robolectric has no projection service,
// so the consent screen's OK answer carries this projection token, and the display service is
// wrapped so that a virtual display created with a surface gets the front window drawn into it,
// as the compositor mirrors the screen. Needs Robolectric's native graphics for the image planes,
// with FrameQueueImageReader as ImageReader's shadow.
package standin;

import android.app.compat.CompatChanges;
import android.compat.Compatibility;
import android.graphics.Canvas;
import android.hardware.display.DisplayManagerGlobal;
import android.hardware.display.IDisplayManager;
import android.hardware.display.VirtualDisplayConfig;
import android.media.projection.IMediaProjection;
import android.media.projection.IMediaProjectionCallback;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.View;

import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

class ScreenCapture extends IMediaProjection.Stub {
    /** The extra under which the consent screen's answer carries the projection. */
    static final String EXTRA_MEDIA_PROJECTION = "android.media.projection.extra.EXTRA_MEDIA_PROJECTION";

    /** Capture without a registered callback is refused from target SDK 34 on; Robolectric refuses it for every target. */
    private static final long REQUIRES_CALLBACK = 269849258L;

    /** Surfaces that got a frame which nobody has read yet. */
    private static final Set<Surface> framed = Collections.newSetFromMap(new IdentityHashMap<>());

    /** Whether a frame came to this surface since the last look (FrameQueueImageReader reads it). */
    static boolean takeFrame(Surface surface) {
        return framed.remove(surface);
    }

    /** A projection token for the consent screen's answer; from now on virtual displays mirror the screen. */
    static ScreenCapture grant(Device device) {
        if (device.app.getApplicationInfo().targetSdkVersion < 34 && CompatChanges.isChangeEnabled(REQUIRES_CALLBACK)) {
            Compatibility.setOverrides(new Compatibility.ChangeConfig(Collections.emptySet(), Collections.singleton(REQUIRES_CALLBACK)));
        }
        DisplayManagerGlobal displays = DisplayManagerGlobal.getInstance();
        IDisplayManager service = ReflectionHelpers.getField(displays, "mDm");
        if (!Proxy.isProxyClass(service.getClass()) || !(Proxy.getInvocationHandler(service) instanceof Mirror)) {
            ReflectionHelpers.setField(displays, "mDm", Proxy.newProxyInstance(IDisplayManager.class.getClassLoader(),
                    new Class<?>[] {IDisplayManager.class}, new Mirror(service, device)));
        }
        return new ScreenCapture();
    }

    /** The display service, passing each call on; a new virtual display's surface gets a frame. */
    private static class Mirror implements java.lang.reflect.InvocationHandler {
        private final IDisplayManager service;
        private final Device device;

        Mirror(IDisplayManager service, Device device) {
            this.service = service;
            this.device = device;
        }

        @Override
        public Object invoke(Object proxy, java.lang.reflect.Method method, Object[] args) throws Throwable {
            Object result;
            try {
                result = method.invoke(service, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            if (method.getName().equals("createVirtualDisplay") && args[0] instanceof VirtualDisplayConfig) {
                Surface surface = ((VirtualDisplayConfig) args[0]).getSurface();
                if (surface != null) {
                    new Handler(Looper.getMainLooper()).post(() -> drawFrame(surface));
                }
            }
            return result;
        }

        private void drawFrame(Surface surface) {
            if (!surface.isValid()) {
                return;
            }
            Canvas canvas = surface.lockCanvas(null);
            canvas.drawColor(0xff000000);
            View window = device.frontWindow();
            if (window != null) {
                window.draw(canvas);
            }
            surface.unlockCanvasAndPost(canvas);
            framed.add(surface);
        }
    }

    @Override
    public void start(IMediaProjectionCallback callback) {
    }

    @Override
    public void stop() {
    }

    @Override
    public boolean canProjectAudio() {
        return false;
    }

    @Override
    public boolean canProjectVideo() {
        return true;
    }

    @Override
    public boolean canProjectSecureVideo() {
        return false;
    }

    @Override
    public int applyVirtualDisplayFlags(int flags) {
        return flags;
    }

    @Override
    public void registerCallback(IMediaProjectionCallback callback) {
    }

    @Override
    public void unregisterCallback(IMediaProjectionCallback callback) {
    }

    @Override
    public android.app.ActivityOptions.LaunchCookie getLaunchCookie() {
        return null;
    }

    @Override
    public int getTaskId() {
        return -1;
    }

    @Override
    public void setLaunchCookie(android.app.ActivityOptions.LaunchCookie cookie) {
    }

    @Override
    public void setTaskId(int taskId) {
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public void notifyVirtualDisplayCreated(int displayId) {
    }
}
