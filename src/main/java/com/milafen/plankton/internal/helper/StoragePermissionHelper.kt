package com.milafen.plankton.internal.helper

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

object StoragePermissionHelper {
    private const val REQUEST_CODE = 123

    @JvmStatic
    fun hasStoragePermission(activity: Activity): Boolean {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Returns true only if the permission is already granted. After false, the answer arrives
     * later through the activity's onRequestPermissionsResult with request code 123.
     */
    @JvmStatic
    fun requestStoragePermission(activity: Activity): Boolean {
        // Check if permission is already granted
        if (!hasStoragePermission(activity)) {
            // Permission not granted, request it
            ActivityCompat.requestPermissions(
                activity,
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                REQUEST_CODE)
            return false // Permission is not yet granted
        }
        return true // Permission is already granted
    }
}
