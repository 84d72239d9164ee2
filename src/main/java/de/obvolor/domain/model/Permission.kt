package de.obvolor.domain.model

/**
 * A data class that represents a user's permission.
 *
 * A permission object contains a [PermissionType] (e.g. GOOGLE_FIREBASE) and a status
 * whether the permission is granted or denied for the given [PermissionType].
 *
 * This class holds also all permissions that the app supports.
 *
 * @property type a Permission.PermissionType that represents the permission (e.g. [GOOGLE_FIREBASE])
 * @property status a boolean value representing whether the permission is granted or denied the user
 */
data class Permission(val type: PermissionType, val status: Boolean) {

    companion object {
        /**
         * Only these two IDs map to a named type, so adding a type needs a new constant and a
         * branch below.
         */
        private const val GOOGLE_FIREBASE_ID = "uNl9XGnZC"
        private const val FIREBASE_CRASHLYTICS_ID = "cE0B0wy4Z"

        /**
         * A function for getting a permission from a permission ID.
         * @param id a permission ID as a string
         * @return a Permission.PermissionType containing the ID
         */
        fun getPermissionById(id: String): PermissionType {
            // Matching is exact and case-sensitive. Any other string, including an empty one,
            // yields UNUSED instead of throwing.
            return when(id) {
                GOOGLE_FIREBASE_ID -> PermissionType.GOOGLE_FIREBASE
                FIREBASE_CRASHLYTICS_ID -> PermissionType.FIREBASE_CRASHLYTICS
                else -> PermissionType.UNUSED
            }
        }
    }

    /**
     * Represents all permissions the app explicitly distinguishes between.
     */
    enum class PermissionType {
        GOOGLE_FIREBASE,
        FIREBASE_CRASHLYTICS,
        /**
         * Fallback returned for every unrecognized ID.
         */
        UNUSED
    }
}
