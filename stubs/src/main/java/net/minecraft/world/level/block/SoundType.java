// Stand-in for Minecraft's SoundType (host engine, not served here): only what this mod calls.
package net.minecraft.world.level.block;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;

public class SoundType {
    /**
     * The game's hit sounds differ from its break sounds, but these reuse the break sound.
     */
    public static final SoundType STONE = new SoundType(SoundEvents.STONE_BREAK, SoundEvents.STONE_BREAK);
    public static final SoundType GRAVEL = new SoundType(SoundEvents.GRAVEL_BREAK, SoundEvents.GRAVEL_BREAK);
    public static final SoundType DEEPSLATE = new SoundType(SoundEvents.DEEPSLATE_BREAK, SoundEvents.DEEPSLATE_BREAK);

    private final SoundEvent breakSound;
    private final SoundEvent hitSound;

    public SoundType(SoundEvent breakSound, SoundEvent hitSound) {
        this.breakSound = breakSound;
        this.hitSound = hitSound;
    }

    public SoundEvent getBreakSound() {
        return breakSound;
    }

    public SoundEvent getHitSound() {
        return hitSound;
    }
}
