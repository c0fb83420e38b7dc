// Stand-in for Minecraft's Minecraft (host engine, not served here): only what this mod calls.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;
import javax.annotation.Nullable;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.LayerDefinitions;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * The integrated client, in the server's process: its player is the server's local player, it is never
 * paused, and it ticks after each server tick (queued work, ClientTickEvent.Post, then one frame's viewport
 * events). The results of the last frame are kept in the public fields below.
 */
public class Minecraft {
    /** The view distance of 12 chunks, and the vanilla fog start and colour the stand-in uses. */
    private static final float FOG_END = 192.0F;
    private static final float FOG_START = 172.8F;
    private static final float[] FOG_COLOR = {0.75F, 0.85F, 1.0F};
    @Nullable
    private static Minecraft instance;

    @Nullable
    public Player player;
    private final ClientPacketListener connection;
    private final Camera camera = new Camera();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher(camera);
    private EntityModelSet entityModels = new EntityModelSet(Map.of());
    private final List<Runnable> tasks = new ArrayList<>();
    /** Stand-in internals: the last frame's camera angles and fog, and the client ticks run. */
    public float cameraYaw;
    public float cameraPitch;
    public float cameraRoll;
    public float fogStart = FOG_START;
    public float fogEnd = FOG_END;
    public float fogRed = FOG_COLOR[0];
    public float fogGreen = FOG_COLOR[1];
    public float fogBlue = FOG_COLOR[2];
    public int clientTicks;

    /** Stand-in internal: the client of that server; it becomes the instance. */
    public Minecraft(MinecraftServer server) {
        this.connection = new ClientPacketListener(server);
        instance = this;
    }

    @Nullable
    public static Minecraft getInstance() {
        return instance;
    }

    public boolean isPaused() {
        return false;
    }

    @Nullable
    public ClientPacketListener getConnection() {
        return connection;
    }

    public EntityRenderDispatcher getEntityRenderDispatcher() {
        return entityRenderDispatcher;
    }

    public EntityModelSet getEntityModels() {
        return entityModels;
    }

    /** Stand-in internal: the local player joins; the camera follows it. */
    public void setLocalPlayer(Player player) {
        this.player = player;
        camera.setEntity(player);
    }

    /** Runs the task on the client thread at its next tick. */
    public CompletableFuture<Void> submit(Runnable task) {
        CompletableFuture<Void> done = new CompletableFuture<>();
        tasks.add(() -> {
            task.run();
            done.complete(null);
        });
        return done;
    }

    /**
     * Stand-in internal: bakes the vanilla layers and the registered ones, then builds every registered
     * renderer once (a renderer baking an unregistered layer throws).
     */
    public void createRenderers(Map<ModelLayerLocation, Supplier<LayerDefinition>> layers,
            Map<EntityType<?>, EntityRendererProvider<?>> providers) {
        Map<ModelLayerLocation, LayerDefinition> roots = new LinkedHashMap<>(LayerDefinitions.createRoots());
        layers.forEach((location, definition) -> roots.put(location, definition.get()));
        entityModels = new EntityModelSet(roots);
        EntityRendererProvider.Context context = new EntityRendererProvider.Context(entityRenderDispatcher, entityModels);
        entityRenderDispatcher.renderers.clear();
        providers.forEach((type, provider) -> entityRenderDispatcher.renderers.put(type, provider.create(context)));
    }

    /** Stand-in internal: one client tick, then one frame's viewport events. */
    public void tick() {
        List<Runnable> queued = new ArrayList<>(tasks);
        tasks.clear();
        queued.forEach(Runnable::run);
        clientTicks++;
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        if (player == null) return;
        ViewportEvent.ComputeCameraAngles angles = NeoForge.EVENT_BUS.post(
                new ViewportEvent.ComputeCameraAngles(camera, 0.0, player.getYRot(), player.getXRot(), 0.0F));
        cameraYaw = angles.getYaw();
        cameraPitch = angles.getPitch();
        cameraRoll = angles.getRoll();
        ViewportEvent.RenderFog fog = NeoForge.EVENT_BUS.post(new ViewportEvent.RenderFog(camera, 0.0, FOG_START, FOG_END));
        fogStart = fog.isCanceled() ? fog.getNearPlaneDistance() : FOG_START;
        fogEnd = fog.isCanceled() ? fog.getFarPlaneDistance() : FOG_END;
        ViewportEvent.ComputeFogColor color = NeoForge.EVENT_BUS.post(
                new ViewportEvent.ComputeFogColor(camera, 0.0, FOG_COLOR[0], FOG_COLOR[1], FOG_COLOR[2]));
        fogRed = color.getRed();
        fogGreen = color.getGreen();
        fogBlue = color.getBlue();
    }
}
