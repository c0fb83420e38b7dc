// Stand-in for NeoForge's Dist (host engine, not served here): only what this mod calls.
package net.neoforged.api.distmarker;

/** The physical side. The stand-in runs both in one process: a server with an integrated client. */
public enum Dist {
    CLIENT,
    DEDICATED_SERVER
}
