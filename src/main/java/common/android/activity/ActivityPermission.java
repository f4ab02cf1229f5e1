/*
 * Handles one runtime permission request at a time. checkPermissions either answers at once or
 * stores the callback and asks the system. onRequestPermissionsResult later takes that stored
 * callback, clears it and reports granted or denied. The stored callback is the only state the two
 * methods share, so a second request made before the first is answered overwrites the first
 * callback.
 */
package common.android.activity;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import core.android.base.permission.PermissionCallback;

/**
 * Base activity that asks for runtime permissions and reports the outcome to one callback.
 */
public class ActivityPermission extends AppCompatActivity {
    /**
     * Results carrying any other request code are ignored by onRequestPermissionsResult.
     */
    private static final int PERMISSION_REQUEST_CODE = 7001;
    private PermissionCallback permissionCallback;

    public Context getContext() {
        return this;
    }

    public String getTag() {
        return getClass().getSimpleName();
    }

    /**
     * Calls onGranted at once when every permission is held; otherwise asks for them and calls
     * onGranted or onDenied when the user has answered.
     */
    public void checkPermissions(String[] permissions, PermissionCallback callback) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                // The callback is stored before asking because the answer arrives later in
                // onRequestPermissionsResult. The first missing permission triggers the request,
                // but the whole array is asked for.
                permissionCallback = callback;
                ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_CODE);
                return;
            }
        }
        // An empty permissions array also reaches this line, so it counts as granted.
        callback.onGranted();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != PERMISSION_REQUEST_CODE || permissionCallback == null) return;
        // The callback is cleared before it is called, so a repeated result for the same request
        // finds null and does nothing.
        PermissionCallback callback = permissionCallback;
        permissionCallback = null;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                callback.onDenied();
                return;
            }
        }
        // An empty result array passes the loop with no failure, but it is reported as denied, not
        // granted.
        if (grantResults.length > 0) callback.onGranted(); else callback.onDenied();
    }
}
