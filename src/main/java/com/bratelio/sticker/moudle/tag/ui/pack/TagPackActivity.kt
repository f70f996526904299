/*
 * Shows a TagPacksFragment full-screen inside a FrameLayout built in code. The activity passes the
 * intent's "tag" and "text" extras to the fragment unchanged, as its arguments.
 */
package com.bratelio.sticker.moudle.tag.ui.pack

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import app.sticker.ui3.TagPacksFragment

class TagPackActivity : AppCompatActivity() {

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Both extras are required. If either is missing, the !! throws before any view is set.
        val tag = intent.getStringExtra("tag")!!
        val text = intent.getStringExtra("text")!!

        val container = FrameLayout(this).apply {
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            // The container needs an id because the fragment transaction below finds it by id.
            // There is no layout XML to give it one.
            id = View.generateViewId()
        }
        setContentView(container)

        supportFragmentManager.beginTransaction()
            .replace(
                container.id,
                TagPacksFragment().apply {
                    // These keys must match the ones TagPacksFragment reads from its arguments.
                    arguments = Bundle().apply {
                        putString("tag", tag)
                        putString("text", text)
                    }
                }
            )
            .commit()
    }
}
