package com

import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import ru.belrolia.reader5.di.KoinOkHttpClient
import ru.belrolia.reader5.di.apiPodcastModule
import ru.belrolia.reader5.util.podcast.PodcastRetrofitService

/** Loads the podcast service (and the Retrofit it is made from) into Koin the first time it is needed. */
object PodcastInitializer {
    private val retrofitModule = module {
        // Every podcast request carries its full address, so the base address is never used.
        single<Retrofit> {
            Retrofit.Builder()
                .baseUrl("http://localhost/")
                .client(KoinOkHttpClient().build())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
        }
    }

    @Synchronized
    fun ensureInitialized() {
        if (GlobalContext.get().getOrNull<PodcastRetrofitService>() == null) {
            loadKoinModules(listOf(retrofitModule, apiPodcastModule))
        }
    }
}
