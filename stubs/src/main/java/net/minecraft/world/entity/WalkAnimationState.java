// Stand-in for Minecraft's WalkAnimationState (host engine, not served here): only what this mod calls.
package net.minecraft.world.entity;

/** Limb swing speed and position, advanced by how far the entity walked each tick. */
public class WalkAnimationState {
    private float speedOld, speed, position;

    public void update(float movement, float factor) {
        speedOld = speed;
        speed += (movement - speed) * factor;
        position += speed;
    }

    public float speed(float partialTick) { return speedOld + (speed - speedOld) * partialTick; }
    public float speed() { return speed; }
    public float position(float partialTick) { return position - speed * (1.0F - partialTick); }
    public float position() { return position; }
}
