package ru.belrolia.reader5.interfaces

/** An ad row that can show its placeholder instead of an ad. */
interface ICloseAds {
    fun showStub()
}
