// Stand-in for Minecraft's VertexConsumer (host engine, not served here): only what this mod calls.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;

/** Receives vertices; the stand-in draws nothing, so every call is accepted and ignored. */
public interface VertexConsumer {
    default VertexConsumer addVertex(Matrix4f pose, float x, float y, float z) {
        return this;
    }

    default VertexConsumer setColor(float red, float green, float blue, float alpha) {
        return this;
    }

    default VertexConsumer setUv(float u, float v) {
        return this;
    }

    default VertexConsumer setOverlay(int overlay) {
        return this;
    }

    default VertexConsumer setLight(int light) {
        return this;
    }

    default VertexConsumer setNormal(PoseStack.Pose pose, float x, float y, float z) {
        return this;
    }
}
