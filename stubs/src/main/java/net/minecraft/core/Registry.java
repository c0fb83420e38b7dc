// Stand-in for Minecraft's Registry (host engine, not served here): only what this mod calls.
package net.minecraft.core;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;
import javax.annotation.Nullable;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * A registry of values by id, in registration order. Registering an id again replaces its value (so the
 * stand-in can boot more than once in one process).
 */
public class Registry<T> implements Iterable<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    /** Stand-in internal: adds a value under an id and returns its holder. */
    public Holder.Reference<T> register(ResourceLocation id, T value) {
        Holder.Reference<T> ref = new Holder.Reference<>(ResourceKey.create(key, id), value);
        // In this stub an id that is already present simply has its holder replaced, whereas
        // Minecraft's registry rejects a duplicate key with an IllegalStateException and refuses
        // any addition once frozen.
        Holder.Reference<T> old = byId.put(id, ref);
        if (old != null) byValue.remove(old.value());
        byValue.put(value, ref);
        return ref;
    }

    public static <V, T extends V> T register(Registry<V> registry, ResourceLocation id, T value) {
        registry.register(id, value);
        return value;
    }

    @Nullable
    public T get(@Nullable ResourceLocation id) {
        Holder.Reference<T> ref = byId.get(id);
        return ref == null ? null : ref.value();
    }

    @Nullable
    public T get(@Nullable ResourceKey<T> k) {
        return k == null ? null : get(k.location());
    }

    public Optional<T> getOptional(@Nullable ResourceLocation id) {
        return Optional.ofNullable(get(id));
    }

    public boolean containsKey(ResourceLocation id) {
        return byId.containsKey(id);
    }

    @Nullable
    public ResourceLocation getKey(T value) {
        Holder.Reference<T> ref = byValue.get(value);
        return ref == null ? null : ref.key().location();
    }

    public Optional<ResourceKey<T>> getResourceKey(T value) {
        return Optional.ofNullable(byValue.get(value)).map(Holder.Reference::key);
    }

    public Optional<Holder.Reference<T>> getHolder(ResourceKey<T> k) {
        return Optional.ofNullable(byId.get(k.location()));
    }

    public Optional<Holder.Reference<T>> getHolder(ResourceLocation id) {
        return Optional.ofNullable(byId.get(id));
    }

    public Holder.Reference<T> getHolderOrThrow(ResourceKey<T> k) {
        return getHolder(k).orElseThrow(() -> new IllegalStateException("Missing key in " + key + ": " + k));
    }

    public Holder<T> wrapAsHolder(T value) {
        Holder.Reference<T> ref = byValue.get(value);
        return ref != null ? ref : Holder.direct(value);
    }

    public Set<ResourceLocation> keySet() {
        return Collections.unmodifiableSet(byId.keySet());
    }

    public Stream<Holder.Reference<T>> holders() {
        return byId.values().stream();
    }

    public Stream<T> stream() {
        return holders().map(Holder.Reference::value);
    }

    public int size() {
        return byId.size();
    }

    @Override
    public Iterator<T> iterator() {
        return stream().iterator();
    }

    @Override
    public String toString() {
        return "Registry[" + key.location() + "]";
    }
}
