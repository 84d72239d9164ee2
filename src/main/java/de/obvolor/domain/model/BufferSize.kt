/*
 * Player buffer choice; PlaybackService receives it as an ordinal, 0 to 2.
 */
package de.obvolor.domain.model

enum class BufferSize { SMALL, REGULAR, BIG }
