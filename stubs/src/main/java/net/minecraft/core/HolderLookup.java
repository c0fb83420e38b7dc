// Stand-in for Minecraft's HolderLookup (host engine, not served here): only what this mod calls.
package net.minecraft.core;

/** Only the Provider type is used: the registries handed to saved data. RegistryAccess is one. */
public interface HolderLookup<T> {
    interface Provider {
    }
}
