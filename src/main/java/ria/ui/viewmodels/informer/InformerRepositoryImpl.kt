/*
 * Keeps the latest breaking and online informer data together in one state flow. Each setter
 * builds a fresh model, fills in its own part only when the argument is non-null, and copies the
 * other part from the current value. It then emits the model while blocking the caller. A null
 * argument therefore leaves that part as a new InformerModel has it.
 */
package ria.ui.viewmodels.informer

import com.InformerRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.runBlocking
import ru.belrolia.riadata.informer.Breaking
import ru.belrolia.riadata.informer.InformerModel
import ru.belrolia.riadata.informer.Online

class InformerRepositoryImpl: InformerRepository {

    private val informerModel = MutableStateFlow(InformerModel())

    override fun setBreaking(breaking: Breaking?) {
        // runBlocking holds the calling thread until the emit completes, so the setters can be
        // called from plain non-suspending code.
        runBlocking {
            val model = InformerModel()
            breaking?.let { model.breaking = breaking }
            // Copying online from the current value keeps it in place across a breaking update;
            // without this step, the new model would lose it.
            model.online = getInformerModel().value.online
            getInformerModel().emit(model)
        }
    }

    override fun setOnline(online: Online?) {
        runBlocking {
            val model = InformerModel()
            online?.let { model.online = online }
            // Same carry-over in the other direction, so an online update keeps the current
            // breaking part.
            model.breaking = getInformerModel().value.breaking
            getInformerModel().emit(model)
        }
    }

    fun getInformerModel(): MutableStateFlow<InformerModel> {
        return informerModel
    }
}
