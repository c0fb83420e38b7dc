// Stand-in for Minecraft's EntityRenderer (host engine, not served here): only what this mod calls.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LightLayer;

/** Draws an entity; the stand-in's base renderer draws nothing (no shadow, no name tag). */
public abstract class EntityRenderer<T extends Entity> {
    protected final EntityRenderDispatcher entityRenderDispatcher;
    protected float shadowRadius;

    protected EntityRenderer(EntityRendererProvider.Context context) {
        this.entityRenderDispatcher = context.getEntityRenderDispatcher();
    }

    public void render(T entity, float yaw, float partialTick, PoseStack pose, MultiBufferSource buffers,
            int packedLight) {
    }

    public abstract ResourceLocation getTextureLocation(T entity);

    protected int getBlockLightLevel(T entity, BlockPos pos) {
        return entity.level().getBrightness(LightLayer.BLOCK, pos);
    }

    protected boolean shouldShowName(T entity) {
        return false;
    }

    protected void renderNameTag(T entity, Component name, PoseStack pose, MultiBufferSource buffers, int packedLight,
            float partialTick) {
    }
}
