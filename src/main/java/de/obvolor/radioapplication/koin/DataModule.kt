/*
 * Binds each data-layer interface to its implementation. Data sources and repositories are
 * singletons built on first request, while use cases are factories built anew on every injection.
 * Each get() is resolved from the constructor's parameter type, so use cases sit on repositories,
 * which sit on data sources. Because resolution is lazy, the order of declarations in this block
 * does not matter, and a missing binding only fails when that chain is first requested.
 * androidContext() is the context handed to Koin at start.
 */
package de.obvolor.radioapplication.koin

import androidx.core.app.NotificationManagerCompat
import com.google.android.gms.common.GoogleApiAvailability
import de.obvolor.data.repository.ContentRepositoryImpl
import de.obvolor.data.repository.FavoritesRepositoryImpl
import de.obvolor.data.repository.FeaturesRepositoryImpl
import de.obvolor.data.repository.GoogleRepositoryImpl
import de.obvolor.data.repository.HistoryRepositoryImpl
import de.obvolor.data.repository.OAuthRepositoryImpl
import de.obvolor.data.repository.PermissionRepositoryImpl
import de.obvolor.data.repository.SettingsRepositoryImpl
import de.obvolor.data.repository.TrackingRepositoryImpl
import de.obvolor.data.source.backend.BackendDataSource
import de.obvolor.data.source.backend.BackendDataSourceImpl
import de.obvolor.data.source.basicMeasurement.BasicMeasurementDataSource
import de.obvolor.data.source.basicMeasurement.BasicMeasurementDataSourceImpl
import de.obvolor.data.source.db.RoomDatasource
import de.obvolor.data.source.db.RoomDatasourceImpl
import de.obvolor.data.source.device.DeviceDataSource
import de.obvolor.data.source.device.DeviceDataSourceImpl
import de.obvolor.data.source.firebase.RemoteConfigDataSource
import de.obvolor.data.source.firebase.RemoteConfigDataSourceImpl
import de.obvolor.data.source.sharedpreferences.SharedPreferencesDataSource
import de.obvolor.data.source.sharedpreferences.SharedPreferencesDataSourceImpl
import de.obvolor.data.source.usercentrics.UsercentricsDataSource
import de.obvolor.data.source.usercentrics.UsercentricsDataSourceImpl
import de.obvolor.domain.repositories.ContentRepository
import de.obvolor.domain.repositories.FavoritesRepository
import de.obvolor.domain.repositories.FeaturesRepository
import de.obvolor.domain.repositories.GoogleRepository
import de.obvolor.domain.repositories.HistoryRepository
import de.obvolor.domain.repositories.OAuthRepository
import de.obvolor.domain.repositories.PermissionRepository
import de.obvolor.domain.repositories.SettingsRepository
import de.obvolor.domain.repositories.TrackingRepository
import de.obvolor.domain.usecases.content.GetAdvertisementPageUseCase
import de.obvolor.domain.usecases.content.GetAdvertisementPageUseCaseImpl
import de.obvolor.domain.usecases.content.GetMediaByIdUseCase
import de.obvolor.domain.usecases.content.GetMediaByIdUseCaseImpl
import de.obvolor.domain.usecases.content.GetSettingsLinksUseCase
import de.obvolor.domain.usecases.content.GetSettingsLinksUseCaseImpl
import de.obvolor.domain.usecases.content.GetTabsUseCase
import de.obvolor.domain.usecases.content.GetTabsUseCaseImpl
import de.obvolor.domain.usecases.content.LoadContentUseCase
import de.obvolor.domain.usecases.content.ShouldShowReviewUseCase
import de.obvolor.domain.usecases.content.ShouldShowReviewUseCaseImpl
import de.obvolor.domain.usecases.content.ShouldShowTopicsInfoUseCase
import de.obvolor.domain.usecases.content.ShouldShowTopicsInfoUseCaseImpl
import de.obvolor.domain.usecases.content.LoadContentUseCaseImpl
import de.obvolor.domain.usecases.favorites.AddFavoritesUseCase
import de.obvolor.domain.usecases.favorites.AddFavoritesUseCaseImpl
import de.obvolor.domain.usecases.favorites.GetFavoritesUseCase
import de.obvolor.domain.usecases.favorites.GetFavoritesUseCaseImpl
import de.obvolor.domain.usecases.favorites.IsFavoriteUseCase
import de.obvolor.domain.usecases.favorites.IsFavoriteUseCaseImpl
import de.obvolor.domain.usecases.favorites.RemoveFavoritesUseCase
import de.obvolor.domain.usecases.favorites.RemoveFavoritesUseCaseImpl
import de.obvolor.domain.usecases.history.AddToHistoryUseCase
import de.obvolor.domain.usecases.history.AddToHistoryUseCaseImpl
import de.obvolor.domain.usecases.history.GetHistoryUseCase
import de.obvolor.domain.usecases.history.GetHistoryUseCaseImpl
import de.obvolor.domain.usecases.login.IsUserLoggedFlowUseCase
import de.obvolor.domain.usecases.login.IsUserLoggedFlowUseCaseImpl
import de.obvolor.domain.usecases.login.LogInUseCase
import de.obvolor.domain.usecases.login.LogInUseCaseImpl
import de.obvolor.domain.usecases.login.SetLoginAsShownUseCase
import de.obvolor.domain.usecases.login.SetLoginAsShownUseCaseImpl
import de.obvolor.domain.usecases.login.ShouldLoginBeenShownUseCase
import de.obvolor.domain.usecases.login.ShouldLoginBeenShownUseCaseImpl
import de.obvolor.domain.usecases.page.GetPageUseCaseByUid
import de.obvolor.domain.usecases.page.GetPageUseCaseByUidImpl
import de.obvolor.domain.usecases.tracking.LogBasicMeasurementUseCase
import de.obvolor.domain.usecases.tracking.LogBasicMeasurementUseCaseImpl
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

/** Data sources, repositories and use cases, app-wide. */
val dataModule = module {
    // One instance for the process, so the backend index that ChooseBackendActivity writes through
    // it is seen by the same object wherever else it is injected.
    single<SharedPreferencesDataSource> { SharedPreferencesDataSourceImpl(androidContext()) }
    // Every repository asking for RoomDatasource gets this one object.
    single<RoomDatasource> { RoomDatasourceImpl(androidContext()) }
    // createdAtStart makes Koin build this as soon as the module is loaded, not on first
    // injection, so its constructor runs during app start and a failure there surfaces at start.
    single<UsercentricsDataSource>(createdAtStart = true) { UsercentricsDataSourceImpl(androidContext()) }
    // The second argument is whatever binding matches the type of BackendDataSourceImpl's second
    // parameter; if none exists, resolution throws on first use of this data source.
    single<BackendDataSource> { BackendDataSourceImpl(androidContext(), get()) }
    // Its one dependency is resolved by type when this singleton is first built, which creates
    // that dependency too if it does not exist yet.
    single<BasicMeasurementDataSource> { BasicMeasurementDataSourceImpl(get()) }
    // RemoteConfigDataSourceImpl needs only the context, so no other binding is required to build
    // it.
    single<RemoteConfigDataSource> { RemoteConfigDataSourceImpl(androidContext()) }
    // NotificationManagerCompat is built around the application context once, when the singleton
    // is first created.
    single<DeviceDataSource> { DeviceDataSourceImpl(androidContext(), NotificationManagerCompat.from(androidContext())) }

    // Repositories are singletons, so every use case built below reaches the same repository
    // instance and whatever state it holds.
    single<ContentRepository> { ContentRepositoryImpl(get(), get(), get()) }
    single<FavoritesRepository> { FavoritesRepositoryImpl(get(), get()) }
    single<HistoryRepository> { HistoryRepositoryImpl(get(), get()) }
    single<SettingsRepository> { SettingsRepositoryImpl(get()) }
    // TrackPageWorker uses this repository for its Firebase event; as a singleton, it is shared
    // with every other caller.
    single<TrackingRepository> { TrackingRepositoryImpl(get(), get()) }
    single<PermissionRepository> { PermissionRepositoryImpl(get()) }
    single<FeaturesRepository> { FeaturesRepositoryImpl(get()) }
    // GoogleApiAvailability.getInstance() is taken directly from Play services, not resolved
    // through Koin.
    single<GoogleRepository> { GoogleRepositoryImpl(androidContext(), GoogleApiAvailability.getInstance()) }
    single<OAuthRepository> { OAuthRepositoryImpl(get()) }

    // With factory, each injection gets a new instance, so a use case never carries state from one
    // caller to the next; any state shared between callers has to sit in the singletons passed in.
    factory<LoadContentUseCase> { LoadContentUseCaseImpl(get()) }
    factory<GetTabsUseCase> { GetTabsUseCaseImpl(get()) }
    factory<GetAdvertisementPageUseCase> { GetAdvertisementPageUseCaseImpl(get()) }
    factory<GetSettingsLinksUseCase> { GetSettingsLinksUseCaseImpl(get()) }
    factory<GetMediaByIdUseCase> { GetMediaByIdUseCaseImpl(get()) }
    factory<ShouldShowTopicsInfoUseCase> { ShouldShowTopicsInfoUseCaseImpl(get()) }
    factory<ShouldShowReviewUseCase> { ShouldShowReviewUseCaseImpl(get()) }
    factory<GetPageUseCaseByUid> { GetPageUseCaseByUidImpl(get()) }
    factory<GetFavoritesUseCase> { GetFavoritesUseCaseImpl(get()) }
    factory<RemoveFavoritesUseCase> { RemoveFavoritesUseCaseImpl(get()) }
    factory<AddFavoritesUseCase> { AddFavoritesUseCaseImpl(get()) }
    factory<IsFavoriteUseCase> { IsFavoriteUseCaseImpl(get()) }
    factory<GetHistoryUseCase> { GetHistoryUseCaseImpl(get()) }
    factory<AddToHistoryUseCase> { AddToHistoryUseCaseImpl(get()) }
    // TrackPageWorker injects this, so each worker instance receives its own use case.
    factory<LogBasicMeasurementUseCase> { LogBasicMeasurementUseCaseImpl(get()) }
    factory<IsUserLoggedFlowUseCase> { IsUserLoggedFlowUseCaseImpl(get()) }
    factory<LogInUseCase> { LogInUseCaseImpl(get()) }
    factory<SetLoginAsShownUseCase> { SetLoginAsShownUseCaseImpl(get()) }
    factory<ShouldLoginBeenShownUseCase> { ShouldLoginBeenShownUseCaseImpl(get()) }
}
