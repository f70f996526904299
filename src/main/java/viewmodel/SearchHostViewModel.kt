package viewmodel

import androidx.lifecycle.ViewModel

/** The search screen's own view model; the screen's state lives in its fragments' view models. */
class SearchHostViewModel : ViewModel()
