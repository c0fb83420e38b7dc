// Stand-in for Minecraft's StreamDecoder (host engine, not served here): only what this mod calls.
package net.minecraft.network.codec;

@FunctionalInterface
public interface StreamDecoder<I, T> {
    T decode(I buffer);
}
