package exercise.video;

import ka.j_2;

import oa.h_2;

import sa.p_2;

import ma.d_2;

import util.TtsInitListener;

@oa.e_2(
        f = "PackPresenter.kt",
        l = {},
        m = "invokeSuspend",
        c = "walking.workout.weightloss.pack_activity.PackPresenter$onCreate$1"
)
public final class PackPresenterOnCreateCoroutine extends h_2 implements p_2 {
    public final d_2<j_2> e(Object value, d_2<?> completion) {
        d_2 continuation;
        continuation = (d_2) (new PackPresenterOnCreateCoroutine(this.presenter, completion));
        return continuation;
    }

    public final Object d(Object value, Object completion) {
        return ((PackPresenterOnCreateCoroutine) this.e(value, (d_2) completion))
                .g(j_2.a);
    }

    public final Object g(Object result) {
        TtsInitListener.throwOnFailure(result);
        PackPresenter.OnPackLoadedListener listener = this.presenter.listener;
        if (listener != null) {
            listener.onPackLoaded(this.presenter.pack);
        }
        return j_2.a;
    }

    public final PackPresenter presenter;

    public PackPresenterOnCreateCoroutine(final PackPresenter presenter, final d_2 completion) {
        super(2, completion);
        this.presenter = presenter;
    }
}
