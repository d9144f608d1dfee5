/*
 * Holds the informer's UI state: two swipe states, a loading flag, a weak-keyed cache, the
 * selected tab, visibility and three position slots. The swipe and loading values are state flows,
 * while the tab, visibility and positions are Compose states. Construction starts a collector in
 * the main app scope that sets visibility to false on every value of the media wrapper state. The
 * positions list is built once, from the three slots' values at construction time.
 */
package ria.ui.viewmodels.informer

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.InformerStateHolder
import com.MediaWrapperStorage
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import java.util.WeakHashMap
import ru.belrolia.riadata.core.di.internal.AppScopes

class InformerStateHolderImpl(
    private val appScopes: AppScopes,
    private val mediaWrapperStorage: MediaWrapperStorage,
) :
    InformerStateHolder {

    /**
     * Two separate swipe states, both starting at IDLE, that are updated independently of each
     * other.
     */
    private val swipableState = MutableStateFlow(SwipableViewState.IDLE)
    private val swipableStateAlt = MutableStateFlow(SwipableViewState.IDLE)
    private val loadingFlag = MutableStateFlow(false)
    /**
     * WeakHashMap drops an entry once its key is no longer strongly reachable elsewhere.
     */
    private val cache = WeakHashMap<Any?, Any?>()
    private val selectedTab: MutableState<InformerTabSelected> =
        mutableStateOf(InformerTabSelected.None)
    private val visibleFlag: MutableState<Boolean> = mutableStateOf(false)

    init {
        // Hide the informer whenever the current media changes
        mediaWrapperStorage.mediaWrapperState.map {
            // The map result is Unit and is discarded, because launchIn only collects the flow for
            // this side effect.
            getVisibleFlag().value = false
        }.launchIn(appScopes.main)
    }

    fun getVisibleFlag(): MutableState<Boolean> {
        return visibleFlag
    }

    val positionFirst: MutableState<InformerPositionType> =
        mutableStateOf(InformerPositionType.POSITION_NONE)
    val positionSecond: MutableState<InformerPositionType> =
        mutableStateOf(InformerPositionType.POSITION_NONE)
    val positionThird: MutableState<InformerPositionType> =
        mutableStateOf(InformerPositionType.POSITION_NONE)
    /**
     * The values are read once at construction, so this list holds POSITION_NONE three times and
     * does not follow later changes to the three slots.
     */
    val positions: List<InformerPositionType> =
            listOf(positionFirst.value, positionSecond.value, positionThird.value)
}
