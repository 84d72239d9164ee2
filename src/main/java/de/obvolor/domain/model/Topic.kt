/*
 * Named topic with a mutable isActive flag, which takes part in equals and hashCode.
 */
package de.obvolor.domain.model

data class Topic(val name: String, var isActive: Boolean)
