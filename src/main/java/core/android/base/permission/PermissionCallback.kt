/*
 * Receives the outcome of a permission check: granted or denied.
 */
package core.android.base.permission

interface PermissionCallback {
    fun onGranted()
    fun onDenied()
}
