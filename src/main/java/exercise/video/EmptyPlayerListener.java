package exercise.video;

import f9.c_2;

public final class EmptyPlayerListener implements c_2 {
    @Override
    public void a() {
    }

    @Override
    public void f() {
    }
}
