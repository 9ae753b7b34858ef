package f.a0.c;

/** Stand-in for Kotlin's Function2 under the short name the SDK calls. */
public interface p<P1, P2, R> {
    R invoke(P1 p1, P2 p2);
}
