package f;

/** Stand-in for Kotlin's Unit under the short name the SDK calls: the single value {@code a}. */
public final class u {
    public static final u a = new u();

    private u() {
    }

    @Override
    public String toString() {
        return "kotlin.Unit";
    }
}
