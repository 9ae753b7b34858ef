package kotlinx.coroutines;

/** Stand-in for CompletableJob under the short name the SDK calls: a Job completed by hand. */
public class l extends a1 {

    l(a1 parent) {
        super(parent);
    }

    /** Completes the job; false if it was already completed or cancelled. */
    public boolean complete() {
        return finish();
    }
}
