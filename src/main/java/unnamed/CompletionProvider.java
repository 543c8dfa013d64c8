package unnamed;

import java.util.List;

/**
 * Gives the content-assist candidates (ContentAssistEvent) for a kind of text and its input.
 */
public interface CompletionProvider {
    /**
     * Returns ContentAssistEvent candidates.
     */
    List getCompletions(CompletionKind kind, String input);

    /**
     * Drops the cached candidates; the next getCompletions builds them again.
     */
    void clearCache();
}
