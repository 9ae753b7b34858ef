package androidx.lifecycle;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

// Stand-in for lifecycle-process's ProcessLifecycleOwner (its AAR can't be used here; the real
// lifecycle-common jar can). The process lifecycle is CREATED from the start, moves to STARTED and
// RESUMED when an activity starts and resumes, and back down (ON_PAUSE, ON_STOP) when the last
// started activity stops; there is no delay for configuration changes. Observers are wrapped with
// lifecycle-common's Lifecycling.lifecycleEventObserver, so a generated <Observer>_LifecycleAdapter
// is what runs, and an observer added late is brought up to the current state at once.
// The real owner is set up at process start by a content provider; this one takes no manifest
// entry and is set up on the first get(): it fetches the Application from the framework's
// ActivityThread.currentApplication() (hidden, but public in the Android jar) and registers activity
// callbacks there, and counts the activities already resumed at that moment (ActivityThread's
// records and Activity.mResumed, by reflection; if that fails, they are missed and the lifecycle
// stays CREATED until the next activity starts). A new Application (a new Robolectric test) gets a
// fresh owner. Moves are logged under "ProcessLifecycle" as "<EVENT> -> <STATE>".
public final class ProcessLifecycleOwner implements LifecycleOwner, Application.ActivityLifecycleCallbacks {
    private static final String TAG = "ProcessLifecycle";
    private static ProcessLifecycleOwner instance;

    private final Application application;
    private final ProcessLifecycle lifecycle = new ProcessLifecycle();
    private int started;
    private int resumed;

    private ProcessLifecycleOwner(Application application) {
        this.application = application;
        if (application == null) {
            Log.w(TAG, "no Application found; the process lifecycle stays CREATED");
        } else {
            application.registerActivityLifecycleCallbacks(this);
            started = resumed = countResumedActivities();
            if (resumed > 0) {
                lifecycle.moveTo(Lifecycle.State.RESUMED);
            }
        }
    }

    public static synchronized LifecycleOwner get() {
        Application app = ActivityThread.currentApplication();
        if (instance == null || (app != null && app != instance.application)) {
            instance = new ProcessLifecycleOwner(app);
        }
        return instance;
    }

    private static int countResumedActivities() {
        try {
            ActivityThread thread = ActivityThread.currentActivityThread();
            Field records = ActivityThread.class.getDeclaredField("mActivities");
            records.setAccessible(true);
            Field resumedFlag = Activity.class.getDeclaredField("mResumed");
            resumedFlag.setAccessible(true);
            int count = 0;
            for (Object record : ((Map<?, ?>) records.get(thread)).values()) {
                Field activityField = record.getClass().getDeclaredField("activity");
                activityField.setAccessible(true);
                Object activity = activityField.get(record);
                if (activity != null && resumedFlag.getBoolean(activity)) {
                    count++;
                }
            }
            return count;
        } catch (ReflectiveOperationException | RuntimeException e) {
            Log.w(TAG, "could not read the running activities: " + e);
            return 0;
        }
    }

    @Override
    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (++started == 1) {
            lifecycle.moveTo(Lifecycle.State.STARTED);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (++resumed == 1) {
            lifecycle.moveTo(Lifecycle.State.RESUMED);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Unlike the real owner, which sends ON_PAUSE after a delay once the last activity pauses,
        // this stub sends ON_PAUSE only together with ON_STOP when the last started activity
        // stops. A resume after a pause with no stop in between sends nothing.
        resumed = Math.max(0, resumed - 1);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        started = Math.max(0, started - 1);
        if (started == 0) {
            lifecycle.moveTo(Lifecycle.State.CREATED);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    private final class ProcessLifecycle extends Lifecycle {
        private final Map<LifecycleObserver, Observed> observers = new LinkedHashMap<>();
        private State state = State.CREATED;

        /**
         * AndroidX's LifecycleRegistry requires calls on the main thread and throws otherwise.
         * This lifecycle makes no such check.
         */
        @Override
        public void addObserver(LifecycleObserver observer) {
            if (observers.containsKey(observer)) {
                return;
            }
            Observed observed = new Observed(Lifecycling.lifecycleEventObserver(observer));
            observers.put(observer, observed);
            observed.sync(state);
        }

        @Override
        public void removeObserver(LifecycleObserver observer) {
            observers.remove(observer);
        }

        @Override
        public State getCurrentState() {
            return state;
        }

        void moveTo(State target) {
            while (state != target) {
                Event event = state.compareTo(target) < 0 ? Event.upFrom(state) : Event.downFrom(state);
                state = event.getTargetState();
                Log.i(TAG, event + " -> " + state);
                for (Observed observed : new ArrayList<>(observers.values())) {
                    if (observers.containsValue(observed)) {
                        observed.sync(state);
                    }
                }
            }
        }
    }

    // One observer and the state it has been told of; sync walks it one event at a time.
    private final class Observed {
        private final LifecycleEventObserver observer;
        private Lifecycle.State state = Lifecycle.State.INITIALIZED;

        Observed(LifecycleEventObserver observer) {
            this.observer = observer;
        }

        void sync(Lifecycle.State target) {
            while (state.compareTo(target) != 0) {
                Lifecycle.Event event = state.compareTo(target) < 0
                        ? Lifecycle.Event.upFrom(state) : Lifecycle.Event.downFrom(state);
                state = event.getTargetState();
                observer.onStateChanged(ProcessLifecycleOwner.this, event);
            }
        }
    }
}
