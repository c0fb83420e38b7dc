/*
 * Draws a tornado funnel again on every frame from the entity's strength, funnel height, radius
 * profile and age. render skips near-zero strength and otherwise draws SHELLS nested shells into
 * one translucent buffer. Each shell varies in scale, alpha, spin speed and grey. drawShell stacks
 * SEGMENTS rings from the base to the funnel height, sizing each ring with radiusAt, shifting it
 * sideways with a wobble and fading the top. It joins neighbouring rings with SIDES quads emitted
 * through vertex. The block light is raised to a minimum so the funnel stays visible in the dark.
 */
package com.garletra.disastermod.client.renderer;

import com.garletra.disastermod.entity.TornadoEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

import org.joml.Matrix4f;

/** Draws the tornado as nested translucent cones, rebuilt from the entity's radius and the
 *  current time every frame. */
@OnlyIn(Dist.CLIENT)
public class TornadoRenderer extends EntityRenderer<TornadoEntity> {

    private static final ResourceLocation TEXTURE =
            ResourceLocation.fromNamespaceAndPath("groszkowomod", "textures/entity/tornado.png");

    /**
     * At most 3 × 22 × 20 = 1320 quads, or 5280 vertices, are emitted per tornado per frame.
     */
    private static final int SEGMENTS = 22;
    private static final int SIDES = 20;
    private static final int SHELLS = 3;

    public TornadoRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
        this.shadowRadius = 0.0F;
    }

    @Override
    protected int getBlockLightLevel(TornadoEntity entity, BlockPos pos) {
        // A floor of 4 keeps the funnel from turning black in unlit areas.
        return Math.max(4, super.getBlockLightLevel(entity, pos));
    }

    @Override
    public void render(TornadoEntity entity, float yaw, float partialTick, PoseStack pose,
                       MultiBufferSource buffers, int packedLight) {
        float strength = entity.getStrength();
        // Nothing is drawn while strength is at or below 0.01, not even the super.render call at
        // the end.
        if (strength <= 0.01F) return;

        float height = entity.getFunnelHeight();
        float time = entity.tickCount + partialTick;

        VertexConsumer buffer = buffers.getBuffer(RenderType.entityTranslucentCull(TEXTURE));
        pose.pushPose();

        // Outermost shell first; inner shells are smaller, fainter, darker and spin faster.
        for (int shell = 0; shell < SHELLS; shell++) {
            // At strength 1, shell 0 has scale 1.0, alpha 0.65, spin 0.22 rad per tick and grey
            // 0.62. Shell 2 has scale 0.56, alpha 0.416, spin 0.40 and grey 0.36.
            float shellScale = 1.0F - shell * 0.22F;
            float shellAlpha = (0.30F + strength * 0.35F) * (1.0F - shell * 0.18F);
            float spin = time * (0.22F + shell * 0.09F);
            float grey = 0.62F - shell * 0.13F;
            drawShell(pose, buffer, packedLight, entity, height, shellScale, shellAlpha, spin, grey, time);
        }

        pose.popPose();
        // super.render is still called so the base renderer can add its own extras, such as the
        // name tag.
        super.render(entity, yaw, partialTick, pose, buffers, packedLight);
    }

    private void drawShell(PoseStack pose, VertexConsumer buffer, int light, TornadoEntity entity,
                           float height, float shellScale, float alpha, float spin, float grey, float time) {
        Matrix4f matrix = pose.last().pose();
        PoseStack.Pose normal = pose.last();
        // For example, a height of 44 gives segments 2 blocks tall.
        float segHeight = height / SEGMENTS;

        for (int seg = 0; seg < SEGMENTS; seg++) {
            float y0 = seg * segHeight;
            float y1 = y0 + segHeight;
            // radiusAt is given the height above the base, so the funnel's shape comes from the
            // entity and each shell is a scaled copy of it.
            float r0 = entity.radiusAt(y0) * shellScale;
            float r1 = entity.radiusAt(y1) * shellScale;
            // Lean grows with height: zero at the base, full at the top.
            float wobble0 = Mth.sin(time * 0.09F + seg * 0.35F) * 0.35F * (seg / (float) SEGMENTS);
            // The upper ring uses seg + 1, the same value the next segment uses for its lower
            // ring, so the segments meet without gaps.
            float wobble1 = Mth.sin(time * 0.09F + (seg + 1) * 0.35F) * 0.35F * ((seg + 1) / (float) SEGMENTS);
            float wobbleZ0 = Mth.cos(time * 0.07F + seg * 0.31F) * 0.35F * (seg / (float) SEGMENTS);
            float wobbleZ1 = Mth.cos(time * 0.07F + (seg + 1) * 0.31F) * 0.35F * ((seg + 1) / (float) SEGMENTS);

            // Fade out over the top 30% of the segments.
            float topFade = 1.0F - Mth.clamp((seg - SEGMENTS * 0.7F) / (SEGMENTS * 0.3F), 0.0F, 1.0F);
            float vertexAlpha = alpha * topFade;
            // A segment that would be invisible is skipped entirely.
            if (vertexAlpha <= 0.01F) continue;

            float v0 = ((y0 * 0.25F) - time * 0.12F) % 1.0F; // texture scrolls over time
            // v1 is not wrapped, so each segment's texture span stays continuous; the texture
            // repeats once every 4 blocks of height.
            float v1 = v0 + segHeight * 0.25F;

            for (int side = 0; side < SIDES; side++) {
                // Adding spin turns the whole ring, and because spin grows with time the funnel
                // rotates.
                float angle0 = (float) (Math.PI * 2.0 * side / SIDES) + spin;
                float angle1 = (float) (Math.PI * 2.0 * (side + 1) / SIDES) + spin;
                float x00 = Mth.cos(angle0) * r0 + wobble0, z00 = Mth.sin(angle0) * r0 + wobbleZ0;
                float x10 = Mth.cos(angle1) * r0 + wobble0, z10 = Mth.sin(angle1) * r0 + wobbleZ0;
                float x01 = Mth.cos(angle0) * r1 + wobble1, z01 = Mth.sin(angle0) * r1 + wobbleZ1;
                float x11 = Mth.cos(angle1) * r1 + wobble1, z11 = Mth.sin(angle1) * r1 + wobbleZ1;
                // u runs from 0 to 1 once around the circumference.
                float u0 = side / (float) SIDES, u1 = (side + 1) / (float) SIDES;

                // One quad per side between the lower and upper ring, counter-clockwise seen from
                // outside, so the wall facing the camera is the one drawn.
                vertex(buffer, matrix, normal, x00, y0, z00, u0, v0, grey, vertexAlpha, light);
                vertex(buffer, matrix, normal, x01, y1, z01, u0, v1, grey, vertexAlpha, light);
                vertex(buffer, matrix, normal, x11, y1, z11, u1, v1, grey, vertexAlpha, light);
                vertex(buffer, matrix, normal, x10, y0, z10, u1, v0, grey, vertexAlpha, light);
            }
        }
    }

    private void vertex(VertexConsumer buffer, Matrix4f matrix, PoseStack.Pose normal,
                        float x, float y, float z, float u, float v, float grey, float alpha, int light) {
        // Lowering green and blue slightly gives the grey a warm tint. Every vertex gets the same
        // upward normal, so lighting does not change around the funnel.
        buffer.addVertex(matrix, x, y, z)
                .setColor(grey, grey * 0.96F, grey * 0.88F, alpha)
                .setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(light)
                .setNormal(normal, 0.0F, 1.0F, 0.0F);
    }

    @Override
    public ResourceLocation getTextureLocation(TornadoEntity entity) {
        return TEXTURE;
    }
}
