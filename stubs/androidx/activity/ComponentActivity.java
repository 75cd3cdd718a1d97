// Stand-in for androidx.activity.ComponentActivity (served only as an .aar): a plain framework Activity.
package androidx.activity;

import android.app.Activity;

public class ComponentActivity extends Activity {
}
