/*
 * Shows a bottom-sheet login prompt. Depending on the mode set before it is shown, the user can
 * sign in with Google, use a name and password form, or continue as personal or anonymous.
 * setupViews picks one of four layouts from mode. In the default layout a coroutine advances a
 * three-page carousel every 1.5 seconds and pauses through the shared pageScrolling and
 * autoPlayEnabled flags. Google sign-in runs startGoogleSignIn, then the activity result, then
 * signInWithCredential against Firebase, then onSignFinished, which hands off to completeLogin on
 * a background thread; failures go through onSignFailed, which clears the loginInProgress guard so
 * another attempt can start.
 */
package app.login

import android.animation.ValueAnimator
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.children
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.facebook.CallbackManager
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.firebase.auth.AuthCredential
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.auth.UserInfo
import com.google.firebase.auth.UserProfileChangeRequest
import com.calrolin.common.utils.ThreadUtils
import com.calrolin.libs.stickerpackuser.R
import com.calrolin.uc.MultiAppTracker
import com.calrolin.uc.UserCenter
import com.calrolin.uc.UserCenterPublisher
import com.bratelio.sticker.utils.ErrorReporter
import com.bratelio.sticker.utils.InputUtils
import com.bratelio.sticker.utils.ToastUtils
import app.analytics.EventParams
import analytics.EventTracker
import app.property.PropertyUserLogin
import app.remoteconfig.RemoteConfigHelper
import app.remoteconfig.StickerConfig
import app.sticker.maker.StickerMakerState
import app.login.IconItemBinding
import app.ui.binding.LoginBinding
import login.LoginCallback
import extensions.CoroutineUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.atomic.AtomicBoolean
import flags.FeatureFlags
import app.di.ServiceLocator
import core.AppContext
import storage.KeyValueStore
import logging.Logger

class LoginDialog : BottomSheetDialogFragment() {

    companion object

    /**
     * Set in onCreateView and cleared in onDestroyView, so code that runs later (coroutines,
     * Firebase callbacks) reaches views only through safe calls and does nothing once the view is
     * gone.
     */
    private var binding: LoginBinding? = null
    /**
     * Assigned at the end of setupViews; the Google result path dereferences it with !!, so it
     * relies on onViewCreated having run first.
     */
    private var auth: FirebaseAuth? = null
    private var callbackManager: CallbackManager? = null
    /**
     * Index of the carousel page last reported by onPageSelected; the auto-play loop reads it to
     * choose the next page.
     */
    private var currentPage = 0
    /**
     * Launched in onViewCreated; lateinit, so reading it before then throws, which the try in
     * onDestroyView absorbs.
     */
    private lateinit var autoPlayWork: Job
    var mode: Int = 0
    var listener: PromptListener? = null
    /**
     * Holds the provider id of the last completed login; onDismiss compares it against "none".
     */
    private var lastResultTag: String? = null
    private var loginStartTime = 0L
    /**
     * Guards against starting a second Google sign-in while one is running; set by compareAndSet
     * in startGoogleSignIn and reset on each failure path.
     */
    private val loginInProgress = AtomicBoolean(false)
    /**
     * Set at the start of completeLogin, whether or not a signed-in user is found, so onDismiss
     * does not finish a second time.
     */
    private var loginCompleted = false
    /**
     * True while the carousel is being dragged or settling, or while the fragment is paused; the
     * auto-play loop skips a page change whenever it is true.
     */
    private var pageScrolling = AtomicBoolean(false)
    /**
     * Cleared in onDestroyView; the auto-play loop checks it after each page step and ends when it
     * is false.
     */
    private var autoPlayEnabled = AtomicBoolean(true)
    /**
     * Value sent as the "portal" parameter in most analytics events fired here.
     */
    var portal: String = "unknown"

    override fun getTheme(): Int = R.style.a

    /**
     * Registered as a field so registration happens before the fragment is created, which the
     * Activity Result API requires; the Google sign-in intent is launched through it.
     */
    private val signInLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { handleActivityResult(it) }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        // Forwards results to the Facebook CallbackManager; while callbackManager is null the safe
        // call skips the forward.
        callbackManager?.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The custom style is applied only when the debug, tester or internal flag is on;
        // otherwise the theme from getTheme is used.
        if (!(FeatureFlags.isDebugEnabled() || FeatureFlags.isTesterEnabled() || FeatureFlags.isInternalEnabled())) return
        setStyle(STYLE_NORMAL, R.style.b)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // With none of the flags on, the dialog is returned without the resize input mode or the
        // expand-on-show listener.
        if (!(FeatureFlags.isDebugEnabled() || FeatureFlags.isTesterEnabled() || FeatureFlags.isInternalEnabled())) return dialog
        dialog.window?.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        )
        // Expanding on show keeps the sheet fully open instead of stopping at its collapsed peek
        // height.
        dialog.setOnShowListener { onDialogShow(dialog, it) }
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = LoginBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding lets pending UI coroutines find null and skip their view updates.
        binding = null
        autoPlayEnabled.set(false)
        pageScrolling.set(true)
        // Cancelling the carousel job together with the two flags above stops the loop. The try
        // covers the lateinit job never having been launched.
        try {
            autoPlayWork.cancel()
        } catch (e: Exception) {
            Logger.e("UserLoginDialog", e)
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        Logger.d("UserLoginDialog", "onDismiss: ")
        // Finishes as "none" only when no login completed and the last recorded tag equals "none";
        // completeLogin then runs on a background thread.
        if (!loginCompleted && !lastResultTag.isNullOrEmpty() && lastResultTag=="none"){
            onSignFinished("none")
        }
        // Runs on every dismissal, whether or not a login happened here.
        UserCenterPublisher.publishIfLoggedIn()
    }

    override fun onPause() {
        super.onPause()
        // Reusing the scrolling flag pauses auto-play while the fragment is not resumed; onResume
        // clears it.
        pageScrolling.set(true)
    }

    override fun onResume() {
        super.onResume()
        pageScrolling.set(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupViews()

        // Runs on the IO dispatcher so the delays do not block the main thread, and switches to
        // Main only to move the pager. Because it is tied to lifecycleScope, it is also cancelled
        // when the fragment is destroyed.
        autoPlayWork = lifecycleScope.launch(Dispatchers.IO) {
            if (!autoPlayEnabled.get()) return@launch
            delay(1500L)
            while (true) {
                if (!pageScrolling.get()) {
                    // Wraps after the last page. With 3 pages the last index is 2: currentPage 1
                    // gives 2, and currentPage 2 matches the last index, so takeUnless yields null
                    // and the pager goes back to 0.
                    withContext(Dispatchers.Main) {
                        // advance to the next page, wrapping around after the last one
                        val next = ((binding?.viewPager?.adapter?.itemCount ?: 0) - 1)
                            .takeUnless { it == currentPage }?.let { currentPage + 1
                        } ?: 0
                        binding?.viewPager?.setCurrentItem(next, true)
                    }
                }
                
                if (!autoPlayEnabled.get()) return@launch
                delay(1500L)
            }
        }

        // Sent on every view creation, including recreation after a configuration change.
        EventTracker.sendMap("Login_Dlg_Show", mapOf("portal" to portal))
    }

    private fun setupViews() {
        // Mode 1 shows the options with a personal button; mode 2 adds an optional anonymous
        // button; mode 3 hides the personal button but still wires its click; any other value
        // shows the carousel. The name-login entry appears only when the sticker config enables
        // it, as nameBtn in mode 1 and the carousel, and as nameBtn2 in modes 2 and 3.
        binding?.let { binding ->
            if (mode == 1) {
                binding.viewPager.visibility = View.GONE
                binding.dotContainer.visibility = View.GONE
                binding.optionsContainer.visibility = View.VISIBLE
                binding.personalButton.visibility = View.VISIBLE
                binding.personalButton.setOnClickListener { onPersonalClick(it) }

                if (ServiceLocator.get(StickerConfig::class.java).isNameLoginEnabled())
                    binding.nameBtn.visibility = View.VISIBLE
                else
                    binding.nameBtn.visibility = View.GONE
                binding.nameBtn2.visibility = View.GONE
            } else if (mode == 2) {
                binding.viewPager.visibility = View.GONE
                binding.dotContainer.visibility = View.GONE
                binding.optionsContainer.visibility = View.VISIBLE
                binding.personalButton.visibility = View.VISIBLE
                // The anonymous button is shown only when the remote anonymous-compliance switch
                // is on; otherwise it keeps its layout visibility.
                if ( RemoteConfigHelper.isAnonymousComplianceEnabled) binding.anonymousButton.visibility = View.VISIBLE
                binding.personalButton.setOnClickListener { onPersonalClickAlt(it) }
                binding.anonymousButton.setOnClickListener { onAnonymousClick(it) }

                binding.nameBtn.visibility = View.GONE
                if (ServiceLocator.get(StickerConfig::class.java).isNameLoginEnabled())
                    binding.nameBtn2.visibility = View.VISIBLE
                else
                    binding.nameBtn2.visibility = View.GONE
            } else if (mode == 3) {
                binding.viewPager.visibility = View.GONE
                binding.dotContainer.visibility = View.GONE
                binding.optionsContainer.visibility = View.VISIBLE
                binding.personalButton.visibility = View.GONE
                if ( RemoteConfigHelper.isAnonymousComplianceEnabled) binding.anonymousButton.visibility =
                    View.VISIBLE
                binding.personalButton.setOnClickListener { onPersonalClickSecond(it) }
                binding.anonymousButton.setOnClickListener { onAnonymousClickSecond(it) }

                binding.nameBtn.visibility = View.GONE
                if (ServiceLocator.get(StickerConfig::class.java).isNameLoginEnabled())
                    binding.nameBtn2.visibility = View.VISIBLE
                else
                    binding.nameBtn2.visibility = View.GONE
            } else {
                // Only this branch sets a pager adapter; in the other modes the pager is hidden
                // and has no adapter.
                val pages = listOf(
                    PageData(R.drawable.c, getString(R.string.n)),
                    PageData(R.drawable.d, getString(R.string.o)),
                    PageData(R.drawable.e, getString(R.string.p))
                )
                
                binding.viewPager.adapter = PageAdapter(pages)
                binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                    override fun onPageScrollStateChanged(state: Int) {
                        super.onPageScrollStateChanged(state)
                        // Dragging or settling pauses auto-play; reaching idle resumes it.
                        pageScrolling.set(state == ViewPager2.SCROLL_STATE_DRAGGING || state == ViewPager2.SCROLL_STATE_SETTLING)
                    }
                    override fun onPageSelected(position: Int) {
                        super.onPageSelected(position)

                        updateDots(position)
                        // currentPage is updated for both user swipes and auto-play moves, so the
                        // next auto step continues from wherever the user left the carousel.
                        currentPage = position
                    }
                })

                if (ServiceLocator.get(StickerConfig::class.java).isNameLoginEnabled())
                    binding.nameBtn.visibility = View.VISIBLE
                else
                    binding.nameBtn.visibility = View.GONE
                binding.nameBtn2.visibility = View.GONE
            }
            // Terms checkbox
            binding.termsCheckbox.setOnClickListener { onTermsToggle(binding, it) }
            // The terms text is rendered as HTML, and LinkMovementMethod on the next line makes
            // its links clickable.
            binding.termsText.text = Html.fromHtml(getString(R.string.q))
            binding.termsText.movementMethod = LinkMovementMethod.getInstance()
            // Terms start accepted; the checkbox state is kept in isSelected, which onTermsToggle
            // flips and checkTermsAccepted reads.
            binding.termsCheckbox.isSelected = true

            binding.googleButton.setOnClickListener { onGoogleButtonClick(it) }

            binding.loginByNameButton.setOnClickListener { onNameSignInClick(it) }

            binding.nameAnonymousButton.setOnClickListener { onNameAnonymousClick(it) }

            binding.nameBtn.setOnClickListener { onNameTabClick(binding, it) }
            binding.nameBtn2.setOnClickListener { onNameTabClickAlt(binding, it) }

            binding.backButton.setOnClickListener { onNameBackClick(binding, it) }

            binding.nameInput.setOnFocusChangeListener { v, hasFocus -> onNameFocusChanged(binding, v, hasFocus) }

            binding.passwordInput.setOnFocusChangeListener { v, hasFocus -> onPasswordFocusChanged(binding, v, hasFocus) }

        }

        // Auth
        auth = FirebaseAuth.getInstance()
    }

    private fun onNameSignInClick(view: View) {
        // The analytics event is sent only when one of the flags is on; loginWithName runs either
        // way.
        if (FeatureFlags.isDebugEnabled() || FeatureFlags.isTesterEnabled() || FeatureFlags.isInternalEnabled()) EventTracker.send("Login_Name_SignIn_Click")
        loginWithName()
    }

    private fun onNameAnonymousClick(view: View) {
        // With a flag on, this marks an anonymous login, reports count 2 and closes; otherwise it
        // finishes as provider "none", which goes through completeLogin.
        if (FeatureFlags.isDebugEnabled() || FeatureFlags.isTesterEnabled() || FeatureFlags.isInternalEnabled()) {
            EventTracker.sendMap(
                "Login_Name_Anonymous_Click",
                mapOf("portal" to portal)
            )
            UserCenter.getInstance().markUploadAnonymousLogin()
            listener?.onPromptCount(2)
            dismissAllowingStateLoss()
        } else {
            onSignFinished("none")
        }
    }

    private fun onNameTabClick(binding: LoginBinding, view: View) {
        // Switching to the name form requires accepted terms; checkTermsAccepted shows the prompt
        // and animation itself when they are not.
        if (!checkTermsAccepted()) return
        binding.loginContainer.visibility = View.GONE
        binding.testerContainer.visibility = View.VISIBLE
        trackLoginMode("Name")
    }

    private fun onNameTabClickAlt(binding: LoginBinding, view: View) {
        if (!checkTermsAccepted()) return
        binding.loginContainer.visibility = View.GONE
        binding.testerContainer.visibility = View.VISIBLE
        trackLoginMode("Name")
    }

    private fun onNameBackClick(binding: LoginBinding, view: View) {
        if (FeatureFlags.isDebugEnabled() || FeatureFlags.isTesterEnabled() || FeatureFlags.isInternalEnabled()) {

            // The keyboard is hidden only when a flag is on, and this happens before the terms
            // check, so it runs even if the back action is then refused.
            InputUtils.hideKeyboard(requireContext(), listOf(binding.nameInput))
        }
        // Returning to the main login view also requires accepted terms.
        if (!checkTermsAccepted()) return
        binding.loginContainer.visibility = View.VISIBLE
        binding.testerContainer.visibility = View.GONE
    }

    private fun onNameFocusChanged(binding: LoginBinding, view: View, hasFocus: Boolean) {
        // Focus callbacks can arrive after the view is torn down; they are ignored unless the
        // fragment is still attached with a view.
        if (this.view == null || !isAdded) return
        binding.nameInputBackground.setBackgroundResource(if (hasFocus) R.drawable.b else R.drawable.a)
    }

    private fun onPasswordFocusChanged(binding: LoginBinding, view: View, hasFocus: Boolean) {
        if (this.view == null || !isAdded) return
        binding.passwordInputBackground.setBackgroundResource(if (hasFocus) R.drawable.b else R.drawable.a)
    }

    /**
     * The personal choice reports count 3 to the listener and closes without any Firebase sign-in.
     */
    private fun onPersonalClick(view: View) {
        EventTracker.sendMap(
            "Login_Dlg_Personal_Click",
            mapOf("portal" to portal)
        )
        listener?.onPromptCount(3)
        trackLoginMode("Personal")
        dismissAllowingStateLoss()
    }

    private fun onPersonalClickAlt(view: View) {
        EventTracker.sendMap(
            "Login_Dlg_Personal_Click",
            mapOf("portal" to portal)
        )
        listener?.onPromptCount(3)
        trackLoginMode("Personal")
        dismissAllowingStateLoss()
    }

    private fun onAnonymousClick(view: View) {
        EventTracker.sendMap(
            "Login_Dlg_Anonymous_Click",
            mapOf("portal" to portal)
        )
        // The anonymous choice records an anonymous login in UserCenter and reports count 2 before
        // closing.
        UserCenter.getInstance().markUploadAnonymousLogin()
        listener?.onPromptCount(2)

        trackLoginMode("Anonymous")
        dismissAllowingStateLoss()
    }

    private fun onPersonalClickSecond(view: View) {
        EventTracker.sendMap(
            "Login_Dlg_Personal_Click",
            mapOf("portal" to portal)
        )
        listener?.onPromptCount(3)
        trackLoginMode("Personal")
        dismissAllowingStateLoss()
    }

    private fun onAnonymousClickSecond(view: View) {
        EventTracker.sendMap(
            "Login_Dlg_Anonymous_Click",
            mapOf("portal" to portal)
        )
        UserCenter.getInstance().markUploadAnonymousLogin()
        listener?.onPromptCount(2)
        trackLoginMode("Anonymous")
        dismissAllowingStateLoss()
    }



    private fun onTermsToggle(binding: LoginBinding, view: View) {
        // isSelected serves as the checked state; tapping flips it.
        binding.termsCheckbox.isSelected = !binding.termsCheckbox.isSelected
    }

    private fun hideLoading() {
        CoroutineUtils.launch(this, Dispatchers.Main) {
            // Blocking cancel while loading keeps the user from dismissing the sheet in the middle
            // of a sign-in.
            isCancelable = true
            binding?.loadingView?.visibility = View.GONE
        }
    }

    private fun onGoogleButtonClick(view: View) {
        startGoogleSignIn()
    }

    private fun updateDots(position: Int) {
        binding?.let { binding ->
            binding.dotContainer.children.forEachIndexed { index, view ->
                view.isSelected = (position == index)
            }
        }
    }

    private fun onDialogShow(dialog: Dialog, dialogInterface: DialogInterface) {
        // Posting to the main looper defers the expand until the show pass has finished, so the
        // bottom sheet container can be found.
        Handler(Looper.getMainLooper()).post { expandBottomSheet(dialog) }
    }

    private fun expandBottomSheet(dialog: Dialog) {
        // design_bottom_sheet is the container view that Material's BottomSheetDialog wraps
        // content in; if the dialog is of another type or the view is missing, nothing happens.
        val bottomSheet = (dialog as? BottomSheetDialog)
            ?.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet) as? FrameLayout
        bottomSheet?.let {
            BottomSheetBehavior.from(it).state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    private fun showLoading(msg: String) {
        CoroutineUtils.launch(this, Dispatchers.Main) {
            // Makes the sheet non-cancelable and shows the loading view; the msg argument is not
            // used.
            isCancelable = false
            binding?.loadingView?.visibility = View.VISIBLE
        }
    }

    private fun onSignFailed(error: Exception?) {
        CoroutineUtils.launch(this, Dispatchers.Main) {
            Logger.d("UserLoginDialog", "signFailed: ")
            hideLoading()
            EventTracker.sendMap("Login_Fail", mapOf("portal" to portal))
            ToastUtils.show(AppContext.get(), R.string.j)
            // Clearing the guard lets the user try Google sign-in again after a failure.
            loginInProgress.set(false)
            if (error != null) {
                ErrorReporter.report(error)
            }
        }
    }

    private fun onSignFinished(providerId: String) {
        Logger.d("UserLoginDialog", "signFinish: ")
        // completeLogin makes Firebase and UserCenter calls, so it is moved off the calling
        // thread.
        ThreadUtils.runInBackground { this.completeLogin(providerId = providerId) }
    }

    private fun completeLogin(providerId: String) {
        // Set before the user check, so a failed completion also counts as completed for
        // onDismiss.
        loginCompleted = true
        val currUser = FirebaseAuth.getInstance().currentUser
        if (currUser != null && !currUser.isAnonymous) {
            var displayName = currUser.displayName
            var photoUrl: String? = currUser.photoUrl?.toString()
            if (displayName.isNullOrBlank()) {
                // Looks through the linked providers for a name. Because matching uses contains,
                // the id "google" also matches the Firebase provider id "google.com"; the first
                // provider with a non-empty name supplies both the name and the photo.
                val paths: Iterator<UserInfo> = currUser.providerData.iterator()
                while (true) {
                    if (paths.hasNext()) {
                        val path = paths.next()
                        if (path.providerId.contains(providerId)
                            && !path.displayName.isNullOrEmpty()
                        ) {
                            displayName = path.displayName
                            photoUrl = path.photoUrl?.toString()
                            break
                        } else {
                            continue
                        }
                    }

                    break
                }
            }

            // Resets the stored join_group flag to false on each successful login.
            KeyValueStore.get().put("join_group", false)
            val user = UserCenter.getInstance().buildUser(
                currUser.uid, displayName,
                providerId,
                photoUrl
            )

            UserCenter.getInstance().setUser(true, user)
            // After a new user is set, the API authorization is cleared and the auth timestamp is
            // reset, so later requests authorize again as that user.
            UserCenter.getInstance().clearApiAuthorization()
            UserCenter.getInstance().resetAuthTimestamp()

            MultiAppTracker.setUserId(currUser.uid)

            // The sync result is passed on to the listener as a prompt message whenever the
            // callback fires.
            UserCenter.getInstance().syncUserInfoWithListener(true, object : LoginCallback {
                override fun onResult(resultTag: String) {
                    listener?.onPromptMessage(resultTag)
                }
            })
            // A completion with provider "none" still logs the user in but is not counted as a
            // login success in analytics.
            if (providerId != "none") {
                EventTracker.sendMap(
                    "Login_Succ",
                    mapOf("portal" to portal)
                )
            }
            onLoginResult(true)
            PropertyUserLogin.instance.refresh()

            // Recorded only on success; onDismiss reads it.
            lastResultTag = providerId
        } else {
            EventTracker.sendMap("Login_Fail", mapOf("portal" to portal))
            onLoginResult(false)
        }
        // hideLoading and the dismiss both switch to the main thread, since this method runs on a
        // background thread.
        hideLoading()
        CoroutineUtils.launch(this, Dispatchers.Main) {
            dismissAllowingStateLoss()
        }
    }

    private fun startGoogleSignIn() {
        if (!checkTermsAccepted()) return
        // compareAndSet lets only one sign-in start; taps during a running attempt are ignored
        // until a failure resets the flag.
        if (!loginInProgress.compareAndSet(false, true)) return
        
        EventTracker.sendMap(
            "Login_Start",
            mapOf("portal" to "google")
        )
        
        // Count 1 tells the listener that a Google sign-in started; the anonymous paths send 2 and
        // the personal paths send 3.
        listener?.onPromptCount(1)

        trackLoginMode("GG")
        try {
            loginStartTime = System.currentTimeMillis()
            val loading = getString(R.string.k)
            showLoading(loading)

            val googleSignInOptions =
                GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestIdToken(getString(R.string.f))
                    .requestEmail()
                    .requestProfile()
                    .build()

            val googleSignInClient =
                GoogleSignIn.getClient(requireActivity(), googleSignInOptions)

            val signInIntent = googleSignInClient.signInIntent

            // The result comes back to handleActivityResult through signInLauncher; any exception
            // thrown while building or launching is handled in the catch.
            signInLauncher.launch(signInIntent)
        } catch (e: Throwable) {
            EventTracker.sendMap(
                "Login_Fail",
                mapOf("portal" to portal)
            )
            ToastUtils.show(AppContext.get(), R.string.l)
            hideLoading()
            // Undoes the loading state and the guard so the user can retry.
            loginInProgress.set(false)
            ErrorReporter.report(e)
        }
    }

    private fun handleActivityResult(result: ActivityResult) {
        handleGoogleSignInResult(result.data)
    }


    private fun handleGoogleSignInResult(data: Intent?) {
        try {
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            // getResult throws ApiException when the sign-in was cancelled or failed; the catch
            // sends that to onSignFailed.
            val account = task.getResult(ApiException::class.java)

            val token = account?.idToken

            val credential: AuthCredential = GoogleAuthProvider.getCredential(token, null)


            // "google" becomes the provider id matched against Firebase provider data later on.
            signInWithCredential(auth!!.currentUser, credential, "google")
        } catch (e: Exception) {
            Logger.e("UserLoginDialog", "authWithGoogle: ", e)
            onSignFailed(e)
        }
    }

    private fun checkTermsAccepted():Boolean {
        try {
            val binding = this.binding
            if (binding != null) {
                if (!binding.termsCheckbox.isSelected) {
                    val message = getString(R.string.r)
                    ToastUtils.show(AppContext.get(), message)

                    // Pulses the checkbox from scale 1.0 to 1.8 and back. With 250 ms per run and
                    // repeatCount 5, there are 6 runs, about 1.5 seconds in total; alpha follows
                    // the same value.
                    val animator = ValueAnimator.ofFloat(1.0f, 1.8f, 1.0f)
                    animator.duration = 250
                    animator.repeatCount = 5
                    animator.addUpdateListener { animation ->
                        val v = animation.animatedValue as Float
                        binding.termsCheckbox.scaleX = v
                        binding.termsCheckbox.scaleY = v
                        binding.termsCheckbox.alpha = v
                    }
                    animator.start()
                }
                // Returns the checkbox state read after the prompt, so an unchecked box gives
                // false.
                return binding.termsCheckbox.isSelected
            }
        }catch (e:Exception){
        }
        // Without a binding, or if anything above throws, terms are treated as accepted.
        return true
    }

    private fun trackLoginMode(mode: String){
        // Sends the chosen mode name ("GG", "Name", "Personal" or "Anonymous") as the event
        // parameter.
        val params = EventParams.factory.ofName(mode)
        EventTracker.sendParams("Login_Dlg_Mode_Click", params)
    }

    private fun onLoginResult(loginResult: Boolean) {
        // Updates the shared logged-in state first, then notifies the listener; a success also
        // asks the listener to refresh user info.
        StickerMakerState.setLoggedIn(loginResult)
        listener?.onPromptToggle(loginResult)

        if (loginResult) listener?.onPromptMessage("UPDATE_USER_INFO")
    }

    private fun loginWithName() {
        if (checkTermsAccepted()) {
            // With none of the flags on, only the fixed tester name and password pair is accepted;
            // any other input shows the failure toast.
            if (!(FeatureFlags.isDebugEnabled() || FeatureFlags.isTesterEnabled() || FeatureFlags.isInternalEnabled())) {
                val user = binding!!.nameInput.text.toString()
                val password = binding!!.passwordInput.text.toString()
                if (user == "Tester" && password == "test_password") {
                    UserCenter.getInstance().setUser(
                        true,
                        UserCenter.getInstance().buildUser(
                            UserCenter.getInstance().getUserId(),
                            "Tester",
                            "Test",
                            null
                        )
                    )

                    ToastUtils.show(AppContext.get(), R.string.m)
                    onLoginResult(true)
                    dismissAllowingStateLoss()
                } else {
                    ToastUtils.show(AppContext.get(), R.string.j)
                }
            } else {
                val user = binding!!.nameInput.text.toString()
                val password = binding!!.passwordInput.text.toString()
                if (user == "Tester" && password == "test_password") {
                    EventTracker.send("Login_Name_Succ")

                    UserCenter.getInstance().setUser(
                        true,
                        UserCenter.getInstance().buildUser(
                            UserCenter.getInstance().getUserId(),
                            "Tester",
                            "Test",
                            null
                        )
                    )

                    ToastUtils.show(AppContext.get(), R.string.m)
                    onLoginResult(true)
                    dismissAllowingStateLoss()
                } else if (user.isNotBlank() && password.isNotBlank()) {
                    UserCenter.getInstance().markUploadAnonymousLogin()
                    EventTracker.send("Login_Name_Succ")

                    listener?.onPromptCount(2)
                    dismissAllowingStateLoss()
                } else {
                    // The pair records which fields are blank. (false, true) means only the
                    // password is missing, (true, false) means only the name is missing, and
                    // (true, true) shows no message.
                    val params = Pair(user.isBlank(), password.isBlank())
                    if (params != Pair(true, true)){
                        if (params == Pair(false, true)){
                            ToastUtils.show(AppContext.get(), R.string.z)
                        } else if (params == Pair(true, false)) {
                            ToastUtils.show(AppContext.get(), R.string.y)
                        }
                    }
                }
            }
        }
    }

    private fun signInWithCredential(
        currUser: FirebaseUser?,
        credential: AuthCredential?,
        providerId: String
    ) {
        Logger.d("UserLoginDialog", "signInWithCredential: $providerId")
        if (credential == null) {
            onSignFailed(Exception("no credential"))
        } else {
            // With a signed-in user, the Google credential is linked to that account; otherwise it
            // signs in directly.
            val task =
                if (currUser != null) currUser.linkWithCredential(credential) else auth!!.signInWithCredential(
                    credential
                )
            task.addOnCompleteListener { task ->
                if (!task.isSuccessful) {
                    Logger.w(
                        "UserLoginDialog",
                        "signInWithCredential:failure",
                        task.exception
                    )
                    // If linking fails, the call is repeated once with no current user, which uses
                    // plain sign-in; a failure there goes to onSignFailed.
                    if (currUser != null) {
                        signInWithCredential(null, credential, providerId)
                    } else {
                        onSignFailed(task.exception)
                    }
                } else {
                    Logger.d("UserLoginDialog", "signInWithCredential:success ")
                    ToastUtils.show(AppContext.get(), R.string.m)
                    val usr = task.result?.user;
                    if (usr != null) {
                        // When Firebase has no display name, the name and photo of a matching
                        // provider are copied into the profile. The update runs asynchronously and
                        // is not awaited, which is why completeLogin repeats the provider lookup
                        // itself.
                        if (usr.displayName.isNullOrBlank()) {
                            usr.providerData.forEach {
                                if (it.providerId.contains(providerId) && !it.displayName.isNullOrBlank()) {
                                    usr.updateProfile(
                                        UserProfileChangeRequest.Builder()
                                            .setDisplayName(it.displayName)
                                            .setPhotoUri(it.photoUrl)
                                            .build())
                                        .addOnCompleteListener {
                                            Logger.d(
                                                "UserLoginDialog",
                                                "onComplete: "
                                            )
                                        }
                                }
                            }
                        }
                    }

                    // Called right after the profile update is queued, not after it completes.
                    onSignFinished(providerId)
                }
            }
        }
    }



    /**
     * Pager adapter for the carousel; every position uses the same view type and binds a drawable
     * and a title.
     */
    class PageAdapter(private val items: List<PageData>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return PageViewHolder(parent)
        }
        
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is PageViewHolder) {
                // items[position] relies on ViewPager2 passing positions below getItemCount.
                val item = items[position]

                holder.binding.icon.setImageResource(item.icon)
                holder.binding.title.text = item.title
            }
        }
        
        override fun getItemCount(): Int = items.size
    }

    data class PageData(
        val icon: Int,
        val title: String
    )

    class PageViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.h, parent, false)
    ) {
        /**
         * The binding is created once per holder from its inflated view and reused each time the
         * holder is bound again.
         */
        val binding: IconItemBinding = IconItemBinding.bind(itemView)
    }
}
