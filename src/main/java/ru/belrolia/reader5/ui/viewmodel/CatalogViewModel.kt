package ru.belrolia.reader5.ui.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import ru.belrolia.reader5.data.LoadingState
import ru.belrolia.reader5.data.catalog.CatalogModel
import ru.belrolia.reader5.repository.ICatalogRepository

/** The catalog's rows and loading state, built by the catalog repository off the main thread. */
class CatalogViewModel(private val repository: ICatalogRepository) : ViewModel() {
    private val _catalog = MutableLiveData<CatalogModel>()
    private val _loadingState = MutableLiveData<LoadingState>()

    val catalog: LiveData<CatalogModel> get() = _catalog
    val loadingState: LiveData<LoadingState> get() = _loadingState

    fun update() {
        _loadingState.value = LoadingState.LOADING
        viewModelScope.launch(Dispatchers.IO) {
            try {
                _catalog.postValue(repository.getCatalog())
                _loadingState.postValue(LoadingState.LOADED)
            } catch (e: Exception) {
                _loadingState.postValue(LoadingState.error(e.message))
            }
        }
    }
}
