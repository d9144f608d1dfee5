package com

/** Bound in the application module; nothing asks it for anything yet. */
interface DataSink

class DataSinkImpl : DataSink
