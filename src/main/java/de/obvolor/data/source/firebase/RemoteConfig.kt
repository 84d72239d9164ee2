package de.obvolor.data.source.firebase

/** The feature JSON in Remote Config, e.g. vastFeatureJson. */
internal data class RemoteConfig(val android: Android)
