/*
 * createLayer adds six boxes straight under the root, each at PartPose.ZERO, so every box
 * coordinate is in the model's own space; the constructor keeps the baked root and renderToBuffer
 * draws it whole. setupAnim is empty, so the limbs never swing and the pose is the same every
 * frame.
 */
package com.garletra.disastermod.client.model;

import com.garletra.disastermod.entity.shapeshifter.ShapeshifterEntity;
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
 * The shapeshifter's true form: a gaunt humanoid with long arms, feet at y = 24 as the mob renderer
 * expects, about two blocks tall. Static; the renderer scales it by the entity's render scale.
 */
@OnlyIn(Dist.CLIENT)
public class ShapeshifterModel extends EntityModel<ShapeshifterEntity> {
    private final ModelPart root;

    public ShapeshifterModel(ModelPart root) {
        this.root = root;
    }

    /**
     * Height runs from the head top at y = -10 to the feet at 10 + 14 = 24, which is 34 units,
     * about 2.1 blocks.
     */
    public static LayerDefinition createLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        // The head spans y -10 to -2, ending where the body starts.
        root.addOrReplaceChild("head", CubeListBuilder.create().texOffs(0, 0)
                .addBox(-4.0F, -10.0F, -4.0F, 8.0F, 8.0F, 8.0F), PartPose.ZERO);
        root.addOrReplaceChild("body", CubeListBuilder.create().texOffs(16, 16)
                .addBox(-4.0F, -2.0F, -2.0F, 8.0F, 12.0F, 4.0F), PartPose.ZERO);
        // The arms hang from y -2 to 16, six units below the body's bottom at 10, and sit just
        // outside its sides at x = -4 and 4.
        root.addOrReplaceChild("right_arm", CubeListBuilder.create().texOffs(40, 16)
                .addBox(-7.0F, -2.0F, -1.5F, 3.0F, 18.0F, 3.0F), PartPose.ZERO);
        // Same texOffs as the right arm, so both arms share one texture region.
        root.addOrReplaceChild("left_arm", CubeListBuilder.create().texOffs(40, 16)
                .addBox(4.0F, -2.0F, -1.5F, 3.0F, 18.0F, 3.0F), PartPose.ZERO);
        // The legs span x -3.5 to -0.5 and 0.5 to 3.5, leaving a one-unit gap between them, and
        // run from y 10 to 24.
        root.addOrReplaceChild("right_leg", CubeListBuilder.create().texOffs(0, 16)
                .addBox(-3.5F, 10.0F, -1.5F, 3.0F, 14.0F, 3.0F), PartPose.ZERO);
        root.addOrReplaceChild("left_leg", CubeListBuilder.create().texOffs(0, 16)
                .addBox(0.5F, 10.0F, -1.5F, 3.0F, 14.0F, 3.0F), PartPose.ZERO);
        return LayerDefinition.create(mesh, 64, 64);
    }

    @Override
    public void setupAnim(ShapeshifterEntity entity, float limbSwing, float limbSwingAmount, float ageInTicks,
                          float netHeadYaw, float headPitch) {
    }

    @Override
    public void renderToBuffer(PoseStack pose, VertexConsumer buffer, int packedLight, int packedOverlay, int color) {
        root.render(pose, buffer, packedLight, packedOverlay, color);
    }
}
