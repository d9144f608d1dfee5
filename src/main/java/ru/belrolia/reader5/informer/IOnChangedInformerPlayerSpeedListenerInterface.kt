package ru.belrolia.reader5.informer

/** Told the label (a string resource) of the playback speed picked in the speed picker. */
interface IOnChangedInformerPlayerSpeedListenerInterface {
    fun onChangedPlayerSpeed(speedLabelRes: Int)
}
