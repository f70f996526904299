package metadata

/**
 * Represents a particular version of some component, made of major, minor and patch numbers
 * followed by optional extra numbers. Missing numbers are stored as -1.
 */

abstract class BinaryVersion(
    vararg val numbers: Int
) {
    /**
     * @return the major version
     */
    val major: Int = numbers.getOrElse(0) { -1 }

    /**
     * @return the minor version
     */
    val minor: Int = numbers.getOrElse(1) { -1 }
    /**
     * Private, but isAtLeast(BinaryVersion) still reads it from the other instance.
     */
    private val patch: Int = numbers.getOrElse(2) { -1 }
    /**
     * Numbers after the third are kept for equals; for 1.2.3.4.5 this is [4, 5]. More than 1024
     * numbers throws.
     */
    private val extraNumbers: List<Int> = if (numbers.size > 3) {
        if (numbers.size > 1024) {
            throw IllegalArgumentException("BinaryVersion with length more than " +
                    "${1024} are not supported. Provided length ${numbers.size}.")
        }
        numbers.asList().subList(3, numbers.size).toMutableList()
    } else emptyList()

    /**
     * Compares major, then minor, then patch, ignoring extra numbers; 1.4.0 is at least 1.3.9.
     */
    fun isAtLeast(major: Int, minor: Int, patch: Int): Boolean {
        return this.major > major || (this.major == major) &&
                (this.minor > minor || this.minor == minor &&
                this.patch >= patch)
    }

    fun isAtLeast(version: BinaryVersion): Boolean {
        return isAtLeast(version.major, version.minor, version.patch)
    }

    fun isAtMost(major: Int, minor: Int, patch: Int): Boolean {
        return this.major < major || (this.major == major) &&
                (this.minor < minor || this.minor == minor &&
                this.patch <= patch)
    }

    override fun equals(other: Any?): Boolean {
        // Requires the exact same class, so two different subclasses with equal numbers are not
        // equal.
        if (other == null || this::class.java != other::class.java) return false

        val version = other as BinaryVersion
        return (major == version.major && minor == version.minor && patch == version.patch &&
                extraNumbers == version.extraNumbers)
    }

    /**
     * @param ourVersion the version to compare against
     * @return for major version 0, whether major and minor versions are equal; otherwise whether the major
     *   versions are equal and this minor version is less than or equal to the minor version of [ourVersion]
     */
    protected fun isCompatibleWith(ourVersion: BinaryVersion): Boolean = when {
        // For example, 0.3 matches only 0.3; 1.2 matches 1.2 through 1.x with a higher minor, but
        // not 1.1 or 2.0.
        major == 0 -> ourVersion.major == 0 && minor == ourVersion.minor
        else -> major == ourVersion.major && minor <= ourVersion.minor
    }

    /**
     * Uses the same four fields as equals, so equal versions hash alike.
     */
    override fun hashCode(): Int {
        var result = major
        result += 31 * result + minor
        result += 31 * result + patch
        result += 31 * result + extraNumbers.hashCode()
        return result
    }

    override fun toString(): String {
        // Stops at the first -1, so (1, -1, 3) prints "1"; no numbers or a leading -1 prints
        // "unknown".
        return numbers.takeWhile { it != -1 }.ifEmpty { listOf("unknown") }.joinToString(".")
    }

    companion object
}
