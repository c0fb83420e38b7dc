// Stand-in for FancyModLoader's IModBusEvent (host engine, not served here): only what this mod calls.
package net.neoforged.fml.event;

/** Marks an event posted on the mod bus. */
public interface IModBusEvent {
}
