// Stand-in for NeoForge's ClientTickEvent (host engine, not served here): only what this mod calls.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

/** A tick of the client. */
public abstract class ClientTickEvent extends Event {
    protected ClientTickEvent() {}

    /** Posted after the client ticked. */
    public static class Post extends ClientTickEvent {
        public Post() {}
    }
}
