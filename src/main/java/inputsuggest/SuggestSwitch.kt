package inputsuggest

import app.config2.RemoteConfigKey

/** Whether typing in the search box shows matching earlier searches (remote "input_suggest_enable"). */
object SuggestSwitch {
    @JvmStatic
    fun isInputSuggestOpen(): Boolean = RemoteConfigKey.INPUT_SUGGEST_ENABLE.isEnabled
}
