// Part of the device stand-in: the system's screen capture. Robolectric has no projection service,
// so the consent screen's OK answer carries a projection token of this stand-in, and the display
// service is wrapped so that a virtual display created with (or moved to) a surface gets the front
// window drawn into it, as the compositor mirrors the screen. Needs Robolectric's native graphics for
// the image planes, with FrameQueueImageReader as ImageReader's shadow.
package standin;

import android.app.compat.CompatChanges;
import android.compat.Compatibility;
import android.graphics.Canvas;
import android.hardware.display.DisplayManagerGlobal;
import android.hardware.display.IDisplayManager;
import android.hardware.display.VirtualDisplayConfig;
import android.media.projection.IMediaProjection;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.view.Surface;

import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

/** The display service, passing each call on; a virtual display's new surface gets a frame. */
class ScreenCapture implements InvocationHandler {
    /** The extra under which the consent screen's answer carries the projection. */
    static final String EXTRA_MEDIA_PROJECTION = "android.media.projection.extra.EXTRA_MEDIA_PROJECTION";

    /** Capture without a registered callback is refused from target SDK 34 on; Robolectric refuses it for every target. */
    private static final long REQUIRES_CALLBACK = 269849258L;

    /** Surfaces that got a frame which nobody has read yet. */
    private static final Set<Surface> framed = Collections.newSetFromMap(new IdentityHashMap<>());

    private final IDisplayManager service;
    private final Device device;

    private ScreenCapture(IDisplayManager service, Device device) {
        this.service = service;
        this.device = device;
    }

    /** Whether a frame came to this surface since the last look (FrameQueueImageReader reads it). */
    static boolean takeFrame(Surface surface) {
        return framed.remove(surface);
    }

    /** A projection token for the consent screen's answer; from now on virtual displays mirror the screen. */
    static IBinder grant(Device device) {
        if (device.app.getApplicationInfo().targetSdkVersion < 34 && CompatChanges.isChangeEnabled(REQUIRES_CALLBACK)) {
            Compatibility.setOverrides(new Compatibility.ChangeConfig(Collections.emptySet(), Collections.singleton(REQUIRES_CALLBACK)));
        }
        DisplayManagerGlobal displays = DisplayManagerGlobal.getInstance();
        IDisplayManager service = ReflectionHelpers.getField(displays, "mDm");
        if (!(Proxy.getInvocationHandler(service) instanceof ScreenCapture)) {
            ReflectionHelpers.setField(displays, "mDm", Proxy.newProxyInstance(IDisplayManager.class.getClassLoader(),
                    new Class<?>[] {IDisplayManager.class}, new ScreenCapture(service, device)));
        }
        // the app's MediaProjection calls only start and stop on it
        Binder token = new Binder();
        token.attachInterface((IInterface) Proxy.newProxyInstance(IMediaProjection.class.getClassLoader(),
                new Class<?>[] {IMediaProjection.class}, (proxy, method, args) -> null), IMediaProjection.Stub.DESCRIPTOR);
        return token;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // a display created with a surface, or moved to another one, mirrors the screen into it
        Surface surface = method.getName().equals("setVirtualDisplaySurface") ? (Surface) args[1]
                : method.getName().equals("createVirtualDisplay") && args[0] instanceof VirtualDisplayConfig
                        ? ((VirtualDisplayConfig) args[0]).getSurface() : null;
        if (surface != null) {
            new Handler(Looper.getMainLooper()).post(() -> drawFrame(surface));
        }
        try {
            return method.invoke(service, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    /** The front window drawn into the surface at its size, posted as one frame. */
    private void drawFrame(Surface surface) {
        if (surface.isValid()) {
            Canvas canvas = surface.lockHardwareCanvas();
            device.frontWindow().draw(canvas);
            surface.unlockCanvasAndPost(canvas);
            framed.add(surface);
        }
    }
}
