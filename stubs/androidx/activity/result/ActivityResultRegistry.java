// Stand-in for androidx.activity.result.ActivityResultRegistry (served only as an .aar); nothing calls its members.
package androidx.activity.result;

public abstract class ActivityResultRegistry {
}
