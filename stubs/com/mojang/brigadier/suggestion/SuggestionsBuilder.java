// Stand-in for brigadier's SuggestionsBuilder, written from this mod's calls; not the real class.
package com.mojang.brigadier.suggestion;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import com.mojang.brigadier.context.StringRange;

/** Collects completions for the word that starts at {@code start}. */
public class SuggestionsBuilder {
    private final String input;
    private final String inputLowerCase;
    private final int start;
    private final String remaining;
    private final String remainingLowerCase;
    private final List<Suggestion> result = new ArrayList<>();

    public SuggestionsBuilder(String input, String inputLowerCase, int start) {
        this.input = input;
        this.inputLowerCase = inputLowerCase;
        this.start = start;
        this.remaining = input.substring(start);
        this.remainingLowerCase = inputLowerCase.substring(start);
    }

    public String getRemaining() { return remaining; }
    public String getRemainingLowerCase() { return remainingLowerCase; }

    public Suggestions build() { return Suggestions.create(input, result); }

    public CompletableFuture<Suggestions> buildFuture() { return CompletableFuture.completedFuture(build()); }

    public SuggestionsBuilder suggest(String text) {
        if (text.equals(remaining)) return this;
        result.add(new Suggestion(StringRange.between(start, input.length()), text));
        return this;
    }
}
