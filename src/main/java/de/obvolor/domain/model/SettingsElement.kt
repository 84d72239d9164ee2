package de.obvolor.domain.model

sealed class SettingsElement {
    /** An information link; isExternal opens it in the browser, else in the web view. */
    data class ArrowLinkUrl(
        val title: String,
        val subTitle: String?,
        val url: String,
        val isExternal: Boolean,
    ) : SettingsElement()
}
