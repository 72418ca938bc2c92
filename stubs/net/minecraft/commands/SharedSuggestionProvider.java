// Stand-in for Minecraft's SharedSuggestionProvider, written from this mod's calls; not the real class.
package net.minecraft.commands;

import java.util.Arrays;
import java.util.Collection;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Stream;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

/** A source that knows what to suggest, and the helpers that filter candidates by the typed prefix. */
public interface SharedSuggestionProvider {
    /** getOnlinePlayerNames */
    Collection<String> m_5982_();

    /** matchesSubStr: the candidate starts with the input, or a '_'/'.'/'/'-separated part of it does */
    static boolean m_82954_(String input, String candidate) {
        for (int i = 0; !candidate.startsWith(input, i); i++) {
            int next = nextSeparator(candidate, i);
            if (next < 0) return false;
            i = next;
        }
        return true;
    }

    private static int nextSeparator(String s, int from) {
        int best = -1;
        for (char c : new char[] {'_', '.', '/', ':'}) {
            int i = s.indexOf(c, from);
            if (i >= 0 && (best < 0 || i < best)) best = i;
        }
        return best;
    }

    /** suggest(stream, builder) */
    static CompletableFuture<Suggestions> m_82981_(Stream<String> candidates, SuggestionsBuilder builder) {
        String remaining = builder.getRemaining().toLowerCase(Locale.ROOT);
        candidates.filter(c -> m_82954_(remaining, c.toLowerCase(Locale.ROOT))).forEach(builder::suggest);
        return builder.buildFuture();
    }

    static CompletableFuture<Suggestions> suggest(Stream<String> candidates, SuggestionsBuilder builder) {
        return m_82981_(candidates, builder);
    }

    /** suggest(iterable, builder) */
    static CompletableFuture<Suggestions> m_82970_(Iterable<String> candidates, SuggestionsBuilder builder) {
        String remaining = builder.getRemaining().toLowerCase(Locale.ROOT);
        for (String c : candidates) {
            if (m_82954_(remaining, c.toLowerCase(Locale.ROOT))) builder.suggest(c);
        }
        return builder.buildFuture();
    }

    /** suggest(array, builder) */
    static CompletableFuture<Suggestions> m_82967_(String[] candidates, SuggestionsBuilder builder) {
        return m_82981_(Arrays.stream(candidates), builder);
    }

    static CompletableFuture<Suggestions> suggest(String[] candidates, SuggestionsBuilder builder) {
        return m_82967_(candidates, builder);
    }
}
