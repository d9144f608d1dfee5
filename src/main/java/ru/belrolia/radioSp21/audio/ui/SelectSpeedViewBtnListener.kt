package ru.belrolia.radioSp21.audio.ui

/** A player page's host that shows the playback speed picker. */
interface SelectSpeedViewBtnListener {
    fun onSpeedButtonClicked()
}
