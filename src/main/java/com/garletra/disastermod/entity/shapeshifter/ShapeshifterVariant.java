/*
 * Fixed set of shapeshifter tiers, each carrying its scale, base stats, and whether it may
 * disguise or command; byIndex maps any integer onto a tier.
 */
package com.garletra.disastermod.entity.shapeshifter;

import java.util.Locale;

/**
 * Combat tiers a shapeshifter can belong to, with their stats and ability flags. An out-of-range index
 * wraps around via {@link #byIndex} rather than throwing.
 */
public enum ShapeshifterVariant {
    /**
     * Arguments: base scale, max health, attack damage, movement speed, can disguise, can command;
     * juveniles are smaller, weaker and faster, and only elders can command.
     */
    JUVENILE(0.55f, 14.0, 3.0, 0.36, false, false),
    ADULT(1.0f, 26.0, 6.0, 0.30, true, false),
    ELDER(1.0f, 44.0, 9.0, 0.29, true, true);

    private final float baseScale;
    private final double maxHealth;
    private final double attackDamage;
    private final double movementSpeed;
    private final boolean canDisguise;
    private final boolean canCommand;

    ShapeshifterVariant(float baseScale, double maxHealth, double attackDamage, double movementSpeed,
                        boolean canDisguise, boolean canCommand) {
        this.baseScale = baseScale;
        this.maxHealth = maxHealth;
        this.attackDamage = attackDamage;
        this.movementSpeed = movementSpeed;
        this.canDisguise = canDisguise;
        this.canCommand = canCommand;
    }

    /**
     * Locale.ROOT keeps the lowercase id stable under any default locale, e.g. ELDER gives elder.
     */
    public String id() { return name().toLowerCase(Locale.ROOT); }
    public float baseScale() { return baseScale; }
    public double maxHealth() { return maxHealth; }
    public double attackDamage() { return attackDamage; }
    public double movementSpeed() { return movementSpeed; }
    public boolean canDisguise() { return canDisguise; }
    public boolean canCommand() { return canCommand; }

    /** Disguise recovery time in ticks; elders recover faster. */
    public int disguiseRecoveryTicks() {
        return this == ELDER ? 40 : 160;
    }

    public static ShapeshifterVariant byIndex(int index) {
        ShapeshifterVariant[] all = values();
        // floorMod keeps negatives in range: -1 gives ELDER, 3 gives JUVENILE, 4 gives ADULT.
        int wrapped = Math.floorMod(index, all.length);
        return all[wrapped];
    }
}
