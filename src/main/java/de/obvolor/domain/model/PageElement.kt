/*
 * Models the content of a home page as a closed hierarchy, so a when over it must handle every
 * case. A Slider groups a row of Elements. Every Element kind shares uid, title, subTitle, image
 * and isRequiredLogin, and the Link kinds add the url they open.
 */
package de.obvolor.domain.model

/**
 * One entry of a home page: a slider row or a single element.
 */
sealed class PageElement {

    /**
     * Card shape, also reused by AdvertisementPage.
     */
    enum class ShapeType { SQUARED, RECTANGLE }

    /**
     * radioList is typed as any Element, so one row may mix streams, news, podcasts and links.
     */
    data class Slider(
        val title: String?,
        val subTitle: String?,
        val radioList: List<Element>,
        val maxElements: Int?,
        val shapeType: ShapeType,
    ) : PageElement()

    /**
     * Only Elements, not Sliders, can appear inside a Slider's radioList.
     */
    sealed class Element : PageElement() {
        abstract val uid: String
        abstract val title: String
        abstract val subTitle: String
        /**
         * Null when the element has no image; Event narrows it to a non-null String.
         */
        abstract val image: String?
        abstract val isRequiredLogin: Boolean

        data class RadioStream(
            override val uid: String,
            override val title: String,
            override val subTitle: String,
            override val image: String?,
            override val isRequiredLogin: Boolean,
        ) : Element()

        data class AudioNews(
            override val uid: String,
            override val title: String,
            override val subTitle: String,
            override val image: String?,
            override val isRequiredLogin: Boolean,
        ) : Element()

        data class Podcast(
            override val uid: String,
            override val title: String,
            override val subTitle: String,
            override val image: String?,
            override val isRequiredLogin: Boolean,
        ) : Element()

        /**
         * Links open a page by url rather than loading media into the player.
         */
        sealed class Link : Element() {
            abstract val url: String

            /** Opens in the app's web view. */
            data class Internal(
                override val uid: String,
                override val title: String,
                override val subTitle: String,
                override val image: String?,
                override val isRequiredLogin: Boolean,
                override val url: String,
            ) : Link()

            /** Opens in the browser. */
            data class External(
                override val uid: String,
                override val title: String,
                override val subTitle: String,
                override val image: String?,
                override val isRequiredLogin: Boolean,
                override val url: String,
            ) : Link()

            /** start and end are epoch milliseconds; the card opens url in the web view. */
            data class Event(
                override val uid: String,
                override val title: String,
                override val subTitle: String,
                override val image: String,
                override val isRequiredLogin: Boolean,
                override val url: String,
                val category: String,
                val start: Long,
                val end: Long,
                val city: String,
            ) : Link()
        }
    }
}
