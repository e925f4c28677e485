/*
 * A suspend lambda that hands the presenter's pack to its listener. invoke builds a fresh instance
 * for the same presenter through create and runs invokeSuspend at once with Unit. invokeSuspend
 * rethrows a failed result, calls onPackLoaded if a listener is set, and finishes with Unit
 * without suspending.
 */
package exercise.video;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

@DebugMetadata(
        f = "PackPresenter.kt",
        l = {},
        m = "invokeSuspend",
        c = "walking.workout.weightloss.pack_activity.PackPresenter$onCreate$1"
)
public final class PackPresenterOnCreateCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        // The value argument is ignored; only the presenter and the completion carry over to the
        // new instance.
        return (Continuation) new PackPresenterOnCreateCoroutine(this.presenter, completion);
    }

    public final Object invoke(Object value, Object completion) {
        return ((PackPresenterOnCreateCoroutine) (Continuation) this.create(value, (Continuation) completion))
                .invokeSuspend(Unit.INSTANCE);
    }

    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        PackPresenter.OnPackLoadedListener listener = this.presenter.listener;
        if (listener != null) {
            listener.onPackLoaded(this.presenter.pack);
        }
        return Unit.INSTANCE;
    }

    public final PackPresenter presenter;

    public PackPresenterOnCreateCoroutine(final PackPresenter presenter, final Continuation completion) {
        // An arity of 2 matches the two arguments of Function2.
        super(2, completion);
        this.presenter = presenter;
    }
}
