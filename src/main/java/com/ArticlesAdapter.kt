package com

/** The search screens' results adapter: reader5's feed adapter in search mode. */
typealias ArticlesAdapter = ru.belrolia.reader5.adapter.FeedAdapter
