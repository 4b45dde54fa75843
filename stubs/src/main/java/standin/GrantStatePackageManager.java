// Part of the device stand-in: the package manager's checkPermission for the app's own package
// answers from the permissions the device has granted it (Device.permit), as a device does;
// Robolectric's own answer holds every permission of the app's manifest granted.
package standin;

import android.app.ApplicationPackageManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

@Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
public class GrantStatePackageManager extends ShadowApplicationPackageManager {
    @Override
    @Implementation
    protected int checkPermission(String permName, String pkgName) {
        if (RuntimeEnvironment.getApplication().getPackageName().equals(pkgName)) {
            return RuntimeEnvironment.getApplication().checkSelfPermission(permName);
        }
        return super.checkPermission(permName, pkgName);
    }
}
