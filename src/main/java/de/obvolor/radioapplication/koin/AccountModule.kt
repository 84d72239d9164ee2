/*
 * Declares four view models, each resolvable only inside a Koin scope carrying its qualifier, so a
 * caller must open that named scope before asking for the view model.
 */
package de.obvolor.radioapplication.koin

import de.obvolor.radioapplication.ui.screens.advertisement.AdvertisementViewModel
import de.obvolor.radioapplication.ui.screens.firstlogin.FirstLoginViewModel
import de.obvolor.radioapplication.ui.screens.loginwall.LoginWallViewModel
import de.obvolor.radioapplication.ui.screens.onboarding.OnBoardingViewModel
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.qualifier.named
import org.koin.dsl.module

/** Onboarding, first login, login wall and advertisement page, each in the scope its destination opens. */
val accountModule = module {
    scope(named("onboardingScope")) {
        viewModel { OnBoardingViewModel(androidContext().resources) }
    }
    scope(named("firstLoginScope")) {
        viewModel { FirstLoginViewModel(get(), get()) }
    }
    scope(named("loginWallScope")) {
        // getOrNull takes the first passed parameter of the type LoginWallViewModel expects, or
        // null when none was given.
        viewModel { params -> LoginWallViewModel(params.getOrNull()) }
    }
    scope(named("advertisementScope")) {
        viewModel { AdvertisementViewModel(get()) }
    }
}
