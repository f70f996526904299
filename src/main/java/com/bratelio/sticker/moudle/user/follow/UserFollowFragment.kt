/*
 * Shows a paged list of users related to one user, with a load-state footer, pull-to-refresh and
 * an empty-state hint. In onCreate, the fragment reads its arguments and gives the user id and the
 * following flag to FollowViewModel. After the view exists, it collects the view model's
 * pagingData into FollowListAdapter. The following flag chooses the title, the empty hint, the
 * analytics event names and the portal label passed on item taps.
 */
package com.bratelio.sticker.moudle.user.follow

import analytics.EventTracker
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import androidx.recyclerview.widget.LinearLayoutManager
import com.bratelio.sticker.R
import app.ui.binding2.RefreshListWithTextBinding
import app.followlist.FollowListAdapter
import app.followlist.FollowViewModel
import app.followlist.FooterLoadStateAdapter
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import app.login.ContentOpener

class UserFollowFragment : Fragment() {
    companion object {
        /**
         * These argument keys must match the keys read in onCreate.
         */
        fun newInstance(userId: String, following: Boolean) = UserFollowFragment().apply {
            arguments = Bundle().apply {
                putString("user_id", userId)
                putBoolean("following", following)
            }
        }
    }

    /**
     * The binding is set in onCreateView and cleared in onDestroyView. Listeners use binding?. so
     * they do nothing once the view is gone.
     */
    private var binding: RefreshListWithTextBinding? = null
    private var following: Boolean = false
    private val viewModel: FollowViewModel by viewModels()
    private val adapter = FollowListAdapter()

    /**
     * This stays empty if the fragment has no arguments.
     */
    private var userId: String = ""

    private fun collectFollows() {
        // The view-lifecycle scope stops collection when the view is destroyed. collectLatest
        // drops an unfinished submitData when newer paging data arrives.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.pagingData
                .collectLatest {
                    adapter.submitData(it)
                }
        }
    }

    private fun setupViews() {
        binding?.apply {
            list.layoutManager = LinearLayoutManager(requireContext())
            list.adapter =
                adapter.withLoadStateFooter(FooterLoadStateAdapter { adapter.retry() })
            stickerEmpty.setText(if (following) R.string.user_no_follower_hint else R.string.user_no_following_hint)
            // The !! throws if the inflated body layout has no title_text view.
            bodyLayout.findViewById<TextView>(R.id.title_text)!!.setText(if (following) R.string.mine_following else R.string.mine_followers)
            // The empty text shows only once a load has found no user.
            adapter.addLoadStateListener { binding?.stickerEmpty?.isVisible = it.refresh is LoadState.NotLoading && adapter.itemCount == 0 }
            pullRefreshLayout.setOnRefreshListener {
                // This reloads the list from the first page.
                adapter.refresh()
            }

            bodyLayout.setOnClickListener {
                // Tapping the body area closes the host activity.
                requireActivity().finish()
            }

            adapter.setOnItemClickListener { user ->
                val portal = if (following) "Following" else "Follower"
                EventTracker.send("User_${portal}_Item_Tap")
                ContentOpener.openUserById(requireActivity(), user.id, portal)
            }

            adapter.setOnSecondaryClickListener {
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model is configured here, before onViewCreated starts collecting its
        // pagingData.
        arguments?.let {
            userId = it.getString("user_id") ?: ""
            following = it.getBoolean("following", false)
            viewModel.searchQuery = userId
            viewModel.followersOnly = following
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container.
        return RefreshListWithTextBinding.inflate(inflater, container, false).also {
            binding = it
        }.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter and its listeners are set up before collection starts, so the first page
        // goes to an attached adapter.
        setupViews()
        collectFollows()
        // For example, following set to false sends "User_Follower_Page_Show".
        EventTracker.send("User_${if (following) "Following" else "Follower"}_Page_Show")
    }
}
