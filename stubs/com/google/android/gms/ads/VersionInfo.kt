// Stand-in for GMA's VersionInfo: a major.minor.micro version.
package com.google.android.gms.ads

class VersionInfo(val majorVersion: Int, val minorVersion: Int, val microVersion: Int) {
    override fun toString() = "$majorVersion.$minorVersion.$microVersion"
}
