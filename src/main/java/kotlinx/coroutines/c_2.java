package kotlinx.coroutines;

public final class c_2 {
    public static final a1 a(z scope, f.x.g_2 context, c0 start, f.a0.c.p<? super z, ? super f.x.d_2<? super f.u>, ? extends Object> block) {
        return d_2.a(scope, context, start, block);
    }

    public static a1 b(z scope, f.x.g_2 context, c0 start, f.a0.c.p block, int i, Object obj) {
        return d_2.b(scope, context, start, block, i, obj);
    }

    public static final <T> Object c(f.x.g_2 context, f.a0.c.p<? super z, ? super f.x.d_2<? super T>, ? extends Object> block, f.x.d_2<? super T> continuation) {
        return d_2.c(context, block, continuation);
    }
}
