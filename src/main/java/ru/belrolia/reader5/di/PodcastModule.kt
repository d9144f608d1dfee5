/*
 * Koin module providing one shared PodcastRetrofitService, created by the Retrofit instance the
 * graph supplies.
 */
package ru.belrolia.reader5.di

import org.koin.dsl.module
import retrofit2.Retrofit
import ru.belrolia.reader5.util.podcast.PodcastRetrofitService

val apiPodcastModule = module {
    single<PodcastRetrofitService> { get<Retrofit>().create(PodcastRetrofitService::class.java) }
}
