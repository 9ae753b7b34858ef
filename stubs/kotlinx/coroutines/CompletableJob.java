package kotlinx.coroutines;

/** Stand-in for CompletableJob: a Job completed by hand. */
public class CompletableJob extends Job {

    CompletableJob(Job parent) {
        super(parent);
    }

    /** Completes the job; false if it was already completed or cancelled. */
    public boolean complete() {
        return finish();
    }
}
