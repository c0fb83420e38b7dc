// Stand-in for Minecraft's DamageSource (host engine, not served here): only what this mod calls.
package net.minecraft.world.damagesource;

import javax.annotation.Nullable;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/** One hit: its damage type, the entity dealing it directly, and the entity causing it (the attacker). */
public class DamageSource {
    private final Holder<DamageType> type;
    @Nullable
    private final Entity causingEntity;
    @Nullable
    private final Entity directEntity;
    @Nullable
    private final Vec3 damageSourcePosition;

    public DamageSource(Holder<DamageType> type, @Nullable Entity directEntity, @Nullable Entity causingEntity,
            @Nullable Vec3 position) {
        this.type = type;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
        this.damageSourcePosition = position;
    }

    public DamageSource(Holder<DamageType> type, @Nullable Entity directEntity, @Nullable Entity causingEntity) {
        this(type, directEntity, causingEntity, null);
    }

    public DamageSource(Holder<DamageType> type, Vec3 position) {
        this(type, null, null, position);
    }

    public DamageSource(Holder<DamageType> type, @Nullable Entity entity) {
        this(type, entity, entity);
    }

    public DamageSource(Holder<DamageType> type) {
        this(type, null, null, null);
    }

    @Nullable
    public Entity getEntity() { return causingEntity; }

    @Nullable
    public Entity getDirectEntity() { return directEntity; }

    public boolean isDirect() { return causingEntity == directEntity; }

    @Nullable
    public Vec3 getSourcePosition() {
        if (damageSourcePosition != null) return damageSourcePosition;
        return directEntity != null ? directEntity.position() : null;
    }

    public DamageType type() { return type.value(); }
    public Holder<DamageType> typeHolder() { return type; }
    public String getMsgId() { return type().msgId(); }
    public float getFoodExhaustion() { return type().exhaustion(); }
    public boolean is(ResourceKey<DamageType> key) { return type.is(key); }

    @Override
    public String toString() {
        return "DamageSource (" + getMsgId() + ")";
    }
}
