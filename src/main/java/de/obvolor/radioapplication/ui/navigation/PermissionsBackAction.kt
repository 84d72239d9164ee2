/*
 * Back callback for the permissions screen: each call navigates back through Destination.ToBack.
 */
package de.obvolor.radioapplication.ui.navigation

internal class PermissionsBackAction(
    private val navigate: (RadioNavigationImpl.Destination) -> Unit,
) : () -> Unit {

    override fun invoke() {
        navigate(RadioNavigationImpl.Destination.ToBack())
    }
}
