// Stand-in for NeoForge's IPayloadContext (host engine, not served here): only what this mod calls.
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;
import net.minecraft.world.entity.player.Player;

/** Where a payload was received: the receiving player, and the receiving side's main thread. */
public interface IPayloadContext {
    /** Runs the task on the receiving side's main thread (the integrated client: at its next tick). */
    CompletableFuture<Void> enqueueWork(Runnable task);

    Player player();
}
