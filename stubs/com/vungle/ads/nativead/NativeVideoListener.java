// Stand-in for the Vungle SDK's NativeVideoListener (no member is called).
package com.vungle.ads.nativead;

public interface NativeVideoListener {
}
