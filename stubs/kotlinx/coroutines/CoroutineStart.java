package kotlinx.coroutines;

/**
 * Stand-in for CoroutineStart. The stand-in builders honour LAZY (the block waits for start());
 * ATOMIC and UNDISPATCHED run like DEFAULT.
 */
public enum CoroutineStart {
    DEFAULT, LAZY, ATOMIC, UNDISPATCHED
}
