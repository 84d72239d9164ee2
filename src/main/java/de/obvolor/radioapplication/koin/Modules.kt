package de.obvolor.radioapplication.koin

import android.content.ClipboardManager
import androidx.core.content.getSystemService
import androidx.work.WorkManager
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.tasks.Task
import de.obvolor.radioapplication.R
import de.obvolor.radioapplication.features.RadioActivity
import de.obvolor.radioapplication.features.RadioViewModel
import de.obvolor.radioapplication.ui.screens.splash.SplashViewModel
import de.obvolor.radioapplication.ui.screens.usercentrics.UsercentricsViewModel
import java.util.concurrent.Executors
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.qualifier.named
import org.koin.dsl.module

/** RadioActivity's view model (beside the PlayerController of playerModule) and its Cast context. */
val activityModule = module {
    single<Task<CastContext>> { CastContext.getSharedInstance(androidContext(), Executors.newSingleThreadExecutor()) }
    scope<RadioActivity> {
        viewModel { RadioViewModel(get(), get(), get(), get(), get(), get()) }
    }
}

/** Everything the screens resolve: the other areas' modules and the start screens' scopes. */
val fragmentsModules = module {
    includes(dataModule, playerModule, contentModule, settingsModule, accountModule)
    scope(named("splashScope")) {
        viewModel { SplashViewModel(get(), get(), get(), androidContext().getString(R.string.splash_error_fetch)) }
    }
    scope(named("usercentricsScope")) {
        viewModel { UsercentricsViewModel(get()) }
    }
}

/** The playback service resolves its parts from playerModule / dataModule. */
val servicesModules = module { }

/** CopyFCMTokenActivity copies the token here. */
val shortCutsModules = module {
    factory<ClipboardManager> { checkNotNull(androidContext().getSystemService()) }
}

/** WorkManager (initialised on demand by RadioApplication's configuration); workers inject what they need. */
val workersModules = module {
    single { WorkManager.getInstance(androidContext()) }
}
