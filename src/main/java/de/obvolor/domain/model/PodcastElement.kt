/*
 * Closed set of podcast content kinds, so a when over PodcastElement needs no else branch.
 */
package de.obvolor.domain.model

sealed class PodcastElement {

    data class Image(val url: String?) : PodcastElement()

    data class Episode(
        val uid: String,
        val title: String,
        val subTitle: String,
        val isRequiredLogin: Boolean
    ) : PodcastElement()

}
