// Stand-in for DataFixerUpper's Codec (host library, not served here): only what this mod calls.
package com.mojang.serialization;

import java.util.function.Supplier;

/** A codec; the stand-in only knows unit codecs, which decode to a fixed value. */
public interface Codec<A> {
    A decode();

    static <A> Codec<A> unit(A value) {
        return () -> value;
    }

    static <A> Codec<A> unit(Supplier<A> value) {
        return value::get;
    }
}
