package androidx.fragment.app;

import android.content.Intent;
import android.util.Log;

// Stand-in for AndroidX's Fragment (an AAR this build cannot use): only the activity-result hook a
// subclass overrides; the base logs what it receives. Nothing attaches it to an activity.
public class Fragment {
    private static final String TAG = "Fragment";

    public Fragment() {
    }

    /**
     * The real Fragment's onActivityResult does nothing, while this stub logs each result.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, getClass().getSimpleName() + " onActivityResult " + requestCode + " " + resultCode + " " + data);
    }
}
