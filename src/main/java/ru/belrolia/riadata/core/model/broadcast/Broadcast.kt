package ru.belrolia.riadata.core.model.broadcast

/** A programme on the live radio: its name, the item's title and its time slot. */
data class Broadcast(
    val programName: String?,
    val title: String?,
    val startsAtMs: Long?,
    val endsAtMs: Long?
) : IBroadcast
