/*
 * Wraps a motion type number and an animation flag as a value whose equality and hash use both
 * fields. The constructor is private, so only the companion's two instances exist, and outside
 * code reaches just the static one. toString names a value by comparing it with those two
 * instances and returns "Invalid" for anything else.
 */
package text.motion

class TextMotion private constructor(val motionType: Int, val isAnimated: Boolean) {
    internal abstract class MotionType {
        companion object {
            val typeOne: Int = constant(1)
            val typeThree: Int = constant(3)
            val typeTwo: Int = constant(2)

            fun equalsType(motionType: Int, motionType2: Int): Boolean {
                return motionType == motionType2
            }

            fun hashType(motionType: Int): Int {
                return motionType.hashCode()
            }

            private fun constant(motionType: Int): Int {
                return motionType
            }
        }
    }

    override fun equals(obj: Any?): Boolean {
        if (this === obj) {
            return true
        }
        if (obj !is TextMotion) {
            return false
        }
        if (!MotionType.equalsType(this.motionType, obj.motionType)) {
            return false
        }
        return this.isAnimated == obj.isAnimated
    }

    override fun hashCode(): Int {
        // Example: the static instance has type 2 and false, giving 2 * 31 + 1237 = 1299, because
        // Boolean false hashes to 1237 on the JVM.
        return (MotionType.hashType(this.motionType) * 31) + this.isAnimated.hashCode()
    }

    override fun toString(): String {
        // Uses equals rather than identity, so any instance with matching fields gets the same
        // name.
        return if (this == staticMotion) {
            "TextMotion.Static"
        } else {
            if (this == animatedMotion) "TextMotion.Animated" else "Invalid"
        }
    }

    companion object {
        private val animatedMotion: TextMotion = TextMotion(MotionType.typeOne, true)
        private val staticMotion: TextMotion = TextMotion(MotionType.typeTwo, false)
        val static: TextMotion
            get() {
                return staticMotion
            }
    }
}
