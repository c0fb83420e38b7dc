// Stand-in for Minecraft's DifficultyInstance (host engine, not served here): only what this mod calls.
package net.minecraft.world;

/** The difficulty at a place and time; the stand-in ignores time and local inhabitation. */
public class DifficultyInstance {
    private final Difficulty base;
    private final float effectiveDifficulty;

    public DifficultyInstance(Difficulty base, long levelTime, long chunkInhabitedTime, float moonPhaseFactor) {
        this.base = base;
        this.effectiveDifficulty = base == Difficulty.PEACEFUL ? 0.0F : base.getId();
    }

    public Difficulty getDifficulty() {
        return base;
    }

    public float getEffectiveDifficulty() {
        return effectiveDifficulty;
    }

    public boolean isHard() {
        return effectiveDifficulty >= Difficulty.HARD.ordinal();
    }

    public boolean isHarderThan(float value) {
        return effectiveDifficulty > value;
    }

    /** 0 up to effective difficulty 2, rising to 1 at 4. */
    public float getSpecialMultiplier() {
        return Math.max(0.0F, Math.min(1.0F, (effectiveDifficulty - 2.0F) / 2.0F));
    }
}
