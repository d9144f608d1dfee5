package com

/** A stored one-way flag (read it, set it); nothing reads it through this type yet. */
interface FlagAccessor

class FlagAccessorImpl(private val isSet: () -> Boolean, private val set: () -> Unit) : FlagAccessor
