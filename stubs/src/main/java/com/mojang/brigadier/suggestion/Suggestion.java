// Stand-in for Brigadier's Suggestion: one completion text replacing input from a start index.
package com.mojang.brigadier.suggestion;

import com.mojang.brigadier.Message;

public class Suggestion {
    private final int start;
    private final int end;
    private final String text;
    private final Message tooltip;

    public Suggestion(int start, int end, String text, Message tooltip) {
        this.start = start;
        this.end = end;
        this.text = text;
        this.tooltip = tooltip;
    }

    public String getText() { return text; }
    public Message getTooltip() { return tooltip; }
    public int getStart() { return start; }
    public int getEnd() { return end; }

    /** The input with this suggestion substituted for the replaced part. */
    public String apply(String input) {
        return input.substring(0, start) + text + input.substring(Math.min(end, input.length()));
    }

    @Override public String toString() { return text; }
}
