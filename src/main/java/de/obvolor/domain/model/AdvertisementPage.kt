package de.obvolor.domain.model

/**
 * The page shown after the splash when the backend has one; the button opens url.
 */
data class AdvertisementPage(
    val title: String,
    val subTitle: String?,
    val image: String?,
    val shapeType: PageElement.ShapeType,
    val buttonText: String?,
    val url: String?,
)
