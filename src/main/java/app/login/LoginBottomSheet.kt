package app.login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ui.binding.LoginBinding
import com.calrolin.libs.stickerpackuser.R

/** The login sheet of the full-screen login prompts, on the login layout with its pages. */
open class LoginBottomSheet : BaseLoginDialog() {
    private var binding: LoginBinding? = null

    override fun getTheme(): Int = R.style.a

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = LoginBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override val anonymousButton get() = binding?.anonymousButton
    override val closeButton get() = binding?.closeButton
    override val indicatorContainer: ViewGroup? get() = binding?.dotContainer
    override val googleSignInButton get() = binding?.googleButton
    override val tabContainer: ViewGroup? get() = binding?.loginContainer
    override val nameAnonymousButton get() = binding?.nameAnonymousButton
    override val nameBackButton get() = binding?.backButton
    override val nameLoginButton get() = binding?.nameBtn
    override val signInButton get() = binding?.loginByNameButton
    override val emailFieldBackground get() = binding?.nameInputBackground
    override val emailField get() = binding?.nameInput
    override val passwordFieldBackground get() = binding?.passwordInputBackground
    override val passwordField get() = binding?.passwordInput
    override val personalButton get() = binding?.personalButton
    override val loadingView: ViewGroup? get() = binding?.loadingView
    override val nameFormView: ViewGroup? get() = binding?.testerContainer
    override val agreementCheckbox get() = binding?.termsCheckbox
    override val agreementText get() = binding?.termsText
    override val pager get() = binding?.viewPager
    override val pagerAdapter by lazy {
        LoginDialog.PageAdapter(
            listOf(
                LoginDialog.PageData(R.drawable.c, getString(R.string.n)),
                LoginDialog.PageData(R.drawable.d, getString(R.string.o)),
                LoginDialog.PageData(R.drawable.e, getString(R.string.p))
            )
        )
    }
}
