// Stand-in for Minecraft's Axis (host engine, not served here): only what this mod calls.
package com.mojang.math;

import org.joml.Quaternionf;

/** A rotation axis for pose stacks. */
@FunctionalInterface
public interface Axis {
    Axis XN = r -> new Quaternionf().rotationX(-r);
    Axis XP = r -> new Quaternionf().rotationX(r);
    Axis YN = r -> new Quaternionf().rotationY(-r);
    Axis YP = r -> new Quaternionf().rotationY(r);
    Axis ZN = r -> new Quaternionf().rotationZ(-r);
    Axis ZP = r -> new Quaternionf().rotationZ(r);

    Quaternionf rotation(float radians);

    default Quaternionf rotationDegrees(float degrees) {
        return rotation(degrees * ((float) Math.PI / 180.0F));
    }
}
