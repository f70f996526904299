package app.tag

/** A tag of the associated-tags row; the row's adapter hands its items on untyped. */
typealias AssociatedTag = Any
