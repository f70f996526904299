package pack.item

/** The pack row styles a tab's uiStyle asks for: 106 is the profile-header row of PackItemBinder. */
object PackStyles {
    private val renderers: Map<Int, PackStyleRenderer> by lazy { mapOf(106 to PackItemBinder()) }

    /** Null for a style without a renderer of its own (the default pack row). */
    @JvmStatic
    fun getRenderer(uiStyle: Int): PackStyleRenderer? = renderers[uiStyle]
}
