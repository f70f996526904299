/*
 * Produces the list of image entries for a style picker. Index i of imgUris is style i.
 * buildEntries drops the indices in hiddenStyles, shuffles the rest, and moves the requested
 * styleId to the front when it is present.
 */
package obtenia

class ObteniaRepository(private val styleId: Int?) {
    /**
     * Holds 47 entries, indexed by style. buildEntries reads indices 0 to 46, so removing entries
     * would throw IndexOutOfBoundsException.
     */
    private val imgUris = listOf(
        "https://cdn.example/us/cdns/63cb94e8-a6d8-477c-9b4d-f9e88b2c3642.png",
        "https://cdn.example/us/cdns/f62749b7-66a4-4714-8a8a-5fc2784fde9a.png",
        "",
        "https://cdn.example/us/cdns/83315316-94a0-417b-8eda-2d4e1c46b881.png",
        "https://cdn.example/us/cdns/ab7dc7ec-6760-4d63-99ba-0ea0b7f44277.png",
        "https://cdn.example/us/cdns/80ab1348-5d65-4621-9fce-82eb7f7657bf.png",
        "https://cdn.example/us/cdns/911d1795-7bf0-41f0-822e-0635353bde10.png",
        "",
        "https://cdn.example/us/cdns/fa92d5e0-1741-4ff8-b381-8f86e13beebf.png",
        "https://cdn.example/us/cdns/6c5a980f-eceb-41a5-8fb5-ab937052a0f1.png",
        "",
        "https://cdn.example/us/cdns/542dd981-ac3e-4c15-b079-28ac8bc225cc.png",
        "https://cdn.example/us/cdns/da936574-9a45-4cfb-ac82-f5c9a0dacf18.png",
        "",
        "https://cdn.example/us/cdns/a15ca677-cb17-44b7-a2d3-196f64b53f77.png",
        "https://cdn.example/us/cdns/936e5117-20b0-43fd-bb85-d5c6c88fa940.png",
        "https://cdn.example/us/cdns/2f885884-9043-42d2-92bc-bc04ec967505.png",
        "",
        "",
        "https://cdn.example/us/cdns/ec0b187d-9ee0-479f-bfc1-f4dcbaab0d40.png",
        "",
        "https://cdn.example/us/cdns/a45b1ad9-aab9-45d8-8ab5-10d880ba7013.png",
        "https://cdn.example/us/cdns/fc213432-22b1-442b-99e9-7ee55fcbf23a.png",
        "https://cdn.example/us/cdns/d15f82aa-3f25-4526-8370-69a7068bacc1.png",
        "https://cdn.example/us/cdns/49a88b7e-6bc5-4759-bd97-634f04984eb5.png",
        "https://cdn.example/us/cdns/b44db6b7-cbe4-41ca-9119-413fafbfc0b2.png",
        "https://cdn.example/us/cdns/45c09ebe-49b4-41eb-bf26-3c5eb16f9fc5.png",
        "https://cdn.example/us/cdns/4c5b38c3-5d54-4b7d-bd8e-b317969b03c2.png",
        "https://cdn.example/us/cdns/518051eb-ae9a-4338-b50f-e49797986350.png",
        "https://cdn.example/us/cdns/ec877b52-3273-44c2-bbae-dda8bc83af2e.png",
        "https://cdn.example/us/cdns/f051ce04-d147-4255-8def-698eb4b34b5c.png",
        "https://cdn.example/us/cdns/c3d18b39-152a-4cf8-aad4-641c0143496d.png",
        "https://cdn.example/us/cdns/9d7fde60-70f9-421b-918b-44dc3b600a93.png",
        "https://cdn.example/us/cdns/bb7db4a5-be72-450a-9f03-3dc8d3cd1eed.png",
        "https://cdn.example/us/cdns/9cb40113-6493-43cc-90d7-8338e8fb723a.png",
        "",
        "https://cdn.example/us/cdns/7eba0128-dd31-4e88-805a-6fc40160a5b2.png",
        "https://cdn.example/us/cdns/7fab3c8e-b7f3-45cb-8914-446e8cdc7344.png",
        "https://cdn.example/us/cdns/79cce5fb-1275-4341-807c-c69e2595594e.png",
        "https://cdn.example/us/cdns/a0c42bd7-61a8-40a9-9b9b-8289ca43e810.png",
        "https://cdn.example/us/cdns/1e0daefe-c5fd-4577-8c6b-23d34beb931c.png",
        "https://cdn.example/us/cdns/1405f0f0-5f29-4919-8395-e56e1b744e3c.png",
        "https://cdn.example/us/cdns/809486b3-5865-4a1f-a583-ecda6aceb81f.png",
        "https://cdn.example/us/cdns/ddba41f4-8045-459a-8815-fddc4d608cda.png",
        "https://cdn.example/us/cdns/8a58e21a-615b-47bc-89ee-6d934217c395.png",
        "https://cdn.example/us/cdns/00777a55-91eb-4a5e-abb2-a68a3a1013b4.png",
        "https://cdn.example/us/cdns/cf18aba3-f433-4502-8b7a-916c5c4335d5.png",
    )

    /**
     * Computed on the first buildEntries call and then reused by this repository instance.
     */
    private val hiddenStyles by lazy {
        defaultHiddenStyles()
    }

    /**
     * Covers every index that holds an empty string in imgUris, plus indices 1 and 22.
     */
    private fun defaultHiddenStyles() = setOf(1,2,7,10,13,17,18,20,22,35,)

    fun buildEntries(): MutableList<ObteniaListEntity> {
        // The range 0..46 includes both ends, giving 47 styles; minus the 10 hidden ones, that
        // leaves 37 entries.
        val styles = (0..46).filterNot { hiddenStyles.contains(it) }.toList()
        val entries = styles.map { style ->
            ObteniaListEntity(imgUris[style], style)
        }
        // shuffled returns a new random order on each call, so every refresh reorders the list.
        val mutableEntries = entries.shuffled().toMutableList()
        var itemStyle: ObteniaListEntity? = null
        // move the entry matching the requested style to the front
        mutableEntries.removeIf { item ->
            val equal = styleId == item.style
            // Styles are unique, so at most one item is captured and removed. A null styleId never
            // equals an Int style.
            if (equal) itemStyle = item
            equal
        }
        // When nothing matched (styleId is null, hidden, or outside 0..46), the list stays only
        // shuffled. For example, styleId 5 puts style 5 first, followed by the other 36 entries in
        // random order.
        itemStyle?.let {
            mutableEntries.add(0, it)
        }
        return mutableEntries
    }
}
