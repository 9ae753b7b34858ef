package kotlinx.coroutines;

/**
 * Stand-in for CoroutineStart under the short name the SDK calls. The stand-in builders honour LAZY
 * (the block waits for start()); ATOMIC and UNDISPATCHED run like DEFAULT.
 */
public enum c0 {
    DEFAULT, LAZY, ATOMIC, UNDISPATCHED
}
