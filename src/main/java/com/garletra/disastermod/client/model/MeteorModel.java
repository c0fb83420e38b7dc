/*
 * createLayer bakes two unposed parts, a core cube and a set of lumps, into a layer on a 64 by 32
 * texture; the constructor takes the baked root, and renderToBuffer draws it each frame with the
 * light, overlay and colour it is given, since setupAnim changes nothing.
 */
package com.garletra.disastermod.client.model;

import com.garletra.disastermod.entity.MeteorEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * A lumpy rock centred on the origin, about one block across; MeteorRenderer scales it by the
 * entity's size and does all the motion itself.
 */
@OnlyIn(Dist.CLIENT)
public class MeteorModel extends EntityModel<MeteorEntity> {
	private final ModelPart root;

	public MeteorModel(ModelPart root) {
		this.root = root;
	}

	public static LayerDefinition createLayer() {
		MeshDefinition mesh = new MeshDefinition();
		PartDefinition root = mesh.getRoot();
		// The core spans -7 to 7 on each axis; each lump sits flush with one core face, the first
		// from y -10 to -7, the second from x 7 to 9 and the third from z -9 to -7.
		root.addOrReplaceChild("core", CubeListBuilder.create()
				.addBox(-7.0f, -7.0f, -7.0f, 14.0f, 14.0f, 14.0f), PartPose.ZERO);
		// Lumps poking out of three faces break up the cube outline.
		root.addOrReplaceChild("lumps", CubeListBuilder.create()
				.addBox(-4.0f, -10.0f, -4.0f, 8.0f, 3.0f, 8.0f)
				.addBox(7.0f, -3.0f, -4.0f, 2.0f, 7.0f, 7.0f)
				.addBox(-5.0f, -2.0f, -9.0f, 9.0f, 6.0f, 2.0f), PartPose.ZERO);
		// No texOffs is set, so every box maps from the texture's corner at 0, 0.
		return LayerDefinition.create(mesh, 64, 32);
	}

	@Override
	public void setupAnim(MeteorEntity entity, float limbSwing, float limbSwingAmount, float ageInTicks,
			float netHeadYaw, float headPitch) {
	}

	@Override
	public void renderToBuffer(PoseStack pose, VertexConsumer buffer, int packedLight, int packedOverlay, int color) {
		root.render(pose, buffer, packedLight, packedOverlay, color);
	}
}
