/*
 * Shows a short hint strip at the bottom of the screen in its own activity window, which moves up
 * and down twice and then closes itself. onCreate sets the window flags and position, draws the
 * hint text and a close icon over a stretched background, starts the animation and subscribes to
 * events. The hint ends when the animation finishes, when the close icon is tapped, on back, or
 * when an event with code 600000 arrives. Whichever way it closes, onDestroy clears the saf_hint
 * state set in onCreate, detaches and cancels the animator, and posts a media_permission event
 * with code 900.
 */
package com.bratelio.sticker.moudle.stickers.wa

import android.animation.Animator
import android.animation.ValueAnimator
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.graphics.Color
import core.AppContext
import com.bratelio.sticker.R
import utils.ActivityUtils
import events.EventBus
import events.StickerEvent
import logging.Logger
import subscriber.subscribeEvent
import theme.StickerAppTheme

/**
 * 临时 Activity, 在窗口底部展示提示. 动画结束或收到对应事件时关闭自身.
 */
class SAFHintActivity : AppCompatActivity() {

    /**
     * Held so that onDestroy can detach and stop it; it is null until the animation starts and
     * again after destruction.
     */
    private var animator: ValueAnimator? = null

    private fun startHintAnimation() {
        // The fraction goes from 0 to 1 and back to 0 twice, so the strip rises and falls two
        // times over the duration.
        val animator = ValueAnimator.ofFloat(0f, 1f, 0f, 1f, 0f)
        this.animator = animator
        animator.addUpdateListener {
            if (ActivityUtils.isInvalid(this))
                return@addUpdateListener
            val fraction = it.animatedValue as Float
            val attrs = window.attributes
            // Because gravity is BOTTOM, y is the offset from the bottom edge: fraction 0 gives
            // 160, 0.5 gives 190, and 1 gives 220.
            attrs.y = (160 + 60 * fraction).toInt()
            window.attributes = attrs
        }
        animator.duration = 2500
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {

            }

            // Reaching the end of the 2500 ms run closes the hint.
            override fun onAnimationEnd(animation: Animator) {
                finish()
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationRepeat(animation: Animator) {

            }

        })
        animator.start()
    }

    override fun onBackPressed() {
        Logger.d("SAFHintActivity", "onBackPressed: ")
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Lets touches outside this small window pass to the windows behind it instead of being
        // consumed here.
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
        // Marks the hint as showing; onDestroy removes the same key.
        AppContext.setState("saf_hint", true)
        super.onCreate(savedInstanceState)
        window.setGravity(Gravity.BOTTOM)
        // The starting offset matches the animation's value at fraction 0, so the first frame does
        // not jump.
        window.attributes.y = 160
        setContent {
            StickerAppTheme {
                Box(
                    Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                ) {
                    Image(
                        painter = painterResource(id = R.drawable.bg_alpha),
                        contentDescription = null,
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(58.dp),
                        contentScale = ContentScale.FillBounds
                    )
                    Row {
                        Text("Click to allow connection in media",
                            modifier = Modifier
                                .weight(1f)
                                .wrapContentHeight()
                                .padding(start = 5.dp, top = 10.dp),
                            color = Color.White,
                            fontSize = 16.sp
                        )
                        Image(
                            painter = painterResource(id = R.drawable.ic_close),
                            contentDescription = null,
                            modifier = Modifier
                                .padding(5.dp, 12.dp, 12.dp, 12.dp)
                                .clickable {
                                    this@SAFHintActivity.finish()
                                })
                    }
                }
            }
        }
        startHintAnimation()
        subscribeEvent {
            // Closes the hint when an event with code 600000 arrives while the activity is still
            // valid.
            if (it.code == 600000) {
                if (!ActivityUtils.isInvalid(this)) {
                    this.finish()
                }
            }
        }
    }

    companion object {}

    override fun onDestroy() {
        AppContext.removeState("saf_hint")
        // Listeners are removed before cancel, because cancelling a ValueAnimator also reports
        // onAnimationEnd, which would call finish again during destruction.
        animator?.removeAllListeners()
        animator?.removeAllUpdateListeners()
        animator?.cancel()
        animator = null
        super.onDestroy()
        // Posted on every destruction, whichever way the hint was closed.
        EventBus.instance().post(StickerEvent(900, "media_permission"))
    }
}
