package ru.belrolia.reader5.ui.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import ru.belrolia.reader5.data.INewsModel
import ru.belrolia.reader5.data.LoadingState
import ru.belrolia.reader5.data.news.NewsModel
import ru.belrolia.reader5.repository.news.ICallbackNewsRepository
import ru.belrolia.reader5.repository.news.INewsRepository

/** A feed's rows and loading state, loaded through the news repository. */
class NewsViewModel(private val repository: INewsRepository) : ViewModel(), ICallbackNewsRepository {
    private val _newsModel = MutableLiveData<INewsModel>()
    private val _loadingState = MutableLiveData<LoadingState>()

    val newsModel: LiveData<INewsModel> get() = _newsModel
    val loadingState: LiveData<LoadingState> get() = _loadingState

    fun update(feedId: String, hasPinnedTags: Boolean) {
        _loadingState.value = LoadingState.LOADING
        repository.getNewsModels(feedId, false, hasPinnedTags, this)
    }

    fun nextPage(feedId: String, hasPinnedTags: Boolean) {
        repository.getNewsModels(feedId, true, hasPinnedTags, this)
    }

    override fun onResponse(state: LoadingState, model: NewsModel) {
        _newsModel.postValue(model)
        _loadingState.postValue(state)
    }

    override fun onFailure(state: LoadingState, model: NewsModel, exception: Exception) {
        _newsModel.postValue(model)
        _loadingState.postValue(state)
    }
}
