package de.obvolor.domain.model

/** Stream variant; each station has one URL per quality. */
enum class SoundQuality { LOW, MEDIUM, HIGH }
