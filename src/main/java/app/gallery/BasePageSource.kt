package app.gallery

import androidx.paging.PagingSource

/** The paging sources of the local galleries: a PagingSource keyed by a row offset. */
abstract class BasePageSource<Key : Any, Value : Any> : PagingSource<Key, Value>()
