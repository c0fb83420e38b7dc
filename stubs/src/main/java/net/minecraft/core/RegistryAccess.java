// Stand-in for Minecraft's RegistryAccess (host engine, not served here): only what this mod calls.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;

/** The registries a server serves: its data registries (damage types...), then the built-in ones. */
public class RegistryAccess implements HolderLookup.Provider {
    private final Map<ResourceKey<?>, Registry<?>> registries = new LinkedHashMap<>();

    /** Stand-in internal: creates (or returns) the data registry under that key. */
    @SuppressWarnings("unchecked")
    public <T> Registry<T> add(ResourceKey<? extends Registry<T>> key) {
        return (Registry<T>) registries.computeIfAbsent(key, k -> new Registry<>(key));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public <T> Optional<Registry<T>> registry(ResourceKey<? extends Registry<? extends T>> key) {
        Registry<?> found = registries.get(key);
        if (found == null) {
            try {
                found = BuiltInRegistries.byKey((ResourceKey) key);
            } catch (IllegalStateException e) {
                return Optional.empty();
            }
        }
        return Optional.of((Registry<T>) found);
    }

    public <T> Registry<T> registryOrThrow(ResourceKey<? extends Registry<? extends T>> key) {
        return this.<T>registry(key).orElseThrow(() -> new IllegalStateException("Missing registry: " + key));
    }
}
