// Stand-in for Brigadier's Suggestion (host engine, not served here): only what this mod calls.
package com.mojang.brigadier.suggestion;

/** One completion: the text that replaces the token being typed. */
public class Suggestion {
    private final String text;

    public Suggestion(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    @Override
    public String toString() {
        return text;
    }
}
