/*
 * Turns a config string into an action: only "jump", in any letter case, gives JUMP, and anything
 * else, null included, gives IN_APP.
 */
package app.rate

enum class HighScoreAction {
    IN_APP,
    JUMP;

    companion object {
        fun fromString(value: String?): HighScoreAction =
            if (value.equals("jump", ignoreCase = true)) JUMP else IN_APP
    }
}
