package com.garletra.disastermod.client;

import com.garletra.disastermod.network.ScreenEffectPacket;

import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;

/**
 * Client-side state for screen shake and atmosphere fog, set from
 * {@link ScreenEffectPacket} and counted down every client tick. The shake is
 * applied by nudging the camera angles.
 */
@OnlyIn(Dist.CLIENT)
@EventBusSubscriber(modid = "groszkowomod", value = Dist.CLIENT)
public final class ClientEffects {
	private static float shakeIntensity;
	private static int shakeTicks;
	private static float fogIntensity;
	private static int fogTicks;
	private static ScreenEffectPacket.Effect fogKind = ScreenEffectPacket.Effect.CLEAR;

	private ClientEffects() {}

	public static void accept(ScreenEffectPacket msg) {
		switch (msg.effect()) {
			case SHAKE -> {
				// Shakes merge rather than replace: the larger intensity and the longer duration
				// are kept separately, so a weak, short shake never cuts short a strong one
				// already running.
				shakeIntensity = Math.max(shakeIntensity, msg.intensity());
				shakeTicks = Math.max(shakeTicks, msg.duration());
			}
			// Fog replaces the running fog outright, even with a weaker or shorter one.
			case BLIZZARD_FOG, HEAT_HAZE -> {
				fogKind = msg.effect();
				fogIntensity = msg.intensity();
				fogTicks = msg.duration();
			}
			// Ends both effects at once, whatever time they had left.
			case CLEAR -> {
				shakeTicks = 0;
				shakeIntensity = 0.0f;
				fogTicks = 0;
				fogIntensity = 0.0f;
				fogKind = ScreenEffectPacket.Effect.CLEAR;
			}
		}
	}

	public static float fogIntensity() {
		// Reads as zero whenever no fog ticks remain, including after a fog packet whose duration
		// is zero or negative.
		return fogTicks > 0 ? fogIntensity : 0.0f;
	}

	public static ScreenEffectPacket.Effect fogKind() {
		return fogTicks > 0 ? fogKind : ScreenEffectPacket.Effect.CLEAR;
	}

	@SubscribeEvent
	public static void onClientTick(ClientTickEvent.Post event) {
		// Count down only while unpaused, so effects survive pausing the game.
		if (Minecraft.getInstance().isPaused()) return;
		// A counter at zero or below is left alone, so a non-positive duration never ticks.
		if (shakeTicks > 0 && --shakeTicks == 0) shakeIntensity = 0.0f;
		if (fogTicks > 0 && --fogTicks == 0) {
			fogIntensity = 0.0f;
			fogKind = ScreenEffectPacket.Effect.CLEAR;
		}
	}

	/**
	 * Applies an overlapping multi-frequency rotational shake to yaw, pitch and
	 * roll, fading out over the last second of the effect.
	 */
	@SubscribeEvent
	public static void onCameraSetup(ViewportEvent.ComputeCameraAngles event) {
		if (shakeTicks <= 0 || shakeIntensity <= 0.0f) return;
		Minecraft mc = Minecraft.getInstance();
		if (mc.player == null) return;
		float time = (float) (mc.player.tickCount + event.getPartialTick());
		// Full strength until the last 20 ticks, then a linear fade; for example, 10 ticks left
		// gives 0.5.
		float decay = Math.min(1.0f, shakeTicks / 20.0f);
		float amplitude = shakeIntensity * decay * 2.4f;
		// Each axis mixes sine waves at different rates, so the motion does not fall into a short
		// visible repeat. At intensity 1 and full decay, the amplitude is 2.4 and yaw can reach
		// 3.6 degrees.
		double yaw = Math.sin(time * 1.31) * amplitude
				+ Math.sin(time * 0.47) * amplitude * 0.5;
		double pitch = Math.sin(time * 1.77) * amplitude * 0.7
				+ Math.sin(time * 0.61) * amplitude * 0.35;
		double roll = Math.sin(time * 0.93) * amplitude * 1.1;
		event.setYaw((float) (event.getYaw() + yaw));
		event.setPitch((float) (event.getPitch() + pitch));
		event.setRoll((float) (event.getRoll() + roll));
	}
}
