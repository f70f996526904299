package obtenia

/**
 * style is the index into ObteniaRepository.imgUris that imgUri came from.
 */
data class ObteniaListEntity(
    val imgUri: String,
    val style: Int
)
