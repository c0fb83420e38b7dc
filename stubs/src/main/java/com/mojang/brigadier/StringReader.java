// Stand-in for Brigadier's StringReader (host engine, not served here): only what this mod calls.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** A cursor over a command line that the argument types read from. */
public class StringReader {
    private final String string;
    private int cursor;

    public StringReader(String string) {
        this.string = string;
    }

    public String getString() {
        return string;
    }

    public int getCursor() {
        return cursor;
    }

    public void setCursor(int cursor) {
        this.cursor = cursor;
    }

    public boolean canRead() {
        return cursor < string.length();
    }

    public char peek() {
        return string.charAt(cursor);
    }

    public char read() {
        return string.charAt(cursor++);
    }

    public void skip() {
        cursor++;
    }

    public String getRemaining() {
        return string.substring(cursor);
    }

    public static boolean isAllowedInUnquotedString(char c) {
        return c >= '0' && c <= '9' || c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z'
                || c == '_' || c == '-' || c == '.' || c == '+';
    }

    private static boolean isAllowedNumber(char c) {
        return c >= '0' && c <= '9' || c == '.' || c == '-';
    }

    public String readUnquotedString() {
        int start = cursor;
        while (canRead() && isAllowedInUnquotedString(peek())) {
            skip();
        }
        return string.substring(start, cursor);
    }

    private String readNumber() {
        int start = cursor;
        while (canRead() && isAllowedNumber(peek())) {
            skip();
        }
        return string.substring(start, cursor);
    }

    public int readInt() throws CommandSyntaxException {
        int start = cursor;
        String number = readNumber();
        if (number.isEmpty()) {
            throw CommandSyntaxException.at("Expected integer", this, start);
        }
        try {
            return Integer.parseInt(number);
        } catch (NumberFormatException e) {
            throw CommandSyntaxException.at("Invalid integer '" + number + "'", this, start);
        }
    }

    public double readDouble() throws CommandSyntaxException {
        int start = cursor;
        String number = readNumber();
        if (number.isEmpty()) {
            throw CommandSyntaxException.at("Expected double", this, start);
        }
        try {
            return Double.parseDouble(number);
        } catch (NumberFormatException e) {
            throw CommandSyntaxException.at("Invalid double '" + number + "'", this, start);
        }
    }

    /**
     * This stub reads only an unquoted word, so a quoted "true" fails. Brigadier's readBoolean
     * reads with readString, which accepts quoted text.
     */
    public boolean readBoolean() throws CommandSyntaxException {
        int start = cursor;
        String value = readUnquotedString();
        if (value.isEmpty()) {
            throw CommandSyntaxException.at("Expected bool", this, start);
        }
        if (value.equals("true")) {
            return true;
        }
        if (value.equals("false")) {
            return false;
        }
        throw CommandSyntaxException.at("Invalid bool, expected true or false but found '" + value + "'", this, start);
    }
}
