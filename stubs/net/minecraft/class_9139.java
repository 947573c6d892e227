// Stand-in for Minecraft's PacketCodec (class_9139): encode/decode plus the tuple factories.
package net.minecraft;

import java.util.function.BiFunction;
import java.util.function.Function;

public interface class_9139<B, V> {
    V decode(B buf);

    void encode(B buf, V value);

    /**
     * Minecraft takes these function shapes from DataFixerUpper's Function3 and Function5; here
     * they are nested interfaces.
     */
    interface Function3<A, C, D, R> {
        R apply(A a, C c, D d);
    }

    interface Function5<A, C, D, E, F, R> {
        R apply(A a, C c, D d, E e, F f);
    }

    /**
     * In Minecraft, of takes a value-first encoder (value, buffer); this stub's encoder takes the
     * buffer first, as Minecraft's ofStatic does.
     */
    static <B, V> class_9139<B, V> of(java.util.function.BiConsumer<B, V> encoder, Function<B, V> decoder) {
        return new class_9139<>() {
            @Override
            public V decode(B buf) { return decoder.apply(buf); }

            @Override
            public void encode(B buf, V value) { encoder.accept(buf, value); }
        };
    }

    static <B, C, T1> class_9139<B, C> method_56434(class_9139<? super B, T1> c1, Function<C, T1> f1,
                                                    Function<T1, C> to) {
        return of((buf, v) -> c1.encode(buf, f1.apply(v)), buf -> to.apply(c1.decode(buf)));
    }

    static <B, C, T1, T2> class_9139<B, C> method_56435(class_9139<? super B, T1> c1, Function<C, T1> f1,
                                                        class_9139<? super B, T2> c2, Function<C, T2> f2,
                                                        BiFunction<T1, T2, C> to) {
        return of((buf, v) -> {
            c1.encode(buf, f1.apply(v));
            c2.encode(buf, f2.apply(v));
        }, buf -> {
            T1 a = c1.decode(buf);
            return to.apply(a, c2.decode(buf));
        });
    }

    static <B, C, T1, T2, T3> class_9139<B, C> method_56436(class_9139<? super B, T1> c1, Function<C, T1> f1,
                                                            class_9139<? super B, T2> c2, Function<C, T2> f2,
                                                            class_9139<? super B, T3> c3, Function<C, T3> f3,
                                                            Function3<T1, T2, T3, C> to) {
        return of((buf, v) -> {
            c1.encode(buf, f1.apply(v));
            c2.encode(buf, f2.apply(v));
            c3.encode(buf, f3.apply(v));
        }, buf -> {
            T1 a = c1.decode(buf);
            T2 b = c2.decode(buf);
            return to.apply(a, b, c3.decode(buf));
        });
    }

    static <B, C, T1, T2, T3, T4, T5> class_9139<B, C> method_56906(
            class_9139<? super B, T1> c1, Function<C, T1> f1, class_9139<? super B, T2> c2, Function<C, T2> f2,
            class_9139<? super B, T3> c3, Function<C, T3> f3, class_9139<? super B, T4> c4, Function<C, T4> f4,
            class_9139<? super B, T5> c5, Function<C, T5> f5, Function5<T1, T2, T3, T4, T5, C> to) {
        return of((buf, v) -> {
            c1.encode(buf, f1.apply(v));
            c2.encode(buf, f2.apply(v));
            c3.encode(buf, f3.apply(v));
            c4.encode(buf, f4.apply(v));
            c5.encode(buf, f5.apply(v));
        }, buf -> {
            T1 a = c1.decode(buf);
            T2 b = c2.decode(buf);
            T3 c = c3.decode(buf);
            T4 d = c4.decode(buf);
            return to.apply(a, b, c, d, c5.decode(buf));
        });
    }
}
