// Stand-in for Minecraft's EntityDataSerializer (host engine, not served here): only what this mod calls.
package net.minecraft.network.syncher;

/** The type of a synced value; nothing is sent over a network in the stand-in. */
public interface EntityDataSerializer<T> {
    default T copy(T value) {
        return value;
    }
}
