/*
 * Static Java entry points for coroutine builders. Each method forwards its arguments unchanged to
 * the same-named method of BuildersKt__Builders_commonKt and returns its result, adding no logic
 * of its own.
 */
package kotlinx.coroutines;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

public final class BuildersKt {
    public static final Job launch(CoroutineScope scope, CoroutineContext context, CoroutineStart start, Function2<? super CoroutineScope, ? super Continuation<? super Unit>, ? extends Object> block) {
        return BuildersKt__Builders_commonKt.launch(scope, context, start, block);
    }

    public static Job launch$default(CoroutineScope scope, CoroutineContext context, CoroutineStart start, Function2 block, int mask, Object handler) {
        return BuildersKt__Builders_commonKt.launch$default(scope, context, start, block, mask, handler);
    }

    /**
     * The explicit Continuation parameter and the Object return let Java call a suspending
     * function. The result may be the suspension marker instead of a T.
     */
    public static final <T> Object withContext(CoroutineContext context, Function2<? super CoroutineScope, ? super Continuation<? super T>, ? extends Object> block, Continuation<? super T> continuation) {
        return BuildersKt__Builders_commonKt.withContext(context, block, continuation);
    }
}
