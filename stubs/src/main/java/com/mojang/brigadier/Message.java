// Stand-in for Brigadier's Message (host engine, not served here): only what this mod calls.
package com.mojang.brigadier;

/** A message of a command error. */
public interface Message {
    String getString();
}
