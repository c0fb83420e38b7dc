/*
 * Registers the client-side pieces for the mod's custom entities on the mod event bus. Each named
 * model layer is bound to the method that builds its geometry, and each entity type is bound to a
 * renderer factory. Both registrations share the same ModelLayerLocation constants, so a
 * renderer's bakeLayer call only finds a layer that registerLayers has registered. The nested Fog
 * class listens on the game bus instead and reads ClientEffects every frame, replacing the fog
 * distances and blending the fog colour while a fog effect is active.
 */
package com.garletra.disastermod.client;

import com.garletra.disastermod.client.model.MeteorModel;
import com.garletra.disastermod.client.model.ProjectileModels;
import com.garletra.disastermod.client.model.ShapeshifterModel;
import com.garletra.disastermod.client.renderer.MeteorRenderer;
import com.garletra.disastermod.client.renderer.ProjectileRenderer;
import com.garletra.disastermod.client.renderer.ShapeshifterRenderer;
import com.garletra.disastermod.client.renderer.TornadoRenderer;
import com.garletra.disastermod.network.ScreenEffectPacket;
import com.garletra.disastermod.registry.ModEntities;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;

/**
 * Client-only setup: the custom entity model layers and the entity renderers.
 */
@OnlyIn(Dist.CLIENT)
@EventBusSubscriber(modid = "groszkowomod", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ClientSetup {
	/**
	 * Built inline, but identical to what layer("meteor") would return; every layer here uses the
	 * "main" sub-layer under the mod namespace.
	 */
	public static final ModelLayerLocation METEOR_LAYER =
			new ModelLayerLocation(ResourceLocation.fromNamespaceAndPath("groszkowomod", "meteor"), "main");
	public static final ModelLayerLocation TEMPEST_ARROW_LAYER = layer("tempest_arrow");
	public static final ModelLayerLocation SIEGE_BOLT_LAYER = layer("siege_bolt");
	public static final ModelLayerLocation ROCKET_LAYER = layer("rocket");
	public static final ModelLayerLocation GRENADE_LAYER = layer("grenade");
	public static final ModelLayerLocation RAILGUN_SLUG_LAYER = layer("railgun_slug");
	public static final ModelLayerLocation METEOR_SHARD_LAYER = layer("meteor_shard");
	public static final ModelLayerLocation PROXIMITY_MINE_LAYER = layer("proximity_mine");
	public static final ModelLayerLocation SHAPESHIFTER_LAYER = layer("shapeshifter");

	/**
	 * The name must match a definition registered in registerLayers, or baking the returned
	 * location in a renderer constructor will fail.
	 */
	private static ModelLayerLocation layer(String name) {
		return new ModelLayerLocation(ResourceLocation.fromNamespaceAndPath("groszkowomod", name), "main");
	}

	/**
	 * Maps a short name to a PNG under textures/entity in the mod namespace, e.g. "rocket" becomes
	 * groszkowomod:textures/entity/rocket.png.
	 */
	private static ResourceLocation entityTexture(String name) {
		return ResourceLocation.fromNamespaceAndPath("groszkowomod", "textures/entity/" + name + ".png");
	}

	private ClientSetup() {}

	@SubscribeEvent
	public static void registerLayers(EntityRenderersEvent.RegisterLayerDefinitions event) {
		// Each supplier is kept and called later to build that layer's mesh; a layer left out here
		// cannot be baked by a renderer that asks for it.
		event.registerLayerDefinition(METEOR_LAYER, MeteorModel::createLayer);
		event.registerLayerDefinition(TEMPEST_ARROW_LAYER, ProjectileModels::tempestArrow);
		event.registerLayerDefinition(SIEGE_BOLT_LAYER, ProjectileModels::siegeBolt);
		event.registerLayerDefinition(ROCKET_LAYER, ProjectileModels::rocket);
		event.registerLayerDefinition(GRENADE_LAYER, ProjectileModels::grenade);
		event.registerLayerDefinition(RAILGUN_SLUG_LAYER, ProjectileModels::railgunSlug);
		event.registerLayerDefinition(METEOR_SHARD_LAYER, ProjectileModels::meteorShard);
		event.registerLayerDefinition(PROXIMITY_MINE_LAYER, ProjectileModels::proximityMine);
		event.registerLayerDefinition(SHAPESHIFTER_LAYER, ShapeshifterModel::createLayer);
	}

	@SubscribeEvent
	public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
		event.registerEntityRenderer(ModEntities.METEOR.get(), MeteorRenderer::new);
		event.registerEntityRenderer(ModEntities.TORNADO.get(), TornadoRenderer::new);
		event.registerEntityRenderer(ModEntities.SHAPESHIFTER.get(), ShapeshifterRenderer::new);
		// Projectiles share one renderer; selfLit draws the model fullbright.
		event.registerEntityRenderer(ModEntities.TEMPEST_ARROW.get(),
				c -> new ProjectileRenderer(c, TEMPEST_ARROW_LAYER, entityTexture("tempest_arrow"),
						ProjectileRenderer.Spin.NONE, 0.060f, false));
		event.registerEntityRenderer(ModEntities.SIEGE_BOLT.get(),
				c -> new ProjectileRenderer(c, SIEGE_BOLT_LAYER, entityTexture("siege_bolt"),
						ProjectileRenderer.Spin.NONE, 0.070f, false));
		// Rocket and railgun slug face their flight path and roll about it, while grenade and
		// meteor shard tumble freely; the entries differ only in layer, texture, spin mode, scale
		// and selfLit.
		event.registerEntityRenderer(ModEntities.ROCKET.get(),
				c -> new ProjectileRenderer(c, ROCKET_LAYER, entityTexture("rocket"),
						ProjectileRenderer.Spin.ROLL, 0.090f, true));
		event.registerEntityRenderer(ModEntities.GRENADE.get(),
				c -> new ProjectileRenderer(c, GRENADE_LAYER, entityTexture("grenade"),
						ProjectileRenderer.Spin.TUMBLE, 0.060f, false));
		event.registerEntityRenderer(ModEntities.RAILGUN_SLUG.get(),
				c -> new ProjectileRenderer(c, RAILGUN_SLUG_LAYER, entityTexture("railgun_slug"),
						ProjectileRenderer.Spin.ROLL, 0.080f, true));
		event.registerEntityRenderer(ModEntities.METEOR_SHARD.get(),
				c -> new ProjectileRenderer(c, METEOR_SHARD_LAYER, entityTexture("meteor_shard"),
						ProjectileRenderer.Spin.TUMBLE, 0.080f, true));
		// UPRIGHT keeps the mine's modelled orientation and, through the renderer constructor,
		// also gives it a 0.4 shadow radius.
		event.registerEntityRenderer(ModEntities.PROXIMITY_MINE.get(),
				c -> new ProjectileRenderer(c, PROXIMITY_MINE_LAYER, entityTexture("proximity_mine"),
						ProjectileRenderer.Spin.UPRIGHT, 0.070f, false));
	}

	/**
	 * Atmosphere fog: takes over the vanilla fog for the duration of a {@link
	 * ScreenEffectPacket fog effect}. Blizzard fog closes in tight and turns white;
	 * heat haze keeps a wider radius and is tinted brown.
	 */
	@OnlyIn(Dist.CLIENT)
	@EventBusSubscriber(modid = "groszkowomod", value = Dist.CLIENT)
	public static final class Fog {
		private Fog() {}

		/**
		 * Intensities at or below 0.01 leave vanilla fog untouched, which also covers the cleared
		 * state where fogIntensity returns 0. Cancelling the event is what makes the changed
		 * distances replace the vanilla ones.
		 */
		@SubscribeEvent
		public static void onFogDensity(ViewportEvent.RenderFog event) {
			float intensity = ClientEffects.fogIntensity();
			if (intensity <= 0.01f) return;
			var kind = ClientEffects.fogKind();
			float far = event.getFarPlaneDistance();
			// At intensity 1.0 blizzard fog ends at 12% of the normal distance, floored at 6
			// blocks; any other kind keeps at least 55% and never closer than 24. Example: far 192
			// at intensity 0.5 gives blizzard 192 × 0.56 = 107.52 and haze 192 × 0.775 = 148.8.
			float target = kind == ScreenEffectPacket.Effect.BLIZZARD_FOG
					? Math.max(6.0f, far * (1.0f - intensity * 0.88f))
					: Math.max(24.0f, far * (1.0f - intensity * 0.45f));
			event.setFarPlaneDistance(target);
			// The near plane is only ever lowered, to at most a quarter of the new far distance,
			// so the fog still ramps in before it ends.
			event.setNearPlaneDistance(Math.min(event.getNearPlaneDistance(), target * 0.25f));
			event.setCanceled(true);
		}

		@SubscribeEvent
		public static void onFogColour(ViewportEvent.ComputeFogColor event) {
			float intensity = ClientEffects.fogIntensity();
			if (intensity <= 0.01f) return;
			// Each channel moves from the vanilla colour toward the target by intensity: at 0.5, a
			// vanilla red of 0.6 becomes 0.6 + (0.86 − 0.6) × 0.5 = 0.73 for blizzard.
			if (ClientEffects.fogKind() == ScreenEffectPacket.Effect.BLIZZARD_FOG) {
				event.setRed(lerp(event.getRed(), 0.86f, intensity));
				event.setGreen(lerp(event.getGreen(), 0.90f, intensity));
				event.setBlue(lerp(event.getBlue(), 0.96f, intensity));
			} else {
				event.setRed(lerp(event.getRed(), 0.42f, intensity));
				event.setGreen(lerp(event.getGreen(), 0.26f, intensity));
				event.setBlue(lerp(event.getBlue(), 0.18f, intensity));
			}
		}

		/**
		 * t = 0 returns a and t = 1 returns b; t is not clamped, so an intensity above 1 moves
		 * past b.
		 */
		private static float lerp(float a, float b, float t) {
			return a + (b - a) * t;
		}
	}
}
