/*
 * Hosts a KitMainCenterPageFragment in an activity and hands the fragment the optional "portal"
 * string from the launching intent. The activity finishes when the close button is tapped or when
 * an event with code 400005 arrives.
 */
package com.bratelio.sticker.moudle.maker.kit

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import app.core.BaseActivity
import com.bratelio.sticker.R
import databinding.ActivityKitCenterBinding
import ext.subscribeEvents
import app.feed2.KitMainCenterPageFragment

class KitCenterActivity:BaseActivity() {

    private var binding:ActivityKitCenterBinding? = null
    private var portal:String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityKitCenterBinding.inflate(layoutInflater)
        portal = intent?.getStringExtra("portal")
        setContentView(binding?.root)
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.fl_content,KitMainCenterPageFragment().apply {
                arguments = Bundle().apply {
                    // With no portal, the fragment still gets an empty Bundle as its arguments
                    // rather than null.
                    portal?.let {
                        putString("portal",it)
                    }
                }
            })
            .commit()

        binding?.closeButton?.setOnClickListener {
            finish()
        }

        subscribeEvents(this) {
            // Events with any other code are ignored here.
            if (it.code == 400005) {
                finish()
            }
        }
    }

    companion object {
        fun start(context: Activity, portal: String?) {
            val intent = Intent(context, KitCenterActivity::class.java)
            // Leaving out the extra for a null portal makes getStringExtra in onCreate return
            // null, so the fragment gets no "portal" key.
            if (portal != null) {
                intent.putExtra("portal", portal)
            }
            context.startActivity(intent)
        }
    }
}
