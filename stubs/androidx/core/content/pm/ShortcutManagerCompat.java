// Stand-in for androidx.core's ShortcutManagerCompat (served only as an .aar): uses the framework ShortcutManager.
package androidx.core.content.pm;

import android.content.Context;
import android.content.pm.ShortcutManager;
import android.os.Build;
import java.util.Collections;

public class ShortcutManagerCompat {
    public static boolean pushDynamicShortcut(Context context, ShortcutInfoCompat shortcut) {
        ShortcutManager manager = context.getSystemService(ShortcutManager.class);
        if (manager == null) return false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            manager.pushDynamicShortcut(shortcut.toShortcutInfo());
            return true;
        }
        // androidx first evicts the lowest-ranked shortcut at the limit; this stub doesn't.
        return manager.addDynamicShortcuts(Collections.singletonList(shortcut.toShortcutInfo()));
    }
}
