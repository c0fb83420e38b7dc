/*
 * Draws a shapeshifter in one of two ways, chosen each frame by whether the entity is disguised.
 * In its true form the renderer restores its own model and a shadow scaled to the entity, then
 * hands off to the MobRenderer pipeline, which calls scale and getTextureLocation. In disguise it
 * poses a wide or slim player model and draws it with a skin looked up by the disguise UUID in the
 * client's player list. If the player is not listed it uses the default skin for that UUID, and it
 * then draws the disguise name as a name tag. The shared model and shadow fields are rewritten on
 * every call, so each frame sets up the state it uses.
 */
package com.garletra.disastermod.client.renderer;

import com.garletra.disastermod.client.ClientSetup;
import com.garletra.disastermod.client.model.ShapeshifterModel;
import com.garletra.disastermod.entity.shapeshifter.ShapeshifterEntity;
import com.garletra.disastermod.entity.shapeshifter.ShapeshifterVariant;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * Default state: renders the shapeshifter model with its own skin, scaled by the entity's render
 * scale. Disguised state: draws the vanilla player model wearing the target's skin at the mob's
 * position, with the target's name above the head.
 */
@OnlyIn(Dist.CLIENT)
public class ShapeshifterRenderer extends MobRenderer<ShapeshifterEntity, ShapeshifterModel> {

    /**
     * getTextureLocation returns this for every variant except ELDER, which gets the texture
     * below.
     */
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("groszkowomod", "textures/entity/shapeshifter.png");
    private static final ResourceLocation ELDER_TEXTURE = ResourceLocation.fromNamespaceAndPath("groszkowomod", "textures/entity/shapeshifter_elder.png");

    /**
     * Both player models are baked once here and shared by every disguised entity this renderer
     * draws; the second constructor argument selects slim arms.
     */
    private final PlayerModel<ShapeshifterEntity> disguiseModel;
    private final PlayerModel<ShapeshifterEntity> disguiseModelSlim;
    private final ShapeshifterModel trueModel;

    public ShapeshifterRenderer(EntityRendererProvider.Context ctx) {
        super(ctx, new ShapeshifterModel(ctx.bakeLayer(ClientSetup.SHAPESHIFTER_LAYER)), 0.5F);
        this.disguiseModel = new PlayerModel<>(ctx.bakeLayer(ModelLayers.PLAYER), false);
        this.disguiseModelSlim = new PlayerModel<>(ctx.bakeLayer(ModelLayers.PLAYER_SLIM), true);
        // The true-form path of render copies this back into this.model before it calls
        // super.render.
        this.trueModel = this.model;
    }

    @Override
    public void render(ShapeshifterEntity entity, float yaw, float partialTick, PoseStack pose, MultiBufferSource buffers, int packedLight) {
        if (entity.isDisguised()) {
            renderDisguised(entity, yaw, partialTick, pose, buffers, packedLight);
        } else {
            this.model = this.trueModel;
            // shadowRadius is a single field on a shared renderer, so it is set again for each
            // entity. For example, a render scale of 2.0 gives a shadow of 1.0.
            this.shadowRadius = 0.5F * entity.renderScale();
            super.render(entity, yaw, partialTick, pose, buffers, packedLight);
        }
    }

    // Simplified LivingEntityRenderer.render: draws the player model only, without render layers.
    private void renderDisguised(ShapeshifterEntity entity, float yaw, float partialTick,
                                 PoseStack pose, MultiBufferSource buffers, int packedLight) {
        // isSlim and skinFor resolve the same UUID the same way, so the arm width always matches
        // the skin's layout.
        PlayerModel<ShapeshifterEntity> disguise = isSlim(entity) ? disguiseModelSlim : disguiseModel;
        ResourceLocation skin = skinFor(entity);

        pose.pushPose();

        // The flags are reset because the model instance is shared and may still hold state from
        // another entity.
        disguise.attackTime = 0.0F;
        disguise.riding = false;
        disguise.young = false;
        disguise.setAllVisible(true);

        float bodyRot = Mth.rotLerp(partialTick, entity.yBodyRotO, entity.yBodyRot);
        float headRot = Mth.rotLerp(partialTick, entity.yHeadRotO, entity.yHeadRot);
        // The head angle passed to setupAnim is relative to the body. For example, a body at 90°
        // and a head at 120° give 30°.
        float headYaw = headRot - bodyRot;
        float headPitch = Mth.lerp(partialTick, entity.xRotO, entity.getXRot());
        float ageInTicks = entity.tickCount + partialTick;

        // The swing amount is capped at 1 so the limbs do not swing too far when the entity moves
        // fast.
        float limbSwingAmount = Math.min(1.0F, entity.walkAnimation.speed(partialTick));
        float limbSwing = entity.walkAnimation.position(partialTick);

        pose.mulPose(Axis.YP.rotationDegrees(180.0F - bodyRot));
        // Flipping X and Y turns model space, which is upside down, the right way up; the 180°
        // turn faces the model along the body rotation.
        pose.scale(-1.0F, -1.0F, 1.0F);
        // Same offset LivingEntityRenderer uses so the model's feet sit at the entity's position.
        pose.translate(0.0F, -1.501F, 0.0F);

        // prepareMobModel runs before setupAnim, in the same order LivingEntityRenderer uses.
        disguise.prepareMobModel(entity, limbSwing, limbSwingAmount, partialTick);
        disguise.setupAnim(entity, limbSwing, limbSwingAmount, ageInTicks, headYaw, headPitch);

        VertexConsumer buffer = buffers.getBuffer(disguise.renderType(skin));
        // A colour of -1 sets every ARGB bit, so the skin is drawn opaque and untinted.
        disguise.renderToBuffer(pose, buffer, packedLight, OverlayTexture.NO_OVERLAY, -1);

        // The pose is popped before the name tag so the tag is placed in the entity's unflipped
        // space above its position.
        pose.popPose();

        if (shouldShowName(entity)) {
            renderNameTag(entity, Component.literal(entity.getDisguiseName()), pose, buffers, packedLight, partialTick);
        }
    }

    private static boolean isSlim(ShapeshifterEntity entity) {
        Optional<UUID> uuid = entity.getDisguiseUuid();
        // With no disguise UUID the model is wide, which matches skinFor returning the default
        // texture.
        if (uuid.isEmpty()) return false;
        PlayerInfo info = playerInfo(uuid.get());
        if (info != null) {
            return info.getSkin().model() == PlayerSkin.Model.SLIM;
        }
        // Player not known on the client: fall back to the default skin for this UUID.
        return DefaultPlayerSkin.get(uuid.get()).model() == PlayerSkin.Model.SLIM;
    }

    private static ResourceLocation skinFor(ShapeshifterEntity entity) {
        Optional<UUID> uuid = entity.getDisguiseUuid();
        if (uuid.isEmpty()) return DefaultPlayerSkin.getDefaultTexture();
        PlayerInfo info = playerInfo(uuid.get());
        return info != null ? info.getSkin().texture() : DefaultPlayerSkin.get(uuid.get()).texture();
    }

    /**
     * Returns null when the client has no connection or the UUID is not in the player list; both
     * callers then fall back to DefaultPlayerSkin.
     */
    private static PlayerInfo playerInfo(UUID uuid) {
        ClientPacketListener connection = Minecraft.getInstance().getConnection();
        return connection == null ? null : connection.getPlayerInfo(uuid);
    }

    /** Scales the true model by the entity's render scale. */
    @Override
    protected void scale(ShapeshifterEntity entity, PoseStack pose, float partialTick) {
        // Only the true-form path reaches this, through super.render, so a disguise is always
        // drawn at player size.
        float scale = entity.renderScale();
        pose.scale(scale, scale, scale);
    }

    @Override
    protected boolean shouldShowName(ShapeshifterEntity entity) {
        if (entity.isDisguised()) {
            // Disguised: show the name like a player's, within 64 blocks of the camera entity.
            return entity.distanceToSqr(this.entityRenderDispatcher.camera.getEntity()) < 64.0D * 64.0D;
        }
        return super.shouldShowName(entity);
    }

    @Override
    public ResourceLocation getTextureLocation(ShapeshifterEntity entity) {
        return entity.getVariant() == ShapeshifterVariant.ELDER ? ELDER_TEXTURE : TEXTURE;
    }
}
