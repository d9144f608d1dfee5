package com

/** Audience measurement of video watching; nothing reports to it yet. */
interface MediaScopeVideo
