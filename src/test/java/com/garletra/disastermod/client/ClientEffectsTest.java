/*
 * Drives screen-effect packets through the booted test server and checks their result on the
 * client's camera roll, camera yaw and fog fields, one tick after sending. Shake and fog run side
 * by side, each with its own countdown, and a CLEAR packet resets both to the defaults these tests
 * read back: zero roll, the player's own yaw, fog end 192 and fog red 0.75. Two further tests
 * check the client's renderer and model-layer registrations and the tornado renderer's face
 * winding, by recording the vertices it emits.
 */
package com.garletra.disastermod.client;

import static com.garletra.disastermod.TestServer.overworld;
import static com.garletra.disastermod.TestServer.player;
import static com.garletra.disastermod.TestServer.ticks;
import static com.garletra.disastermod.network.ScreenEffectPacket.Effect.BLIZZARD_FOG;
import static com.garletra.disastermod.network.ScreenEffectPacket.Effect.CLEAR;
import static com.garletra.disastermod.network.ScreenEffectPacket.Effect.HEAT_HAZE;
import static com.garletra.disastermod.network.ScreenEffectPacket.Effect.SHAKE;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garletra.disastermod.TestServer;
import com.garletra.disastermod.entity.TornadoEntity;
import com.garletra.disastermod.network.ModNetwork;
import com.garletra.disastermod.network.ScreenEffectPacket;
import com.garletra.disastermod.registry.ModEntities;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ClientEffectsTest {
    /**
     * Field initializers run in declaration order, so this one must stay above mc for the boot to
     * happen before the client instance is fetched.
     */
    private final Object server = TestServer.get(); // boots the client before it is read below
    private final Minecraft mc = Minecraft.getInstance();

    @AfterEach
    void clear() {
        send(CLEAR, 0, 0);
        ticks(1);
    }

    private static void send(ScreenEffectPacket.Effect effect, float intensity, int duration) {
        ModNetwork.toPlayer(player(), new ScreenEffectPacket(effect, intensity, duration));
    }

    @Test
    void shakeAndFogPacketsReachCameraAndFogUntilCleared() {
        send(SHAKE, 1.0F, 40);
        // Sent to a point rather than to the player: the point lies within 16 blocks of the
        // player, so the fog arrives alongside the shake.
        ModNetwork.aroundPoint(overworld(), 0.5, 64, 0.5, 16, new ScreenEffectPacket(BLIZZARD_FOG, 1.0F, 40));
        ticks(1);
        assertNotEquals(0.0F, mc.cameraRoll);
        // These are the values the fog code gives for a full-intensity blizzard; a change to its
        // formula changes these literals.
        assertEquals(23.04F, mc.fogEnd, 1e-3);
        assertEquals(5.76F, mc.fogStart, 1e-3);
        assertEquals(0.86F, mc.fogRed, 1e-4);
        send(CLEAR, 0, 0);
        ticks(1);
        assertEquals(0.0F, mc.cameraRoll);
        assertEquals(player().getYRot(), mc.cameraYaw);
        assertEquals(192.0F, mc.fogEnd);
        assertEquals(0.75F, mc.fogRed);
    }

    @Test
    void effectsReachOnlyNearbyPlayersMergeOrReplaceAndCountDown() {
        // The point is thousands of blocks from the player, so the packet must not reach it and
        // the fog stays at its default end of 192.
        ModNetwork.aroundPoint(overworld(), 7000, 64, 7000, 16, new ScreenEffectPacket(BLIZZARD_FOG, 1.0F, 40));
        ticks(1);
        assertEquals(192.0F, mc.fogEnd);
        send(SHAKE, 1.0F, 30);
        send(SHAKE, 0.1F, 2); // a weaker, shorter shake keeps the running one
        send(BLIZZARD_FOG, 1.0F, 40);
        send(HEAT_HAZE, 0.5F, 3); // a new fog replaces the running one
        // Two ticks into the three-tick heat haze, so the haze values at half intensity are read,
        // not the blizzard's.
        ticks(2);
        assertEquals(148.8F, mc.fogEnd, 1e-3);
        assertEquals(37.2F, mc.fogStart, 1e-3);
        assertEquals(0.585F, mc.fogRed, 1e-4);
        // Tick three ends the haze, and the fog returns to its default instead of resuming the
        // replaced blizzard.
        ticks(1);
        assertEquals(192.0F, mc.fogEnd);
        ticks(5);
        // Eight ticks in, well past the weaker shake's two, so the 30-tick shake is still running.
        assertNotEquals(0.0F, mc.cameraRoll);
        // Thirty ticks in total: the kept shake has now run out.
        ticks(22);
        assertEquals(0.0F, mc.cameraRoll);
    }

    @Test
    void everyEntityTypeHasARendererAndEveryLayerIsRegistered() throws IllegalAccessException {
        // Every registered entity type needs a renderer; the assertion message names the type that
        // lacks one.
        for (var type : ModEntities.ENTITIES.getEntries()) {
            assertNotNull(mc.getEntityRenderDispatcher().renderers.get(type.get()), type.getId().toString());
        }
        // Each public ModelLayerLocation field of ClientSetup is read as a static field and must
        // have a registered model root.
        for (Field field : ClientSetup.class.getFields()) {
            if (field.getType() == ModelLayerLocation.class) {
                assertTrue(mc.getEntityModels().roots().containsKey(field.get(null)), field.getName());
            }
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    void theTornadoShellsFaceOutwardSoTheNearWallIsDrawn() {
        // A funnel at the world origin, so its axis is the vertical line through x = 0, z = 0.
        TornadoEntity funnel = new TornadoEntity(overworld(), Vec3.ZERO, BlockPos.ZERO, 16, 100);
        funnel.setStrength(1.0F);
        List<Vector3f> corners = new ArrayList<>();
        // Records only vertex positions; every render type is routed to this one recorder below.
        VertexConsumer recorder = new VertexConsumer() {
            @Override
            public VertexConsumer addVertex(Matrix4f pose, float x, float y, float z) {
                corners.add(new Vector3f(x, y, z));
                return this;
            }
        };
        ((EntityRenderer<TornadoEntity>) mc.getEntityRenderDispatcher().renderers.get(ModEntities.TORNADO.get()))
                .render(funnel, 0.0F, 0.0F, new PoseStack(), type -> recorder, 0);
        Vector3f a = corners.get(0), b = corners.get(1), c = corners.get(2);
        // Seen from outside, the first quad winds counter-clockwise: its normal points away from the axis.
        Vector3f normal = new Vector3f(b).sub(a).cross(new Vector3f(c).sub(a));
        // (a.x + c.x, 0, a.z + c.z) is twice the horizontal midpoint of two corners of the quad,
        // pointing from the axis outward; a positive dot product means the normal faces out, so
        // the near wall is not culled.
        assertTrue(normal.dot(new Vector3f(a.x + c.x, 0.0F, a.z + c.z)) > 0.0F, corners.subList(0, 4).toString());
    }
}
