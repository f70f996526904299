/*
 * Builds the main screen's bottom navigation bar and a floating row of shortcut buttons, laid out
 * by the configured hover style: "hover", "wa" and "wa_hover" share one layout, "shrink" uses
 * another, and any other style shows neither. attachScrollBehavior must run before onViewCreated,
 * because onViewCreated fills the bar, builds the hover row and then configures the lateinit
 * scrollBehavior. Scroll events reach the behavior, which either slides frame1 or calls
 * setNavExpanded. In shrink style, setNavExpanded runs one of two chained animator sequences,
 * guarded by the shared expanded and animating flags. Item clicks either report a position to the
 * host callback or open a tool screen, and red dots are cleared on selection, on click or by an
 * event.
 */
package com.bratelio.sticker.moudle.main.hover

import android.animation.Animator
import android.animation.ValueAnimator
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.google.android.material.behavior.HideBottomViewOnScrollBehavior
import com.calrolin.common.utils.AppUtils
import com.bratelio.sticker.R
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess
import com.bratelio.sticker.moudle.maker.kit.KitCenterActivity
import com.bratelio.sticker.moudle.maker.kit.ReopenGalleryHolder
import com.bratelio.sticker.moudle.stickers.search.by.image.SearchByImageActivity
import analytics.EventTracker
import core.AppContext
import app.config2.ConfigLoader
import app.ui.binding2.DetailPanelBinding
import app.ui.binding2.ItemNavigationBinding
import app.ui.binding2.ItemShrinkNavigationBinding
import app.diversion.DiversionInfo
import app.diversion.StoreNavigator
import events.StickerEvent
import group.GroupHoverHelper
import sticker.config.MainContentConfig
import app.login.ContentOpener
import extensions.CoroutineUtils
import ui.ViewUtils
import kotlin.math.max

class MainNavigationV4Fragment : Fragment() {
    companion object

    /**
     * Set in onCreateView; every other method reads it and assumes the view has been created.
     */
    private lateinit var binding: DetailPanelBinding
    /**
     * Read once when the fragment is constructed; every style check and item list in this class
     * comes from this instance.
     */
    private val content = MainContentConfig.getContentConfig()

    /**
     * Receives the item's position among the visible navigations, counted without the center
     * placeholder.
     */
    private var onItemSelected: ((index: Int) -> Unit)? = null
    /**
     * Must be assigned through attachScrollBehavior before onViewCreated or setNavExpanded touch
     * it, otherwise the lateinit access throws.
     */
    private lateinit var scrollBehavior: HideBottomViewOnScrollBehavior<View>
    /**
     * The bar item built for the "mine" entry; stays null when there is no such entry, which turns
     * both red-dot updates into no-ops.
     */
    private var mineView: View? = null
    /**
     * Starts true, so a first setNavExpanded(true) in shrink style does nothing and only a
     * collapse request triggers an animation.
     */
    private var expanded = true
    /**
     * These three widths are measured in the post block of showShrinkHovers and stay 0 until that
     * layout pass has run; the shrink animators interpolate between them.
     */
    private var containerWidth = 0
    private var minWidth = 0
    private var itemWidth = 0
    /**
     * True from the start of a shrink or center animation until its last stage ends;
     * setNavExpanded ignores shrink requests while it is set.
     */
    private var animating = false
    /**
     * Blank item inserted into the middle of the bar only when the visible navigation count is
     * even; being non-null also shifts the index mapping in selectNavigationItem.
     */
    private var centerView: View? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Not attached here because the fragment manager attaches the returned root view.
        binding = DetailPanelBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume so the group panel follows the current config, and reports the
        // panel as shown each time it appears.
        updateHoverVisibility(true)

        // A pending reopen request is consumed once: it is cleared before the gallery opens, so
        // the next resume does not open it again. The portal falls back to "Make" when the config
        // has none.
        val tmp = ReopenGalleryHolder
        tmp.reopenPortal?.let { config ->
            tmp.reopenPortal = null
            ToolsMakerProcess.getInstance().addFlags(128)
                .openGallery(childFragmentManager, config.portal ?: "Make")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The bar is built first because showShrinkHovers reads centerView, which is only created
        // here.
        buildNavigationItems()

        if (content.isHoverStyle("hover") || content.isHoverStyle("wa") || content.isHoverStyle("wa_hover")) {
            showHoverItems()
        } else if (content.isHoverStyle("shrink")) {
            showShrinkHovers()
        }

        // Gives frame1 an extra 50dp of travel when the behavior hides it.
        scrollBehavior.setAdditionalHiddenOffsetY(
            binding.frame1,
            AppUtils.dp2px(50f)
        )

        // Every event collected for this fragment is passed to onMineRedEvent.
        CoroutineUtils.collectEvents(this) { onMineRedEvent(it) }
    }

    /**
     * Does nothing without visible hovers. In the three hover styles it calls the behavior's own
     * slide methods, which slide frame1. In shrink style it acts only when the requested state
     * differs and no animation is running, and it records the new state before starting the
     * animation, so a repeated request during the run is ignored.
     */
    fun setNavExpanded(expand: Boolean) {
        if (content.getVisibleHovers().isEmpty()) return
        if (content.isHoverStyle("hover") || content.isHoverStyle("wa") || content.isHoverStyle(
                "wa_hover"
            )
        ) {
            if (expand) {
                scrollBehavior.slideUp(binding.frame1)
            } else {
                scrollBehavior.slideDown(binding.frame1)
            }
        } else if (content.isHoverStyle("shrink")) {
            if (expand != expanded && !animating) {
                expanded = expand
                if (expand) {
                    expandShrink()
                } else {
                    collapseShrink()
                }
            }
        }
    }

    /**
     * An even navigation count means a center placeholder exists, so the width-shrinking animator
     * is used; an odd count uses the sliding center animator with a 70dp center width. Both
     * animators clear animating when their final stage ends.
     */
    private fun expandShrink() {
        animating = true
        if (content.getVisibleNavigations().size % 2 == 0) {
            val animator = createShrinkAnimator(content.getDefaultHoverIndex(), true)
            animator.start()
        } else {
            val animator =
                createCenterAnimator(content.getDefaultHoverIndex(), ViewUtils.dp2px(70f),
                    true
                )
            animator.start()
        }
    }

    /**
     * Same choice between the two animators as expandShrink, run in the collapsing direction.
     */
    private fun collapseShrink() {
        animating = true
        if (content.getVisibleNavigations().size % 2 == 0) {
            val animator = createShrinkAnimator(content.getDefaultHoverIndex(), false)
            animator.start()
        } else {
            val animator =
                createCenterAnimator(content.getDefaultHoverIndex(), ViewUtils.dp2px(70f),
                    false
                )
            animator.start()
        }
    }

    /**
     * Replaces the view's CoordinatorLayout behavior. Whatever child the framework passes in,
     * hover styles always slide frame1, and shrink style turns scroll-down into collapse and
     * scroll-up into expand.
     */
    fun attachScrollBehavior(view: View) {
        val lp = view.layoutParams as CoordinatorLayout.LayoutParams
        scrollBehavior = object : HideBottomViewOnScrollBehavior<View>() {
            override fun slideDown(child: View) {
                if (content.isHoverStyle("hover") || content.isHoverStyle(
                        "wa"
                    ) || content.isHoverStyle("wa_hover")
                ) {
                    super.slideDown(binding.frame1)
                } else if (content.isHoverStyle("shrink")) {
                    setNavExpanded(false)
                }
            }

            override fun slideUp(child: View) {
                if (content.isHoverStyle("hover") || content.isHoverStyle(
                        "wa"
                    ) || content.isHoverStyle("wa_hover")
                ) {
                    super.slideUp(binding.frame1)
                } else if (content.isHoverStyle("shrink")) {
                    setNavExpanded(true)
                }
            }
        }
        lp.behavior = scrollBehavior
        view.layoutParams = lp
    }

    /**
     * The callback is not invoked for the "typical" item, which opens the pack editor instead.
     */
    fun setOnItemSelected(action: (index: Int) -> Unit) {
        onItemSelected = action
    }

    /**
     * A request to hide the dot is dropped while the remote config's "mine" entry still reports a
     * pending hot state; a request to show it always goes through.
     */
    fun updateMineRedDot(gone: Boolean) {
        if (gone) {
            val mine = MainContentConfig.readRemoteConfig().getVisibleNavigations()
                .find { it.name == "mine" }
            if (mine != null && mine.isHotPending()) return
        }

        mineView?.findViewById<ImageView>(R.id.image_red)?.let { image ->
            ViewUtils.setGone(image, gone)
        }
    }

    /**
     * Marks exactly one child of the bar as activated and hides that child's red dot. When the
     * center placeholder exists, indices at or past half of navigationIcons.size are shifted by
     * one to step over it; with 4 icons, index 2 selects child 3 and index 1 stays child 1.
     */
    fun selectNavigationItem(index: Int) {
        if (centerView == null) {
            val target = index
            binding.navigationContainer.let { layout ->
                for (i in 0 until layout.childCount) {
                    val child = layout.getChildAt(i)
                    child.isActivated = i == target
                    if (i == target) {
                        child.findViewById<ImageView>(R.id.image_red)!!.visibility = View.GONE
                    }
                }
            }

        } else {
            var target = index
            if (target >= MainContentConfig.navigationIcons.size / 2) {
                target++
            }
            binding.navigationContainer.let { layout ->
                for (i in 0 until layout.childCount) {
                    val child = layout.getChildAt(i)
                    child.isActivated = i == target
                    if (i == target) {
                        child.findViewById<ImageView>(R.id.image_red)!!.visibility = View.GONE
                    }
                }
            }
        }
    }

    /**
     * Each visible navigation gets an inflated item with weight 1, so the items share the bar
     * width equally. The click handler captures the item's position among the visible navigations
     * as its index.
     */
    private fun buildNavigationItems() {
        val lp = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT).apply {
            weight = 1f
        }

        var i = 0
        for (item in content.getVisibleNavigations()) {
            val index = i
            val rootView = View.inflate(context, R.layout.view_bottom_navigation_item, null)
            // Both image views get the same icon. "maker" hides image1 and shows image2, every
            // other item does the reverse, and items with no icon entry keep the layout's
            // defaults.
            MainContentConfig.iconMap[item.name]?.let { res ->
                if (TextUtils.equals(item.name, "maker")) {
                    rootView.findViewById<ImageView>(R.id.image1)!!.visibility = View.INVISIBLE
                } else {
                    rootView.findViewById<ImageView>(R.id.image2)!!.visibility = View.INVISIBLE
                }
                rootView.findViewById<ImageView>(R.id.image1)!!.setImageResource(res)
                rootView.findViewById<ImageView>(R.id.image2)!!.setImageResource(res)
            }

            rootView.layoutParams = lp
            rootView.setOnClickListener {
                // Fast repeated clicks are dropped before any tracking or navigation happens.
                if (ViewUtils.isFastClick(it)) {
                    return@setOnClickListener
                }
                when (item.name) {
                    "typical" -> {
                        EventTracker.send("Main_Maker")
                        context?.let {
                            ContentOpener.openPackEditor(
                                it,
                                "Main",
                                null
                            )
                        }
                    }

                    else -> {
                        // The host is told the position first, then the item is marked selected
                        // and its red dot hidden if it was showing.
                        onItemSelected?.invoke(index)
                        item.markSelected()
                        if (rootView.findViewById<ImageView>(R.id.image_red)!!.visibility == View.VISIBLE) {
                            rootView.findViewById<ImageView>(R.id.image_red)!!.visibility =
                                View.GONE
                        }
                    }
                }
            }
            if (item.name == "mine") {
                mineView = rootView
            }
            // The dot starts visible for any item whose hot state is still pending.
            if (item.isHotPending()) {
                rootView.findViewById<ImageView>(R.id.image_red)!!.visibility = View.VISIBLE
            }
            binding.navigationContainer.addView(rootView)
            i = i + 1
        }
        // With an even count, a zero-weight, zero-width placeholder is inserted at the midpoint;
        // for 4 items it lands at position 2, between the second and third items. Only the shrink
        // animators later give it a width.
        if (content.getVisibleNavigations().size % 2 == 0) {
            val clp =
                LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT).apply {
                    weight = 0f
                }
            centerView =
                View.inflate(context, R.layout.view_bottom_navigation_item, null).apply {
                    layoutParams = clp
                }.also {
                    binding.navigationContainer.addView(it, content.getVisibleNavigations().size / 2)
                }
        }
    }

    /**
     * Returns before frame1 is made visible when there are no hovers. Each hover inflates a button
     * into honerActions; "AD" takes its icon from the DiversionInfo style and a default shadow,
     * and every other name needs an entry in pageIcons or its icon setup is skipped.
     */
    private fun showHoverItems() {
        val hovers = content.getVisibleHovers()
        if (hovers.isEmpty()) return
        binding.frame1.visibility = View.VISIBLE
        for (item in hovers) {
            val icon = item.name
            val inflater = layoutInflater
            val root = ItemNavigationBinding.inflate(inflater, binding.honerActions, true)

            val pair: Pair<Int, Int> = if (TextUtils.equals(
                    icon,
                    "AD"
                )
            ) {
                root.ad.visibility = View.VISIBLE
                val style = (item.extra as DiversionInfo).style
                Pair(style, R.drawable.web_portal_shadow_default)
            } else {
                MainContentConfig.pageIcons[icon] ?: continue
            }
            val iconRes = pair.first
            val shadowRes = pair.second
            root.icon.setImageResource(iconRes)
            root.shadow.setImageResource(shadowRes)
            // Shadows are tagged "<name>_shadow", the same scheme the shrink animators use to find
            // the default hover's shadow.
            root.shadow.tag = "${item.name}_shadow"

            root.click.setOnClickListener {
                if (ViewUtils.isFastClick(it)) return@setOnClickListener
                EventTracker.sendMap("MainHover_Item_Click", mapOf("portal" to icon))
                val extra = item.extra
                handleHoverAction(icon, extra as? DiversionInfo)
            }
        }
        // One listener is shared by both group panels, the title and the subtitle; the tracking
        // event is sent through joinGroup's callback.
        val clickListener = View.OnClickListener {
            GroupHoverHelper.joinGroup(activity) {
                EventTracker.send("Group_Hover_Click")
            }
        }
        binding.hoverWagroupStyle1.setOnClickListener(clickListener)
        binding.hoverWagroupStyle2.setOnClickListener(clickListener)
        binding.title.setOnClickListener(clickListener)
        binding.subtitle.setOnClickListener(clickListener)
        binding.hoverSearchByImage.setOnClickListener {
            EventTracker.sendMap(
                "MainHover_Item_Click",
                mapOf("portal" to "Scan")
            )
            SearchByImageActivity.start(requireContext(), "Scan")
        }
        // Applies the initial visibility without sending the show event; onResume later sends it.
        updateHoverVisibility(false)

    }

    /**
     * Shows frame3 and fills section2 with one button per hover, using the same icon rules as
     * showHoverItems. The widths are measured in a post block, which runs after the buttons below
     * have been inflated and laid out.
     */
    private fun showShrinkHovers() {
        val hovers = content.getVisibleHovers()
        if (hovers.isEmpty()) return
        binding.frame3.visibility = View.VISIBLE
        binding.frame2.post {
            containerWidth = binding.frame2.width
            minWidth = ViewUtils.dp2px(82f)
            // itemWidth is taken from the default hover's child and is the full width every other
            // child is animated back to.
            itemWidth = binding.section2.getChildAt(content.getDefaultHoverIndex()).width
        }
        for (item in hovers) {
            val root =
                ItemShrinkNavigationBinding.inflate(
                    this@MainNavigationV4Fragment.layoutInflater,
                    binding.section2,
                    true
                )
            val icon = item.name
            val pair: Pair<Int, Int> =
                if (TextUtils.equals(icon, "AD")) {
                    // The ad badge is shown only when the second element of the DiversionInfo
                    // action is true.
                    root.ad.visibility =
                        if (((item.extra as DiversionInfo).action.second as Boolean)) View.VISIBLE else View.GONE
                    val style = (item.extra as DiversionInfo).style
                    Pair(style, R.drawable.web_portal_shadow_default)
                } else {
                    MainContentConfig.pageIcons[icon] ?: continue
                }
            val iconRes = pair.first
            val shadowRes = pair.second
            // Runs once per hover button and sets the same result each time: the placeholder shows
            // the default hover's shadow drawable and gets a click handler that only tracks the
            // click.
            centerView?.let { root ->
                MainContentConfig.pageIcons[content.getDefaultHover()?.name]?.let {
                    root.findViewById<ImageView>(R.id.image1)!!.setImageResource(it.second)
                }
                root.setOnClickListener {
                    if (ViewUtils.isFastClick(it)) return@setOnClickListener
                    EventTracker.send("MainShrink_Center_Click")
                }
            }
            root.icon.setImageResource(iconRes)
            root.shadow.setImageResource(shadowRes)
            root.shadow.tag = "${item.name}_shadow"

            root.click.setOnClickListener {
                if (ViewUtils.isFastClick(it)) return@setOnClickListener
                EventTracker.sendMap("MainShrink_Item_Click", mapOf("portal" to icon))
                val extra = item.extra
                handleHoverAction(icon, extra as? DiversionInfo)

            }
        }
        // An empty listener makes section2 clickable, so taps between buttons are consumed instead
        // of reaching views behind it.
        binding.section2.setOnClickListener {}
    }

    /**
     * Dispatches on the hover's name; any name not listed does nothing.
     */
    private fun handleHoverAction(icon: String, derivativeApp: DiversionInfo?) {
        when (icon) {
            "NGallery" -> {
                ToolsMakerProcess.getInstance()
                    .addFlags(128).openGallery(childFragmentManager, "Hover")
            }

            "AD" -> {
                context?.let {
                    // Opens the store for the ad's androidId, falling back to this app's own
                    // package when the info or the id is null.
                    StoreNavigator.openStore(it, derivativeApp?.androidId ?: it.packageName, true)
                }
            }

            "WA" -> {
                EventTracker.send("MainHover_Wa_Click")
                GroupHoverHelper.joinGroup(activity) {}
            }

            "Cut" -> {
                ToolsMakerProcess.getInstance()
                    .openMask(requireActivity(), "Hover")
            }

            "Meme" -> {
                ToolsMakerProcess.getInstance()
                    .openMeme(requireActivity(), "Hover")
            }

            "Text" -> {
                ToolsMakerProcess.getInstance()
                    .openText(requireActivity(), null, "Hover")
            }

            "Emotion" -> {
                ToolsMakerProcess.getInstance()
                    .openEmotion(requireContext(), "Hover")
            }

            "Maker" -> {
                activity?.let {
                    KitCenterActivity.start(
                        it,
                        "Main"
                    )
                }
            }
        }
    }

    /**
     * Sets which hover pieces are visible. In "wa" and "wa_hover", when the group helper is
     * enabled and the configured group style is positive, the action row and image search are
     * hidden and panel 1 or 2 is shown; a positive style other than 1 or 2 leaves both panel
     * visibilities unchanged. Without the group, "wa_hover" shows only the action row and "wa"
     * hides everything. "hover" shows only the action row, and any other style changes nothing.
     */
    private fun updateHoverVisibility(sendEvent: Boolean) {
        val groupHoverStyle = ConfigLoader.getInstance().groupHoverStyle
        if (content.isHoverStyle("wa") || content.isHoverStyle("wa_hover")) {
            if (GroupHoverHelper.isEnabled() && groupHoverStyle > 0) {
                if (sendEvent) EventTracker.send("Group_Hover_Show")
                binding.honerActions.visibility = View.GONE
                when (groupHoverStyle) {
                    1 -> {
                        binding.hoverWagroupStyle1.visibility = View.VISIBLE
                        binding.hoverWagroupStyle2.visibility = View.GONE
                    }

                    2 -> {
                        binding.hoverWagroupStyle1.visibility = View.GONE
                        binding.hoverWagroupStyle2.visibility = View.VISIBLE
                    }
                }
                binding.hoverSearchByImage.visibility = View.GONE
            } else if (content.isHoverStyle("wa_hover")) {
                binding.honerActions.visibility = View.VISIBLE
                binding.hoverWagroupStyle1.visibility = View.GONE
                binding.hoverWagroupStyle2.visibility = View.GONE
                binding.hoverSearchByImage.visibility = View.GONE
            } else {
                binding.honerActions.visibility = View.GONE
                binding.hoverWagroupStyle1.visibility = View.GONE
                binding.hoverWagroupStyle2.visibility = View.GONE
                binding.hoverSearchByImage.visibility = View.GONE
            }
        } else if (content.isHoverStyle("hover")) {
            binding.honerActions.visibility = View.VISIBLE
            binding.hoverWagroupStyle1.visibility = View.GONE
            binding.hoverWagroupStyle2.visibility = View.GONE
            binding.hoverSearchByImage.visibility = View.GONE
        }
    }

    /**
     * Two-stage animator for an even navigation count, when the center placeholder exists. on=true
     * slides frame3 up first, then widens the container; on=false narrows the container first,
     * then slides frame3 down. The returned animator is the first stage, and the second stage
     * starts from its end listener.
     */
    private fun createShrinkAnimator(
        defaultProgress: Int,
        on: Boolean,
    ): ValueAnimator {
        // frame3's translation distance, 53dp, when fully hidden.
        val originHeight = ViewUtils.dp2px(53f).toFloat()
        if (on) {
            // Expanding runs from 1 to 0, so frame3 moves from originHeight to its resting
            // position.
            val animator = ValueAnimator.ofFloat(1.0f, 0.0f)
            animator.setInterpolator(AccelerateDecelerateInterpolator())

            animator.addUpdateListener { animation ->
                val progress = animation.getAnimatedValue() as Float
                binding.frame3.translationY = originHeight * progress
            }
            animator.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    binding.card.visibility = View.VISIBLE
                    centerView?.visibility = View.INVISIBLE
                }

                // Starts the width stage only after frame3 has finished sliding.
                override fun onAnimationEnd(animation: Animator) {
                    //layout width
                    val maxWidth = AppUtils.getScreenWidth(AppContext.get()) / 5f

                    // Runs pro from 1 to 0 against a max width of one fifth of the screen. frame2
                    // grows from minWidth to containerWidth, the non-default buttons grow from 0
                    // to itemWidth, and the placeholder shrinks from maxWidth to 0. For example,
                    // with containerWidth 1000 and minWidth 246, pro 0.5 gives frame2 a width of
                    // 1000 - 754 * 0.5 = 623.
                    val containerAnimator = ValueAnimator.ofFloat(1.0f, 0.0f)
                    containerAnimator.interpolator = AccelerateDecelerateInterpolator()

                    containerAnimator.addUpdateListener { animation ->
                        val pro = animation.animatedValue as Float
                        binding.section2.let { layout ->
                            for (i in 0 until layout.childCount) {
                                val child = layout.getChildAt(i)

                                // The default hover keeps its width, so it stays visible as the
                                // container's only button when collapsed.
                                if (i != defaultProgress) {
                                    val lp = child.layoutParams
                                    lp.width = (itemWidth * (1 - pro)).toInt()
                                    child.setLayoutParams(lp)
                                }
                            }
                        }
                        binding.frame2.let {
                            val layoutParams = it.layoutParams
                            layoutParams.width =
                                (containerWidth - (containerWidth - minWidth) * pro).toInt()
                            it.layoutParams = layoutParams
                        }
                        centerView?.let {
                            it.layoutParams.let { lp ->
                                lp.width = (maxWidth * pro).toInt()
                                it.layoutParams = lp
                            }
                        }
                        // Once pro drops below 0.8, about a fifth of the way in, the card and the
                        // container background switch to their expanded look; later frames set the
                        // same values again.
                        if (pro < 0.8f) {
                            binding.card.apply {
                                this.setCardBackgroundColor(
                                    ContextCompat.getColor(
                                        requireContext(),
                                        R.color.content_bg
                                    )
                                )
                                this.visibility = View.VISIBLE
                            }
                            binding.frame2.background = ContextCompat.getDrawable(
                                requireContext(),
                                R.drawable.web_portal_container_bg_subsidiary
                            )
                        }
                    }
                    containerAnimator.addListener(object : Animator.AnimatorListener {
                        override fun onAnimationStart(animation: Animator) {
                            // The default hover's shadow is shown at the start of the width stage.
                            binding.section2.findViewWithTag<View>(content.getDefaultHover()?.name + "_shadow")?.apply {
                                this.visibility = View.VISIBLE
                            }
                        }

                        override fun onAnimationEnd(animation: Animator) {
                            // Only the end of the second stage clears the guard, so no new shrink
                            // request is accepted during either stage.
                            animating = false
                        }

                        override fun onAnimationCancel(animation: Animator) {}
                        override fun onAnimationRepeat(animation: Animator) {}
                    })

                    containerAnimator.start()
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })

            return animator
        } else {
            //layout width
            val maxWidth = AppUtils.getScreenWidth(requireContext()) / 5f

            // Collapsing runs pro from 0 to 1 with the same formulas, so frame2 narrows to
            // minWidth and every non-default button to width 0.
            val containerAnimator = ValueAnimator.ofFloat(0.0f, 1.0f)
            containerAnimator.interpolator = AccelerateDecelerateInterpolator()

            containerAnimator.addUpdateListener { animation ->
                val pro = animation.animatedValue as Float
                binding.section2.let { layout ->
                    for (i in 0 until layout.childCount) {
                        val child = layout.getChildAt(i)
                        if (i != defaultProgress) {
                            val lp = child.layoutParams
                            lp.width = (itemWidth * (1 - pro)).toInt()
                            child.layoutParams = lp
                        }
                    }
                }
                binding.frame2.let {
                    val layoutParams = it.layoutParams
                    layoutParams.width =
                        (containerWidth - (containerWidth - minWidth) * pro).toInt()
                    it.layoutParams = layoutParams
                }
                // The container background is removed once 20% of the way through the collapse.
                if (pro > 0.2f) {
                    binding.frame2.background = null

                }
            }
            containerAnimator.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    centerView?.visibility = View.INVISIBLE
                }

                override fun onAnimationEnd(animation: Animator) {
                    // Second collapse stage: the placeholder grows to a fifth of the screen width
                    // while frame3 slides down by originHeight. With a 1080 px screen, the
                    // placeholder ends at 216 px.
                    val animator = ValueAnimator.ofFloat(0.0f, 1.0f)
                    animator.interpolator = AccelerateDecelerateInterpolator()

                    animator.addUpdateListener { animation ->
                        val progress = animation.getAnimatedValue() as Float
                        centerView?.let {
                            it.layoutParams.let { lp ->
                                lp.width = (maxWidth * progress).toInt()
                                it.layoutParams = lp
                            }
                        }
                        binding.frame3.translationY = originHeight * progress
                    }
                    animator.addUpdateListener { animation ->
                        val progress = animation.getAnimatedValue() as Float
                        // Update shadow visibility based on progress
                        binding.section2.findViewWithTag<View>(content.getDefaultHover()?.name + "_shadow")
                            ?.let {
                                // The default hover's shadow is hidden once progress passes 0.2.
                                ViewUtils.setGone(it, progress > 0.2f)
                            }

                    }
                    animator.addListener(object : Animator.AnimatorListener {
                        override fun onAnimationStart(animation: Animator) {
                            // Switches the card to the mask color with no elevation as the
                            // slide-down begins.
                            binding.card.apply {
                                this.setCardBackgroundColor(
                                    ContextCompat.getColor(
                                        requireContext(),
                                        R.color.bg_mask
                                    )
                                )
                                this.cardElevation = 0f
                            }
                        }

                        override fun onAnimationEnd(animation: Animator) {
                            // The placeholder, hidden since the first stage started, reappears
                            // only at the very end, and animating is cleared.
                            centerView?.visibility = View.VISIBLE
                            animating = false
                        }

                        override fun onAnimationCancel(animation: Animator) {}
                        override fun onAnimationRepeat(animation: Animator) {}
                    })
                    animator.start()
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
            return containerAnimator
        }
    }

    /**
     * Animator for an odd navigation count. It shifts frame2 left by layoutMaxT times progress and
     * fades every non-default button by the same progress. on=true runs progress from 1 to 0,
     * bringing the row back; on=false runs it from 0 to 1.
     */
    private fun createCenterAnimator(
        defaultProgress: Int,
        centerWidth: Int,
        on: Boolean
    ): ValueAnimator {
        val binding = binding
        val defaultItem = binding.section2.getChildAt(defaultProgress)
        // The elevation is set to the child count so the default button draws above its siblings.
        defaultItem.setElevation(binding.section2.childCount.toFloat())

        val screenWidth = AppUtils.getScreenWidth(requireContext())

        // parentOffset is half the screen width not covered by frame2. layoutMaxT is frame2's
        // width minus centerWidth plus that offset, floored at 0, and is how far frame2 travels at
        // progress 1.
        val maxL = screenWidth - binding.frame2.width
        val parentOffset = maxL / 2f
        val layoutMaxT = max(0f, binding.frame2.width - centerWidth + parentOffset)

        // Calculate distance to center icon of parent
        val targetX =
            (binding.section2.getChildAt(defaultProgress).left + parentOffset - binding.section2.paddingStart)
        // distance from the fixed item to the last item
        val currentItemWidth =
            (binding.section2.getChildAt(binding.section2.childCount - 1).left - binding.section2.getChildAt(
                defaultProgress
            ).left)

        // targetX is the default button's left edge plus parentOffset minus section2's start
        // padding. currentItemWidth is the distance from the default button to the last one.
        // Example: screen 1080, frame2 900, centerWidth 210 give parentOffset 90 and layoutMaxT
        // 780; a left edge of 300 with padding 20 gives targetX 370, and a last left edge of 700
        // gives currentItemWidth 400.
        val transX: ValueAnimator = if (on)
            ValueAnimator.ofFloat(1.0f, 0f)
        else
            ValueAnimator.ofFloat(0f, 1f)
        transX.interpolator = AccelerateDecelerateInterpolator()

        transX.addUpdateListener { animation ->
            val progress = animation.animatedValue as Float
            binding.frame2.translationX = -layoutMaxT * progress
            binding.section2.let { layout ->
                for (i in 0 until layout.childCount) {
                    val child = layout.getChildAt(i)
                    if (i != defaultProgress) {
                        child.alpha = 1f - progress
                    } else {
                        // Until frame2's shift passes targetX, the default button stays put. After
                        // that it is pushed right in proportion, reaching currentItemWidth at
                        // progress 1. In the example above, progress 0.75 gives a shift of 585 and
                        // 400 * 215 / 410 ≈ 210 px.
                        val currentWidth = layoutMaxT * progress
                        if (currentWidth > targetX) {
                            child.translationX =
                                (currentItemWidth * ((currentWidth - targetX) * 1f / (layoutMaxT - targetX)))
                        } else {
                            child.translationX = (0f)
                        }
                    }
                }
            }
        }
        transX.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}

            override fun onAnimationEnd(animation: Animator) {
                // Clears the guard so setNavExpanded accepts the next request.
                animating = false
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
        return transX
    }

    /**
     * Hides the mine dot only for this exact code and message pair. Unlike updateMineRedDot, it
     * does not check the pending hot state.
     */
    private fun onMineRedEvent(it: StickerEvent) {
        if (it.code == 640000 && it.message == "MineRed") {
            mineView?.findViewById<ImageView>(R.id.image_red)?.visibility = View.GONE
        }
    }
}
