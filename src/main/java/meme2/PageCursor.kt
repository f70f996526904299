package meme2

/** The key of a page of meme templates: its number, from 1. */
data class PageCursor(val page: Int)
