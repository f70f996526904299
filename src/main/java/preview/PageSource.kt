package preview

import app.visibility.AdHideable

/** The page a sticker list sits on, as its rows ask it whether it is shown to the user. */
interface PageSource : AdHideable
