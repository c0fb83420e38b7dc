/*
 * Serves every projectile entity from one class, configured per entity type by constructor
 * arguments instead of subclasses. Each frame it pushes a pose, orients the model by the Spin
 * mode, flips and scales it, then draws the baked simple model. selfLit drives both
 * getBlockLightLevel and the light given to the draw call, and UPRIGHT spin also turns on a ground
 * shadow.
 */
package com.garletra.disastermod.client.renderer;

import com.garletra.disastermod.client.model.ProjectileModels;
import com.garletra.disastermod.entity.projectile.ModProjectile;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * Shared renderer for the mod's projectiles. The only per-projectile decisions
 * are which model, texture, scale and spin behaviour, and whether it is drawn
 * fullbright.
 */
@OnlyIn(Dist.CLIENT)
public class ProjectileRenderer extends EntityRenderer<ModProjectile> {
	/** How the model is rotated while rendering. */
	public enum Spin {
		/**
		 * NONE and ROLL face the flight direction, ROLL adding a spin about it; TUMBLE ignores
		 * heading and rotates by age; UPRIGHT applies no rotation.
		 */
		NONE, ROLL, TUMBLE, UPRIGHT
	}

	private final ProjectileModels.Simple model;
	private final ResourceLocation texture;
	private final Spin spin;
	private final float scale;
	private final boolean selfLit;

	public ProjectileRenderer(EntityRendererProvider.Context ctx, ModelLayerLocation layer,
			ResourceLocation texture, Spin spin, float scale, boolean selfLit) {
		super(ctx);
		this.model = new ProjectileModels.Simple(ctx.bakeLayer(layer));
		this.texture = texture;
		this.spin = spin;
		this.scale = scale;
		this.selfLit = selfLit;
		// Upright models sit on the ground and get a contact shadow.
		this.shadowRadius = spin == Spin.UPRIGHT ? 0.4f : 0.0f;
	}

	@Override
	protected int getBlockLightLevel(ModProjectile entity, BlockPos pos) {
		// Self-lit projectiles report maximum block light; the rest fall back to the world's light
		// at their position.
		return selfLit ? 15 : super.getBlockLightLevel(entity, pos);
	}

	@Override
	public void render(ModProjectile entity, float yaw, float partialTick, PoseStack pose,
			MultiBufferSource buffers, int packedLight) {
		pose.pushPose();
		// Including partialTick keeps the tumble and roll angles continuous between ticks.
		float age = entity.tickCount + partialTick;
		switch (spin) {
			case TUMBLE -> {
				pose.mulPose(Axis.YP.rotationDegrees(age * 11.0f));
				pose.mulPose(Axis.XP.rotationDegrees(age * 17.0f));
				pose.mulPose(Axis.ZP.rotationDegrees(age * 7.0f));
			}
			case UPRIGHT -> { /* keep the model's own vertical orientation */ }
			default -> {
				// Face the direction of flight using the interpolated yaw and pitch.
				pose.mulPose(Axis.YP.rotationDegrees(
						Mth.rotLerp(partialTick, entity.yRotO, entity.getYRot()) - 180.0f));
				// rotLerp takes the shorter way round the wrap, so a yaw moving from 179 to −179
				// degrees blends through 180 instead of sweeping back past 0.
				pose.mulPose(Axis.XP.rotationDegrees(
						-Mth.rotLerp(partialTick, entity.xRotO, entity.getXRot())));
				if (spin == Spin.ROLL) {
					// At 25 degrees per tick the projectile makes a full turn every 14.4 ticks.
					pose.mulPose(Axis.ZP.rotationDegrees(age * 25.0f));
				}
			}
		}
		// The negative x and y scale turn the model's y-down modelling space the right way up, as
		// in MeteorRenderer; values such as 0.060 shrink it to projectile size.
		pose.scale(-scale, -scale, scale);
		VertexConsumer buffer = buffers.getBuffer(model.renderType(texture));
		// 0xF000F0 maxes both sky and block light, whereas packedLight for a self-lit projectile
		// only has its block part raised.
		model.renderToBuffer(pose, buffer, selfLit ? 0xF000F0 : packedLight,
				OverlayTexture.NO_OVERLAY, 0xFFFFFFFF);
		pose.popPose();
		// Called after popPose so the base renderer works in the unrotated, unscaled entity pose.
		super.render(entity, yaw, partialTick, pose, buffers, packedLight);
	}

	@Override
	public ResourceLocation getTextureLocation(ModProjectile entity) {
		return texture;
	}
}
