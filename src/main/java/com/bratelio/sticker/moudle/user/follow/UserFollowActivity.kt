/*
 * Hosts a UserFollowFragment in the shared container-frame layout. The fragment is configured from
 * the intent's "user_id" and "following" extras.
 */
package com.bratelio.sticker.moudle.user.follow

import android.os.Bundle
import com.bratelio.sticker.R
import app.ui.binding2.ContainerFrameBinding
import app.login.ActivityRef

class UserFollowActivity : ActivityRef() {
    companion object

    private lateinit var activityUserFollowBinding: ContainerFrameBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        setTransparentStatusBar(true)
        super.onCreate(savedInstanceState)
        activityUserFollowBinding = ContainerFrameBinding.inflate(layoutInflater)
        setContentView(activityUserFollowBinding.root)
        
        // A missing "user_id" makes the !! throw during onCreate. This happens after the content
        // view has already been set.
        val userId = intent.getStringExtra("user_id")!!
        // If the caller leaves out "following", it is treated as false.
        val isFollowing = intent.getBooleanExtra("following", false)
        val portal = intent.getStringExtra("portal")
        
        // newInstance puts both values into the fragment's arguments. Those arguments survive
        // fragment recreation.
        val fragment = UserFollowFragment.newInstance(userId, isFollowing)
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, fragment)
            .commit()
    }
}
