package com.dravitia.androidlibs;

/**
 * Callback shapes by number of arguments; ZeroR returns a value.
 */
public interface Callback {

    interface Zero {
        void execute();
    }

    interface One<T> {
        void execute(T t);
    }

    interface Two<A, B> {
        void execute(A a, B b);
    }

    interface Three<A, B, C> {
        void execute(A a, B b, C c);
    }

    interface Four<A, B, C, D> {
        void execute(A a, B b, C c, D d);
    }

    /**
     * The only shape here that returns a value; it takes no argument.
     */
    interface ZeroR<R> {
        R execute();
    }
}
