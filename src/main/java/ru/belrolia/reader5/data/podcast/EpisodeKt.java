/*
 * Converts an Episode into an EpisodeBodyItem, turning a null id, podcast id or title into an
 * empty string while passing description, URLs, issuer and duration through unchanged.
 */
package ru.belrolia.reader5.data.podcast;

import kotlin.jvm.internal.Intrinsics;

import ru.belrolia.reader4.data.article.body.EpisodeBodyItem;

public final class EpisodeKt {

    public static final EpisodeBodyItem getEpisodeBodyItem(Episode episode) {
        Intrinsics.checkNotNullParameter(episode, "<this>");
        return new EpisodeBodyItem(episode.getId() != null ? episode.getId() : "",
                episode.getPodcastId() != null ? episode.getPodcastId() : "",
                episode.getTitle() != null ? episode.getTitle() : "", episode.getDescription(), episode.getUrl(), episode.getSourceUrl(), episode.getIssuer(), episode.getDuration());
    }
}
