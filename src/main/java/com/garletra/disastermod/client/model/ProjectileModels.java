package com.garletra.disastermod.client.model;

import com.garletra.disastermod.entity.projectile.ModProjectile;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * Layer definitions of the projectiles, each one part of a few boxes, and the model that draws
 * them. ProjectileRenderer scales these by 0.06 to 0.09 on top of the model's own 1/16, so one
 * unit here is a few thousandths of a block: a projectile about half a block long is about a
 * hundred units. Flying ones lie along z with the tip at -z; the mine stands on y = 0 with its
 * top toward -y (the renderer flips y).
 */
@OnlyIn(Dist.CLIENT)
public final class ProjectileModels {
	private ProjectileModels() {}

	/** Draws a baked projectile layer as is; the renderer does all the motion. */
	public static class Simple extends EntityModel<ModProjectile> {
		private final ModelPart root;

		public Simple(ModelPart root) {
			this.root = root;
		}

		@Override
		public void setupAnim(ModProjectile entity, float limbSwing, float limbSwingAmount, float ageInTicks,
				float netHeadYaw, float headPitch) {
		}

		@Override
		public void renderToBuffer(PoseStack pose, VertexConsumer buffer, int packedLight, int packedOverlay,
				int color) {
			root.render(pose, buffer, packedLight, packedOverlay, color);
		}
	}

	/** Thin shaft, square head and a cross of fletching: about 0.5 blocks long. */
	public static LayerDefinition tempestArrow() {
		return single(CubeListBuilder.create()
				.addBox(-4.0f, -4.0f, -64.0f, 8.0f, 8.0f, 128.0f)
				.addBox(-8.0f, -8.0f, -80.0f, 16.0f, 16.0f, 16.0f)
				.addBox(-16.0f, -1.0f, 32.0f, 32.0f, 2.0f, 32.0f)
				.addBox(-1.0f, -16.0f, 32.0f, 2.0f, 32.0f, 32.0f));
	}

	/** A thick bolt with a broad head: about 0.6 blocks long. */
	public static LayerDefinition siegeBolt() {
		return single(CubeListBuilder.create()
				.addBox(-6.0f, -6.0f, -64.0f, 12.0f, 12.0f, 128.0f)
				.addBox(-12.0f, -12.0f, -84.0f, 24.0f, 24.0f, 20.0f)
				.addBox(-14.0f, -1.0f, 44.0f, 28.0f, 2.0f, 20.0f));
	}

	/** Body, nose cone and four fins: about 0.65 blocks long. */
	public static LayerDefinition rocket() {
		return single(CubeListBuilder.create()
				.addBox(-12.0f, -12.0f, -48.0f, 24.0f, 24.0f, 96.0f)
				.addBox(-8.0f, -8.0f, -64.0f, 16.0f, 16.0f, 16.0f)
				.addBox(-24.0f, -2.0f, 32.0f, 48.0f, 4.0f, 16.0f)
				.addBox(-2.0f, -24.0f, 32.0f, 4.0f, 48.0f, 16.0f));
	}

	/** Egg-shaped body with a fuse cap and lever: about 0.3 blocks across. */
	public static LayerDefinition grenade() {
		return single(CubeListBuilder.create()
				.addBox(-32.0f, -40.0f, -32.0f, 64.0f, 80.0f, 64.0f)
				.addBox(-12.0f, -56.0f, -12.0f, 24.0f, 16.0f, 24.0f)
				.addBox(12.0f, -52.0f, -4.0f, 8.0f, 40.0f, 8.0f));
	}

	/** A narrow slug with a tapered tip: about 0.5 blocks long. */
	public static LayerDefinition railgunSlug() {
		return single(CubeListBuilder.create()
				.addBox(-8.0f, -8.0f, -40.0f, 16.0f, 16.0f, 80.0f)
				.addBox(-4.0f, -4.0f, -52.0f, 8.0f, 8.0f, 12.0f));
	}

	/** A crystal chunk with spikes on three sides: about 0.4 blocks across. */
	public static LayerDefinition meteorShard() {
		return single(CubeListBuilder.create()
				.addBox(-32.0f, -32.0f, -32.0f, 64.0f, 64.0f, 64.0f)
				.addBox(-8.0f, -56.0f, -8.0f, 16.0f, 24.0f, 16.0f)
				.addBox(32.0f, -8.0f, -8.0f, 24.0f, 16.0f, 16.0f)
				.addBox(-8.0f, -8.0f, 32.0f, 16.0f, 16.0f, 24.0f));
	}

	/** A flat disc with a dome and a sensor stub on top: about 0.45 blocks wide. */
	public static LayerDefinition proximityMine() {
		return single(CubeListBuilder.create()
				.addBox(-52.0f, -24.0f, -52.0f, 104.0f, 24.0f, 104.0f)
				.addBox(-24.0f, -40.0f, -24.0f, 48.0f, 16.0f, 48.0f)
				.addBox(-4.0f, -56.0f, -4.0f, 8.0f, 16.0f, 8.0f));
	}

	private static LayerDefinition single(CubeListBuilder cubes) {
		MeshDefinition mesh = new MeshDefinition();
		mesh.getRoot().addOrReplaceChild("body", cubes, PartPose.ZERO);
		return LayerDefinition.create(mesh, 64, 32);
	}
}
