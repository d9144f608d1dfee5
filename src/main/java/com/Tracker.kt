package com

/** Bound in the application module; nothing asks it for anything yet. */
interface Tracker

class TrackerImpl : Tracker
