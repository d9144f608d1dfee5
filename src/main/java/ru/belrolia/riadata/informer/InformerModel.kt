package ru.belrolia.riadata.informer

/** What the informer shows: the breaking item and the on-air item. */
class InformerModel {
    var breaking: Breaking? = null
    var online: Online? = null
}
