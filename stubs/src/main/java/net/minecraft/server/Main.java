// Stand-in for Minecraft's Main (host engine, not served here): only what this mod calls.
package net.minecraft.server;

import com.electronwill.nightconfig.core.file.FileWatcher;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.Consumer;
import java.util.function.Supplier;
import java.util.stream.Stream;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.locale.Language;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The start of a single-player world with the mod loaded: {@link #boot} finds and loads the mod, its
 * registrations, config, lang and data, and creates the levels and the local player; {@link #main} then runs
 * the server at 20 ticks a second, each console line a command of the local player, until "stop" or the end
 * of standard input.
 */
public class Main {
    static {
        // The log goes to standard output (slf4j-simple reads this when the first logger is made).
        if (System.getProperty("org.slf4j.simpleLogger.logFile") == null) {
            System.setProperty("org.slf4j.simpleLogger.logFile", "System.out");
        }
    }

    private static final Logger LOGGER = LoggerFactory.getLogger(Main.class);
    private static final String MODS_TOML = "META-INF/neoforge.mods.toml";
    private static final String EOF = new String("EOF");
    /** Listeners the last boot added to NeoForge.EVENT_BUS (removed again when booting anew in one process). */
    private static final List<Consumer<?>> GAME_LISTENERS = new ArrayList<>();

    private Main() {}

    public static void main(String[] args) throws InterruptedException {
        Path gameDir = Path.of(args.length >= 2 && args[0].equals("--gameDir") ? args[1] : ".");
        MinecraftServer server = boot(gameDir);
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) lines.add(line);
            } catch (IOException e) {
                LOGGER.error("Console read failed", e);
            }
            lines.add(EOF);
        }, "Server console handler");
        reader.setDaemon(true);
        reader.start();
        long next = System.nanoTime();
        run:
        while (true) {
            for (String line; (line = lines.poll()) != null; ) {
                String command = line.trim();
                if (line == EOF || command.equals("stop") || command.equals("/stop")) break run;
                if (!command.isEmpty()) server.runCommand(command);
            }
            server.runTicks(1);
            next += 50_000_000L;
            long wait = next - System.nanoTime();
            if (wait > 0) Thread.sleep(wait / 1_000_000L, (int) (wait % 1_000_000L));
            else next = System.nanoTime();
        }
        LOGGER.info("Stopping server");
        server.stop();
        // Stops the thread that reloads the config files when they change.
        FileWatcher.defaultInstance().stop();
        System.out.flush();
    }

    /** Steps 1-4 of the start: returns the server with its levels and local player, before its first tick. */
    public static MinecraftServer boot(Path gameDir) {
        GAME_LISTENERS.forEach(NeoForge.EVENT_BUS::unregister);
        GAME_LISTENERS.clear();
        MinecraftServer server = new MinecraftServer();
        List<Path> roots = modRoots();

        // 1. The mod: its @Mod class, constructed with the mod bus, then its @EventBusSubscriber classes.
        // One scan finds both: their class files name an annotation of net.neoforged.fml.common.
        List<Class<?>> annotated = new ArrayList<>();
        for (Path root : roots) {
            annotated.addAll(annotatedClasses(root, "Lnet/neoforged/fml/common/"));
        }
        Class<?> modClass = null;
        for (Class<?> c : annotated) {
            if (c.isAnnotationPresent(Mod.class)) modClass = c;
        }
        if (modClass == null) throw new IllegalStateException("No @Mod class on the class path");
        String modId = modClass.getAnnotation(Mod.class).value();
        LOGGER.info("Loading mod {}", modId);
        IEventBus modBus = BusBuilder.builder().build();
        ModContainer container = new ModContainer(modId);
        try {
            // Only the (IEventBus, ModContainer) constructor is tried; the loader also accepts
            // other parameter lists, such as none, or one with a Dist.
            modClass.getConstructor(IEventBus.class, ModContainer.class).newInstance(modBus, container);
        } catch (InvocationTargetException e) {
            throw rethrow(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot construct " + modClass.getName(), e);
        }
        for (Class<?> c : annotated) {
            EventBusSubscriber subscriber = c.getAnnotation(EventBusSubscriber.class);
            // The subscriber's dist list is not consulted, so client-only subscribers are
            // registered as well; the loader skips subscribers not meant for the running side.
            if (subscriber != null && (subscriber.modid().isEmpty() || subscriber.modid().equals(modId))) {
                registerSubscriber(c, modBus);
            }
        }

        // 2. Registration, in the game's order; the vanilla content registers itself first.
        for (Class<?> c : List.of(Blocks.class, Items.class, SoundEvents.class, MobEffects.class,
                ParticleTypes.class, Attributes.class, EntityType.class, Fluids.class)) {
            try {
                Class.forName(c.getName(), true, c.getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        for (Registry<?> registry : List.<Registry<?>>of(BuiltInRegistries.BLOCK, BuiltInRegistries.ITEM,
                BuiltInRegistries.ENTITY_TYPE, BuiltInRegistries.SOUND_EVENT, BuiltInRegistries.FEATURE,
                BuiltInRegistries.CREATIVE_MODE_TAB)) {
            modBus.post(new RegisterEvent(registry));
        }
        modBus.post(new EntityAttributeCreationEvent());
        modBus.post(new RegisterSpawnPlacementsEvent());
        modBus.post(new RegisterPayloadHandlersEvent());
        Map<ModelLayerLocation, Supplier<LayerDefinition>> layers = new LinkedHashMap<>();
        modBus.post(new EntityRenderersEvent.RegisterLayerDefinitions(layers));
        Map<EntityType<?>, EntityRendererProvider<?>> renderers = new LinkedHashMap<>();
        modBus.post(new EntityRenderersEvent.RegisterRenderers(renderers));
        server.client().createRenderers(layers, renderers);

        // 3. Config, lang and the data the levels need.
        try {
            Path configDir = Files.createDirectories(gameDir.resolve("config"));
            for (ModConfig config : container.getConfigs()) {
                // Every config type is read from the game's config folder; the loader keeps server
                // configs per world, in its serverconfig folder.
                config.getSpec().loadFrom(configDir.resolve(config.getFileName()));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Map<ResourceLocation, JsonObject> dimensions = new LinkedHashMap<>();
        Map<ResourceLocation, JsonObject> dimensionTypes = new LinkedHashMap<>();
        Registry<DamageType> damageTypes = server.registryAccess().add(Registries.DAMAGE_TYPE);
        for (Path root : roots) {
            for (String name : names(root)) {
                String[] parts = name.split("/", 4);
                if (parts.length < 4 || !parts[3].endsWith(".json")) continue;
                ResourceLocation id = ResourceLocation.fromNamespaceAndPath(parts[1],
                        parts[3].substring(0, parts[3].length() - ".json".length()));
                if (parts[0].equals("assets") && parts[2].equals("lang") && parts[3].equals("en_us.json")) {
                    Map<String, String> translations = new LinkedHashMap<>();
                    json(root, name).entrySet().forEach(e -> translations.put(e.getKey(), e.getValue().getAsString()));
                    Language.load(translations);
                } else if (parts[0].equals("data") && parts[2].equals("damage_type")) {
                    JsonObject type = json(root, name);
                    damageTypes.register(id, new DamageType(type.get("message_id").getAsString(),
                            type.get("exhaustion").getAsFloat()));
                } else if (parts[0].equals("data") && parts[2].equals("dimension")) {
                    dimensions.put(id, json(root, name));
                } else if (parts[0].equals("data") && parts[2].equals("dimension_type")) {
                    dimensionTypes.put(id, json(root, name));
                }
            }
        }

        // 4. The levels, the local player, the commands.
        ServerLevel overworld = new ServerLevel(server, Level.OVERWORLD, -64, 384, defaultLayers(-64));
        server.addLevel(overworld);
        Registry<DimensionType> types = server.registryAccess().add(Registries.DIMENSION_TYPE);
        for (Map.Entry<ResourceLocation, JsonObject> dimension : dimensions.entrySet()) {
            ResourceLocation typeId = ResourceLocation.parse(dimension.getValue().get("type").getAsString());
            JsonObject typeJson = dimensionTypes.get(typeId);
            if (typeJson == null) throw new IllegalStateException("Unknown dimension type " + typeId);
            DimensionType type = new DimensionType(typeJson.get("coordinate_scale").getAsDouble(),
                    typeJson.get("has_skylight").getAsBoolean(), typeJson.get("min_y").getAsInt(),
                    typeJson.get("height").getAsInt());
            types.register(typeId, type);
            ServerLevel level = new ServerLevel(server, ResourceKey.create(Registries.DIMENSION, dimension.getKey()),
                    type.minY(), type.height(), layers(dimension.getValue(), type.minY()));
            level.setDimensionType(type);
            server.addLevel(level);
            LOGGER.info("Prepared level {}", dimension.getKey());
        }
        ServerPlayer player = new ServerPlayer(server, overworld, "Player");
        player.permissionLevel = 4;
        player.setPos(0.5, 64.0, 0.5);
        overworld.addFreshEntity(player);
        server.setLocalPlayer(player);
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher()));
        LOGGER.info("Done: {} joined the game", "Player");
        return server;
    }

    /** The flat generator's layers of a dimension file, bottom up; without them, the default terrain. */
    private static List<BlockState> layers(JsonObject dimension, int minY) {
        JsonObject generator = dimension.getAsJsonObject("generator");
        JsonObject settings = generator == null ? null : generator.getAsJsonObject("settings");
        if (generator == null || !"minecraft:flat".equals(generator.get("type").getAsString())
                || settings == null || !settings.has("layers")) {
            return defaultLayers(minY);
        }
        List<BlockState> layers = new ArrayList<>();
        for (JsonElement element : settings.getAsJsonArray("layers")) {
            JsonObject layer = element.getAsJsonObject();
            ResourceLocation id = ResourceLocation.parse(layer.get("block").getAsString());
            Block block = BuiltInRegistries.BLOCK.get(id);
            if (block == null) throw new IllegalStateException("Unknown block " + id + " in a flat layer");
            layers.addAll(Collections.nCopies(layer.get("height").getAsInt(), block.defaultBlockState()));
        }
        return layers;
    }

    /** Bedrock at the bottom, stone, three dirt, and grass block at y = 63 (its top face at 64). */
    private static List<BlockState> defaultLayers(int minY) {
        List<BlockState> layers = new ArrayList<>();
        layers.add(Blocks.BEDROCK.defaultBlockState());
        layers.addAll(Collections.nCopies(59 - minY, Blocks.STONE.defaultBlockState()));
        layers.addAll(Collections.nCopies(3, Blocks.DIRT.defaultBlockState()));
        layers.add(Blocks.GRASS_BLOCK.defaultBlockState());
        return layers;
    }

    /** Registers a subscriber's static @SubscribeEvent methods: mod-bus events on the mod bus, others on NeoForge's. */
    private static void registerSubscriber(Class<?> c, IEventBus modBus) {
        for (Method method : c.getDeclaredMethods()) {
            SubscribeEvent subscribe = method.getAnnotation(SubscribeEvent.class);
            if (subscribe == null || !Modifier.isStatic(method.getModifiers()) || method.getParameterCount() != 1) {
                continue;
            }
            Class<? extends Event> type = method.getParameterTypes()[0].asSubclass(Event.class);
            method.setAccessible(true);
            boolean modEvent = IModBusEvent.class.isAssignableFrom(type);
            Consumer<?> listener = addListener(modEvent ? modBus : NeoForge.EVENT_BUS, subscribe, type, method);
            if (!modEvent) GAME_LISTENERS.add(listener);
        }
    }

    private static <T extends Event> Consumer<T> addListener(IEventBus bus, SubscribeEvent subscribe, Class<T> type,
            Method method) {
        Consumer<T> listener = event -> {
            try {
                method.invoke(null, event);
            } catch (InvocationTargetException e) {
                throw rethrow(e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        };
        bus.addListener(subscribe.priority(), subscribe.receiveCanceled(), type, listener);
        return listener;
    }

    private static RuntimeException rethrow(Throwable t) {
        if (t instanceof RuntimeException e) throw e;
        if (t instanceof Error e) throw e;
        throw new IllegalStateException(t);
    }

    /** The class-path folders and jars that hold a mod (a META-INF/neoforge.mods.toml), as the loader finds them. */
    private static List<Path> modRoots() {
        List<Path> roots = new ArrayList<>();
        try {
            // Only the class path is searched; the loader also reads mod jars from the game's mods
            // folder.
            for (URL url : Collections.list(Main.class.getClassLoader().getResources(MODS_TOML))) {
                if (url.getProtocol().equals("jar")) {
                    String file = url.getFile();
                    Path jar = Path.of(new URL(file.substring(0, file.indexOf("!/"))).toURI());
                    roots.add(FileSystems.newFileSystem(jar).getPath("/"));
                } else {
                    roots.add(Path.of(url.toURI()).getParent().getParent());
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return roots;
    }

    /** The files under a root, as '/'-separated relative names, sorted. */
    private static List<String> names(Path root) {
        try (Stream<Path> files = Files.walk(root)) {
            return files.filter(Files::isRegularFile)
                    .map(p -> root.relativize(p).toString().replace(p.getFileSystem().getSeparator(), "/"))
                    .sorted().toList();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The classes under a root whose class file names the descriptor (prefix), loaded without initializing. */
    private static List<Class<?>> annotatedClasses(Path root, String descriptor) {
        byte[] marker = descriptor.getBytes(StandardCharsets.UTF_8);
        List<Class<?>> classes = new ArrayList<>();
        for (String name : names(root)) {
            if (!name.endsWith(".class") || name.endsWith("module-info.class") || name.endsWith("package-info.class")) {
                continue;
            }
            try {
                if (!contains(Files.readAllBytes(root.resolve(name)), marker)) continue;
                String className = name.substring(0, name.length() - ".class".length()).replace('/', '.');
                classes.add(Class.forName(className, false, Main.class.getClassLoader()));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        return classes;
    }

    private static boolean contains(byte[] bytes, byte[] marker) {
        outer:
        for (int i = 0; i + marker.length <= bytes.length; i++) {
            for (int j = 0; j < marker.length; j++) {
                if (bytes[i + j] != marker[j]) continue outer;
            }
            return true;
        }
        return false;
    }

    private static JsonObject json(Path root, String name) {
        try (BufferedReader in = Files.newBufferedReader(root.resolve(name), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
