package spotlight

import android.view.View
import app.effect.AnimatedPointRenderer

/** One spot of a Spotlight: the view it lights, the shape of the light, and the view shown over it. */
class Step private constructor(val target: View?, val effect: AnimatedPointRenderer?, val view: View?) {

    class Builder {
        private var target: View? = null
        private var effect: AnimatedPointRenderer? = null
        private var view: View? = null

        fun setTarget(target: View): Builder = apply { this.target = target }

        fun setEffect(effect: AnimatedPointRenderer): Builder = apply { this.effect = effect }

        fun setView(view: View): Builder = apply { this.view = view }

        fun build(): Step = Step(target, effect, view)
    }
}
