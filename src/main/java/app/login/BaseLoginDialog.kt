/*
 * Runs a bottom-sheet login dialog whose views come from subclasses through the abstract
 * properties, and wires them in setupViews from onViewCreated. Google sign-in goes from
 * startGoogleSignIn through signInLauncher, handleGoogleSignInResult, signInWithCredential and
 * onSignInComplete to finishSignIn. finishSignIn stores the Firebase user in UserCenter on a
 * background thread, reports to listener and dismisses the dialog. loginInProgress lets one Google
 * attempt run at a time, and loginType records the chosen mode, which onDismiss hands to the
 * listener. A coroutine started in onViewCreated auto-advances the pager; isPaused pauses it and
 * viewAlive with onDestroyView stops it.
 */
package app.login

import app.analytics.EventParams
import analytics.EventTracker
import android.animation.ValueAnimator
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.children
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import login.LoginCallback
import com.facebook.CallbackManager
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.firebase.auth.AuthCredential
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.auth.UserProfileChangeRequest
import com.calrolin.common.utils.ThreadUtils
import com.calrolin.libs.stickerpackuser.R
import com.calrolin.uc.MultiAppTracker
import com.calrolin.uc.UserCenter
import com.calrolin.uc.UserCenterPublisher
import com.calrolin.uikit.widget.ITextView
import com.bratelio.sticker.utils.ErrorReporter
import com.bratelio.sticker.utils.InputUtils
import com.bratelio.sticker.utils.ToastUtils
import core.AppContext
import extensions.CoroutineUtils
import flags.FeatureFlags
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.di.ServiceLocator
import logging.Logger
import app.property.PropertyUserLogin
import app.remoteconfig.RemoteConfigHelper
import app.remoteconfig.StickerConfig
import app.sticker.maker.StickerMakerState
import storage.KeyValueStore
import java.util.concurrent.atomic.AtomicBoolean

/**
 * setScene must be called before the view is created for its mode to affect which buttons
 * setupViews shows. Without setPortal, analytics events carry "unknown".
 */
abstract class BaseLoginDialog : BottomSheetDialogFragment() {

    private var auth: FirebaseAuth? = null
    private var callbackManager: CallbackManager? = null
    /**
     * Last position reported by onPageSelected; the auto-play loop computes the next page from it,
     * not from the pager.
     */
    private var selectedPage: Int = 0
    /**
     * Set while the fragment is paused, while the pager is being dragged or settling, and after
     * the view is destroyed; the auto-play loop skips its step whenever it is true.
     */
    private var isPaused = AtomicBoolean(false)
    /**
     * startGoogleSignIn claims this with compareAndSet, so a second tap during a running attempt
     * does nothing. Only the failure paths reset it, since success dismisses the dialog.
     */
    private val loginInProgress = AtomicBoolean(false)
    /**
     * Loop condition of the auto-play coroutine; onDestroyView sets it false so the loop ends
     * after its current delay.
     */
    private var viewAlive = AtomicBoolean(true)
    /**
     * Assigned in onViewCreated. onDestroyView wraps the cancel in a try because reading an
     * unassigned lateinit throws.
     */
    private lateinit var autoPlayWork: Job
    private var portal: String = "unknown"
    private var scene: LoginPrompt = LoginPrompt.Default
    var listener: PromptListener? = null
    /**
     * Values set here are 0 for failed or none, 1 for a provider sign-in, 2 for anonymous or the
     * name form, and 3 for personal. onDismiss passes the final value to listener.onPromptEvent.
     */
    private var loginType: Int = 0
    /**
     * Set only after finishSignIn finds a signed-in, non-anonymous user.
     */
    private var loginProviderId: String? = null
    private var loginStartTime: Long = 0L
    /**
     * Registered as a field initializer, so it exists before the fragment is created, as the
     * Activity Result API requires. Every result goes to handleGoogleSignInResult whatever its
     * result code; a cancelled pick fails later in getResult.
     */
    private val signInLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        handleGoogleSignInResult(result.data)
    }

    /**
     * Every use of these views goes through a safe call, so a subclass can return null for a view
     * its layout lacks and that feature is skipped. Only pagerAdapter must be non-null.
     */
    abstract val anonymousButton: View?

    abstract val closeButton: View?

    abstract val indicatorContainer: ViewGroup?

    abstract val googleSignInButton: View?

    abstract val tabContainer: ViewGroup?

    abstract val nameAnonymousButton: View?

    abstract val nameBackButton: View?

    abstract val nameLoginButton: View?

    abstract val signInButton: View?

    abstract val emailFieldBackground: FrameLayout?

    abstract val emailField: EditText?

    abstract val passwordFieldBackground: FrameLayout?

    abstract val passwordField: EditText?

    abstract val personalButton: View?

    abstract val loadingView: ViewGroup?

    abstract val nameFormView: ViewGroup?

    abstract val agreementCheckbox: ImageButton?

    abstract val agreementText: ITextView?

    abstract val pager: ViewPager2?

    abstract val pagerAdapter: RecyclerView.Adapter<*>

    fun setPortal(portal: String) {
        this.portal = portal
    }

    fun setScene(scene: LoginPrompt) {
        this.scene = scene
    }

    /**
     * When a link attempt fails, it retries once as a plain sign-in with a null user, so a second
     * failure reaches onSignInFailed instead of looping. On success with no display name, it
     * copies name and photo from every providerData entry whose id contains providerId, e.g.
     * "google" inside "google.com". The profile update is not awaited; finishSignIn does not
     * depend on it because it reads providerData itself.
     */
    private fun onSignInComplete(user: FirebaseUser?, credential: AuthCredential, providerId: String, taskResult: Task<AuthResult>) {
        if (!taskResult.isSuccessful) {
            Logger.w("UserLoginDialog", "signInWithCredential:failure", taskResult.exception)
            if (user != null) {
                // Linking to the current user failed; fall back to a plain sign-in
                signInWithCredential(null, credential, providerId)
                return
            }
            onSignInFailed(taskResult.exception)
            return
        }
        Logger.d("UserLoginDialog", "signInWithCredential:success ")
        ToastUtils.show(AppContext.get(), R.string.m)
        val firebaseUser = taskResult.result?.user
        if (firebaseUser != null) {
            val displayName = firebaseUser.displayName
            if (displayName.isNullOrBlank()) {
                // Take the missing name and photo from the matching provider
                for (userInfo in firebaseUser.providerData) {
                    if (userInfo.providerId.contains(providerId)) {
                        val providerName = userInfo.displayName
                        if (!providerName.isNullOrBlank()) {
                            firebaseUser.updateProfile(
                                UserProfileChangeRequest.Builder()
                                    .setDisplayName(userInfo.displayName)
                                    .setPhotoUri(userInfo.photoUrl)
                                    .build()
                            ).addOnCompleteListener {
                                Logger.d("UserLoginDialog", "onComplete: ")
                            }
                        }
                    }
                }
            }
        }
        // Runs even when the result has no user; finishSignIn re-reads currentUser and treats null
        // or anonymous as a failure.
        finishSignIn(providerId)
    }

    /**
     * getResult throws ApiException when the pick failed or was cancelled. Any exception here,
     * including a null auth before setupViews ran, ends in onSignInFailed.
     */
    private fun handleGoogleSignInResult(data: Intent?) {
        try {
            val signedInAccountFromIntent = GoogleSignIn.getSignedInAccountFromIntent(data)
            val account = signedInAccountFromIntent.getResult(ApiException::class.java)
            val credential = GoogleAuthProvider.getCredential(account?.idToken, null)
            // Passing the current user makes signInWithCredential first try to link the Google
            // credential to the existing session.
            signInWithCredential(auth!!.currentUser, credential, "google")
        } catch (e: Exception) {
            Logger.e("UserLoginDialog", "authWithGoogle: ", e)
            onSignInFailed(e)
        }
    }

    /**
     * Returns the checkbox's selected state, or true when the subclass has no checkbox. When it is
     * unchecked, a toast is shown and the checkbox pulses.
     */
    private fun validateAgreement(): Boolean {
        var agreed = true
        try {
            if (agreementCheckbox?.isSelected != true) {
                ToastUtils.showText(AppContext.get(), getString(R.string.r))
                // Pulse the checkbox to draw attention to it
                val animator = ValueAnimator.ofFloat(1.0f, 1.8f, 1.0f)
                animator.duration = 250L
                animator.repeatCount = 5
                animator.addUpdateListener { valueAnimator ->
                    val value = valueAnimator.animatedValue as Float
                    agreementCheckbox?.scaleX = value
                    agreementCheckbox?.scaleY = value
                    agreementCheckbox?.alpha = value
                }
                animator.start()
            }
            agreementCheckbox?.let { agreed = it.isSelected }
        } catch (e: Exception) {
        }
        return agreed
    }

    private fun trackLoginMode(mode: String) {
        EventTracker.track("Login_Dlg_Mode_Click", EventParams.of(mode))
    }

    /**
     * When called from finishSignIn, this runs on that background thread, so the state update and
     * listener callbacks happen off the main thread.
     */
    private fun notifyLoginResult(result: Boolean, type: Int, reason: String) {
        StickerMakerState.setLoggedIn(result)
        listener?.onPromptToggle(result)
        if (result) {
            listener?.onPromptMessage("UPDATE_USER_INFO")
        }
    }

    /**
     * Posts to the main thread so background callers such as finishSignIn can use it. It undoes
     * showSigningIn by making the dialog cancelable again.
     */
    private fun hideLoading() {
        CoroutineUtils.launch(this, Dispatchers.Main) {
            isCancelable = true
            loadingView?.visibility = View.GONE
        }
    }

    /**
     * Needs the subclass views to exist, hence the call from onViewCreated. auth is assigned at
     * the end; the Google flow dereferences it with !!.
     */
    private fun setupViews() {
        // Modes other than these four leave both buttons as the layout defines them.
        if (TextUtils.equals(scene.mode, "DialogAnonymous") || TextUtils.equals(scene.mode, "FullscreenAnonymous")) {
            anonymousButton?.visibility = if (RemoteConfigHelper.isAnonymousComplianceEnabled) View.VISIBLE else View.GONE
            personalButton?.visibility = View.VISIBLE
        } else if (TextUtils.equals(scene.mode, "DialogDefault") || TextUtils.equals(scene.mode, "FullscreenDefault")) {
            anonymousButton?.visibility = View.GONE
            personalButton?.visibility = View.GONE
        }

        googleSignInButton?.setOnClickListener {
            startGoogleSignIn()
        }

        // Dismissing here leaves the result to onDismiss, which reports loginType 3.
        personalButton?.setOnClickListener {
            EventTracker.send("Login_Dlg_Personal_Click", mapOf("portal" to portal))
            listener?.onPromptCount(3)
            loginType = 3
            trackLoginMode("Personal")
            dismissAllowingStateLoss()
        }

        anonymousButton?.setOnClickListener {
            EventTracker.send("Login_Dlg_Anonymous_Click", mapOf("portal" to portal))
            UserCenter.getInstance().markUploadAnonymousLogin()
            listener?.onPromptCount(2)
            loginType = 2
            trackLoginMode("Anonymous")
            dismissAllowingStateLoss()
        }

        // This button's visibility comes from StickerConfig, while the form's sign-in and
        // anonymous buttons branch on FeatureFlags.
        nameLoginButton?.visibility =
            if (ServiceLocator.get(StickerConfig::class.java).isNameLoginEnabled()) View.VISIBLE else View.GONE

        // Swaps the login options for the name form, but only once the agreement is accepted.
        nameLoginButton?.setOnClickListener {
            if (!validateAgreement()) {
                return@setOnClickListener
            }
            tabContainer?.visibility = View.GONE
            nameFormView?.visibility = View.VISIBLE
            nameBackButton?.visibility = View.VISIBLE
            trackLoginMode("Name")
        }

        signInButton?.setOnClickListener {
            if (FeatureFlags.isNameLoginEnabled()) {
                EventTracker.send("Login_Name_SignIn_Click")
            }
            handleNameSignIn()
        }

        // With the flag on, this behaves like the anonymous button without the mode event. With it
        // off, finishSignIn("none") succeeds only if a non-anonymous Firebase user is already
        // signed in, and it sends no Login_Succ.
        nameAnonymousButton?.setOnClickListener {
            if (FeatureFlags.isNameLoginEnabled()) {
                EventTracker.send("Login_Name_Anonymous_Click", mapOf("portal" to portal))
                UserCenter.getInstance().markUploadAnonymousLogin()
                listener?.onPromptCount(2)
                loginType = 2
                dismissAllowingStateLoss()
            } else {
                finishSignIn("none")
            }
        }

        // Mirrors the back-key handling in onCreateDialog, with an added agreement check.
        nameBackButton?.setOnClickListener {
            if (!validateAgreement()) {
                return@setOnClickListener
            }
            tabContainer?.visibility = View.VISIBLE
            nameFormView?.visibility = View.GONE
            nameBackButton?.visibility = View.GONE
            InputUtils.hideKeyboard(requireContext(), listOfNotNull(emailField, passwordField))
        }

        pager?.adapter = pagerAdapter

        pager?.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            // 1 and 2 are ViewPager2's dragging and settling states; returning to idle (0) clears
            // the pause.
            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                // Hold the auto-play while the user drags or the pager settles
                isPaused.set(state == 1 || state == 2)
            }

            // Keeps the indicator and selectedPage in step with manual swipes as well as auto-play
            // moves.
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                updatePageIndicator(position)
                selectedPage = position
            }
        })

        // Starts checked; each click flips isSelected, which is the value validateAgreement reads.
        agreementCheckbox?.let { checkbox ->
            checkbox.isSelected = true
            checkbox.setOnClickListener { it.isSelected = !it.isSelected }
        }

        agreementText?.text = Html.fromHtml(getString(R.string.q))
        // Without LinkMovementMethod the links in the HTML agreement text would not respond to
        // taps.
        agreementText?.movementMethod = LinkMovementMethod.getInstance()

        // The view and isAdded checks keep late focus callbacks from touching views after
        // teardown.
        emailField?.setOnFocusChangeListener { _, hasFocus ->
            if (view != null && isAdded) {
                emailFieldBackground?.setBackgroundResource(if (hasFocus) R.drawable.g else R.drawable.f)
            }
        }

        passwordField?.setOnFocusChangeListener { _, hasFocus ->
            if (view != null && isAdded) {
                passwordFieldBackground?.setBackgroundResource(if (hasFocus) R.drawable.g else R.drawable.f)
            }
        }

        // Both watchers apply the same rule, because a change in either field can flip it: enabled
        // only when both fields are non-empty. Whitespace counts as text here, so "a" and " "
        // enable the button, although handleNameSignIn treats " " as blank.
        emailField?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                if (view != null && isAdded) {
                    signInButton?.isEnabled = !TextUtils.isEmpty(emailField?.text?.toString()) &&
                        !TextUtils.isEmpty(passwordField?.text?.toString())
                }
            }

            override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        passwordField?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                if (view != null && isAdded) {
                    signInButton?.isEnabled = !TextUtils.isEmpty(emailField?.text?.toString()) &&
                        !TextUtils.isEmpty(passwordField?.text?.toString())
                }
            }

            override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        // Starts disabled because both fields are empty until the user types.
        signInButton?.isEnabled = false

        closeButton?.setOnClickListener {
            dismissAllowingStateLoss()
        }

        auth = FirebaseAuth.getInstance()
    }

    /**
     * The selected child gets twice its height as width and the others a width equal to height.
     * For an 8 px height, the selected dot is 16 px wide and the rest 8 px.
     */
    private fun updatePageIndicator(position: Int) {
        val group = indicatorContainer
        if (group != null) {
            group.children.forEachIndexed { index, view ->
                view.isSelected = position == index
                val layoutParams = view.layoutParams
                layoutParams.width = if (position == index) layoutParams.height * 2 else layoutParams.height
                view.layoutParams = layoutParams
            }
        }
    }

    /**
     * Makes the dialog non-cancelable so back or an outside tap cannot dismiss it mid sign-in;
     * hideLoading reverses this.
     */
    private fun showSigningIn(tip: String) {
        CoroutineUtils.launch(this, Dispatchers.Main) {
            isCancelable = false
            loadingView?.visibility = View.VISIBLE
        }
    }

    /**
     * Keeps the dialog open so the user can retry. Clearing loginInProgress re-enables
     * startGoogleSignIn.
     */
    private fun onSignInFailed(e: Exception?) {
        CoroutineUtils.launch(this, Dispatchers.Main) {
            Logger.d("UserLoginDialog", "signFailed: ")
            hideLoading()
            EventTracker.send("Login_Fail", mapOf("portal" to portal))
            ToastUtils.show(AppContext.get(), R.string.j)
            loginInProgress.set(false)
            if (e != null) {
                ErrorReporter.report(e)
            }
        }
    }

    /**
     * Runs on a background thread and re-reads the current Firebase user rather than trusting the
     * caller's result. A missing name is filled from the first providerData entry whose id
     * contains providerId and whose name is non-empty, and the photo comes from that same entry. A
     * null or anonymous user counts as failure with loginType 0. Both branches hide the loading
     * view and dismiss on the main thread.
     */
    private fun finishSignIn(providerId: String) {
        Logger.d("UserLoginDialog", "signFinish: ")
        ThreadUtils.runInBackground {
            val user = FirebaseAuth.getInstance().currentUser
            if (user != null && !user.isAnonymous) {
                var displayName = user.displayName
                var photoUrl = user.photoUrl?.toString()
                if (displayName.isNullOrBlank()) {
                    for (userInfo in user.providerData) {
                        if (userInfo.providerId.contains(providerId) && !TextUtils.isEmpty(userInfo.displayName)) {
                            displayName = userInfo.displayName
                            photoUrl = userInfo.photoUrl?.toString()
                            break
                        }
                    }
                }
                KeyValueStore.getInstance().put("join_group", false)
                UserCenter.getInstance().setUser(true, UserCenter.getInstance().buildUser(user.uid, displayName, providerId, photoUrl))
                UserCenter.getInstance().clearApiAuthorization()
                UserCenter.getInstance().resetAuthTimestamp()
                MultiAppTracker.setUserId(user.uid)
                // Each result tag from the sync is forwarded unchanged to
                // listener.onPromptMessage.
                UserCenter.getInstance().syncUserInfoWithListener(true, object : LoginCallback {
                    override fun onResult(resultTag: String) {
                        listener?.onPromptMessage(resultTag)
                    }
                })
                // Login_Succ is sent only for real providers, so a "none" finish is not counted as
                // a sign-in.
                if (providerId != "none") {
                    EventTracker.send("Login_Succ", mapOf("portal" to portal))
                }
                loginType = 1
                notifyLoginResult(true, 1, "")
                PropertyUserLogin.instance.refresh()
                loginProviderId = providerId
            } else {
                EventTracker.send("Login_Fail", mapOf("portal" to portal))
                loginType = 0
                notifyLoginResult(false, 0, "FAILED")
            }
            hideLoading()
            CoroutineUtils.launch(this, Dispatchers.Main) {
                dismissAllowingStateLoss()
            }
        }
    }

    /**
     * validateAgreement runs first, so a declined agreement never claims the flag. compareAndSet
     * then lets only one attempt proceed. A synchronous failure, such as requireActivity throwing
     * when detached, rolls back the flag and the loading view.
     */
    private fun startGoogleSignIn() {
        if (validateAgreement() && loginInProgress.compareAndSet(false, true)) {
            EventTracker.send("Login_Start", mapOf("portal" to "google"))
            listener?.onPromptCount(1)
            trackLoginMode("GG")
            try {
                loginStartTime = System.currentTimeMillis()
                showSigningIn(getString(R.string.k))
                val options = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestIdToken(getString(R.string.f))
                    .requestEmail()
                    .requestProfile()
                    .build()
                val client = GoogleSignIn.getClient(requireActivity(), options)
                signInLauncher.launch(client.signInIntent)
            } catch (e: Throwable) {
                EventTracker.send("Login_Fail", mapOf("portal" to portal))
                ToastUtils.show(AppContext.get(), R.string.l)
                hideLoading()
                loginInProgress.set(false)
                ErrorReporter.report(e)
            }
        }
    }

    private fun handleNameSignIn() {
        if (!validateAgreement()) {
            return
        }
        // Missing fields become empty strings and so count as blank below.
        val name = emailField?.text?.toString() ?: ""
        val password = passwordField?.text?.toString() ?: ""
        if (!FeatureFlags.isNameLoginEnabled()) {
            // Only the test account can sign in here
            if (TextUtils.equals(name, "Tester") && TextUtils.equals(password, "test_password")) {
                UserCenter.getInstance().setUser(
                    true,
                    UserCenter.getInstance().buildUser(UserCenter.getInstance().getUserId(), "Tester", "Test", null)
                )
                ToastUtils.show(AppContext.get(), R.string.m)
                loginType = 2
                notifyLoginResult(true, 2, "")
                dismissAllowingStateLoss()
                return
            }
            ToastUtils.show(AppContext.get(), R.string.j)
            return
        }
        if (TextUtils.equals(name, "Tester") && TextUtils.equals(password, "test_password")) {
            UserCenter.getInstance().setUser(
                true,
                UserCenter.getInstance().buildUser(UserCenter.getInstance().getUserId(), "Tester", "Test", null)
            )
            ToastUtils.show(AppContext.get(), R.string.m)
            listener?.onPromptCount(2)
            loginType = 2
            EventTracker.send("Login_Name_Succ")
            notifyLoginResult(true, 2, "")
            dismissAllowingStateLoss()
            return
        }
        if (!name.isBlank() && !password.isBlank()) {
            listener?.onPromptCount(2)
            loginType = 2
            EventTracker.send("Login_Name_Succ")
            notifyLoginResult(true, 2, "")
            UserCenter.getInstance().markUploadAnonymousLogin()
            dismissAllowingStateLoss()
            return
        }
        // Earlier returns leave only cases with at least one blank field; two blanks do nothing,
        // while a single blank field shows a toast specific to that field.
        when (Pair(name.isBlank(), password.isBlank())) {
            Pair(true, true) -> Unit
            Pair(false, true) -> ToastUtils.show(AppContext.get(), R.string.z)
            Pair(true, false) -> ToastUtils.show(AppContext.get(), R.string.y)
        }
    }

    /**
     * Links when a current user is given, otherwise signs in. The same currUser goes to
     * onSignInComplete so it knows whether a plain sign-in fallback remains. A null credential
     * fails immediately.
     */
    private fun signInWithCredential(currUser: FirebaseUser?, credential: AuthCredential?, providerId: String) {
        Logger.d("UserLoginDialog", "signInWithCredential: $providerId")
        if (credential == null) {
            onSignInFailed(Exception("no credential"))
            return
        }
        val task = currUser?.linkWithCredential(credential) ?: auth!!.signInWithCredential(credential)
        task.addOnCompleteListener { taskResult ->
            onSignInComplete(currUser, credential, providerId, taskResult)
        }
    }

    /**
     * Google results do not arrive here, because they come through signInLauncher.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        callbackManager?.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * The back key returns from the name form to the options instead of closing the dialog.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setOnKeyListener { _, keyCode, event ->
            // Back from the name form returns to the login options instead of closing
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                // Dialog handles back on key up, so consuming ACTION_UP here is what stops the
                // close. Returning false otherwise keeps the default dismissal.
                if (nameFormView?.visibility == View.VISIBLE) {
                    tabContainer?.visibility = View.VISIBLE
                    nameFormView?.visibility = View.GONE
                    nameBackButton?.visibility = View.GONE
                    InputUtils.hideKeyboard(requireContext(), listOfNotNull(emailField, passwordField))
                    return@setOnKeyListener true
                }
            }
            false
        }
        return dialog
    }

    /**
     * lifecycleScope belongs to the fragment, not its view, so the auto-play job would outlive the
     * view without this explicit stop.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        viewAlive.set(false)
        isPaused.set(true)
        try {
            autoPlayWork.cancel()
        } catch (e: Exception) {
            Logger.logError("UserLoginDialog", e)
        }
    }

    /**
     * Runs for every kind of dismissal, so listener always receives the scene and the final
     * loginType; a plain close reports 0.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        Logger.d("UserLoginDialog", "onDismiss: ")
        if (!TextUtils.isEmpty(loginProviderId) && TextUtils.equals(loginProviderId, "none") && loginType != 1) {
            finishSignIn("none")
        }
        listener?.onPromptEvent(scene, loginType, true)
        UserCenterPublisher.publishIfLoggedIn()
    }

    /**
     * Stops auto-play while the fragment is not resumed.
     */
    override fun onPause() {
        super.onPause()
        isPaused.set(true)
    }

    /**
     * Also clears any drag pause, since the loop cannot tell the two pause sources apart.
     */
    override fun onResume() {
        super.onResume()
        isPaused.set(false)
    }

    /**
     * setupViews must run before the loop starts, because the loop reads the pager and its
     * adapter.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()

        // Advance the pager every 1.5 s, wrapping to the first page, until the view is gone
        autoPlayWork = lifecycleScope.launch(Dispatchers.IO) {
            // The loop waits on IO and switches to Main for each pager change, because views may
            // only be touched on the main thread.
            while (viewAlive.get()) {
                delay(1500L)
                if (!isPaused.get()) {
                    withContext(Dispatchers.Main) {
                        val itemCount = pager?.adapter?.itemCount ?: 0
                        // With 3 items, page 0 goes to 1 and page 2 wraps to 0.
                        val next = if (itemCount - 1 != selectedPage) selectedPage + 1 else 0
                        pager?.setCurrentItem(next, true)
                    }
                }
            }
        }

        // Sent on every view creation, tagged with the portal given through setPortal.
        EventTracker.send("Login_Dlg_Show", mapOf("portal" to portal))
    }

    companion object
}
