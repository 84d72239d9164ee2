package de.obvolor.radioapplication.ui.navigation

import android.os.Bundle
import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf

/** The login wall's item id (ARG_ID, may be missing) as the LoginWallViewModel's parameter. */
fun Bundle?.loginWallParameters(): ParametersHolder = parametersOf(this?.getString(RadioNavigationImpl.ARG_ID))
