package de.obvolor.domain.model

/**
 * A podcast's page: its title and items (an Image first, then the episodes).
 */
data class PodcastPage(
    val title: String,
    val items: List<PodcastElement>,
)
