/*
 * Draws a meteor entity twice per frame from one baked MeteorModel: first as a solid mesh under
 * the passed-in light, then slightly enlarged in a translucent render type at full brightness with
 * a warm tint, forming a glowing shell. Both passes share one pushed pose that is flipped, scaled
 * by the entity's size and turned on three axes by its age, so the shell tumbles with the body.
 * The variant picks both the texture and the shell tint.
 */
package com.garletra.disastermod.client.renderer;

import com.garletra.disastermod.client.ClientSetup;
import com.garletra.disastermod.client.model.MeteorModel;
import com.garletra.disastermod.entity.MeteorEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FastColor;
import net.minecraft.util.Mth;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * Renders the tumbling meteor or volcanic bomb at the entity's size, with a
 * pulsing ember glow, always fully self-lit.
 */
@OnlyIn(Dist.CLIENT)
public class MeteorRenderer extends EntityRenderer<MeteorEntity> {
	private static final ResourceLocation METEOR_TEXTURE =
			ResourceLocation.fromNamespaceAndPath("groszkowomod", "textures/entity/meteor.png");
	private static final ResourceLocation BOMB_TEXTURE =
			ResourceLocation.fromNamespaceAndPath("groszkowomod", "textures/entity/volcanic_bomb.png");

	private final MeteorModel model;

	public MeteorRenderer(EntityRendererProvider.Context ctx) {
		super(ctx);
		// bakeLayer only works because ClientSetup.registerLayers registers METEOR_LAYER.
		this.model = new MeteorModel(ctx.bakeLayer(ClientSetup.METEOR_LAYER));
		this.shadowRadius = 0.0f;
	}

	@Override
	protected int getBlockLightLevel(MeteorEntity entity, BlockPos pos) {
		// Reporting maximum block light makes the packedLight handed to render bright regardless
		// of surroundings, so the solid pass is lit as well.
		return 15;
	}

	@Override
	public void render(MeteorEntity entity, float yaw, float partialTick, PoseStack pose,
			MultiBufferSource buffers, int packedLight) {
		pose.pushPose();
		// Adding partialTick keeps rotation smooth between ticks; tickCount 10 at partialTick 0.5
		// gives a yaw of 10.5 × 7.3 = 76.65 degrees.
		float age = entity.tickCount + partialTick;
		float size = entity.getSize();
		// Flip the model into entity space, scale it by size and raise it slightly.
		pose.scale(-size, -size, size);
		pose.translate(0.0, -0.35, 0.0);
		// Constant tumble on all three axes.
		pose.mulPose(Axis.YP.rotationDegrees(age * 7.3f));
		pose.mulPose(Axis.XP.rotationDegrees(age * 5.1f));
		pose.mulPose(Axis.ZP.rotationDegrees(age * 3.7f));

		ResourceLocation texture = getTextureLocation(entity);
		VertexConsumer solid = buffers.getBuffer(model.renderType(texture));
		model.renderToBuffer(pose, solid, packedLight, OverlayTexture.NO_OVERLAY, 0xFFFFFFFF);

		// Fire aura: the same mesh, slightly inflated with a pulsing size, drawn
		// translucent and fullbright with a warm tint.
		float pulse = 1.06f + Mth.sin(age * 0.5f) * 0.04f;
		// Since sine stays within ±1, pulse runs from 1.02 to 1.10, and it multiplies the already
		// size-scaled pose, so the shell is 2 to 10 percent larger than the body.
		pose.scale(pulse, pulse, pulse);
		VertexConsumer glow = buffers.getBuffer(RenderType.entityTranslucent(texture));
		boolean bomb = entity.getVariant() == MeteorEntity.Variant.VOLCANIC_BOMB;
		// 0xF000F0 is maximum sky and block light; the ARGB tint has alpha 0.35, so the shell is
		// mostly see-through, and bombs are redder (green 0.45, blue 0.15) than meteors (0.65,
		// 0.3).
		model.renderToBuffer(pose, glow, 0xF000F0, OverlayTexture.NO_OVERLAY,
				FastColor.ARGB32.colorFromFloat(0.35f, 1.0f, bomb ? 0.45f : 0.65f, bomb ? 0.15f : 0.3f));

		// Popping first keeps the flip, size scale and tumble away from whatever the base renderer
		// draws, such as a name tag.
		pose.popPose();
		super.render(entity, yaw, partialTick, pose, buffers, packedLight);
	}

	@Override
	public ResourceLocation getTextureLocation(MeteorEntity entity) {
		return entity.getVariant() == MeteorEntity.Variant.VOLCANIC_BOMB ? BOMB_TEXTURE : METEOR_TEXTURE;
	}
}
