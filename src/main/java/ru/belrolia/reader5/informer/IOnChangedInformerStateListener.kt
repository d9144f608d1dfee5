package ru.belrolia.reader5.informer

/** Told when the player informer shows or hides. */
interface IOnChangedInformerStateListener {
    fun onChangedState(visible: Boolean)
}
