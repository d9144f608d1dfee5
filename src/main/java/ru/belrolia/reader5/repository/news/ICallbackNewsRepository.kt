package ru.belrolia.reader5.repository.news

import ru.belrolia.reader5.data.LoadingState
import ru.belrolia.reader5.data.news.NewsModel

interface ICallbackNewsRepository {
    fun onResponse(state: LoadingState, model: NewsModel)
    fun onFailure(state: LoadingState, model: NewsModel, exception: Exception)
}
