// Stand-in for Minecraft's SyncedDataHolder (host engine, not served here): only what this mod calls.
package net.minecraft.network.syncher;

/** Told when one of its synced values changes. */
public interface SyncedDataHolder {
    void onSyncedDataUpdated(EntityDataAccessor<?> accessor);
}
