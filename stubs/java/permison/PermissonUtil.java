package permison;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

import permison.listener.PermissionListener;

/**
 * Stand-in for the permission library (not served): havePermission() when all are granted, else it
 * requests them and calls requestPermissionFail().
 */
public class PermissonUtil {

    public static void checkPermission(Activity activity, PermissionListener listener, String... permissions) {
        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, permissions, 1);
                listener.requestPermissionFail();
                return;
            }
        }
        listener.havePermission();
    }
}
