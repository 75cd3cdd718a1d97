// Stand-in for androidx.fragment.app.FragmentActivity (served only as an .aar): a ComponentActivity with its result registry.
package androidx.fragment.app;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultRegistry;

public class FragmentActivity extends ComponentActivity {
    private final ActivityResultRegistry activityResultRegistry = new ActivityResultRegistry() { };

    public final ActivityResultRegistry getActivityResultRegistry() {
        return activityResultRegistry;
    }
}
