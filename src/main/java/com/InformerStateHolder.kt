package com

/** The informer's view state. */
interface InformerStateHolder
