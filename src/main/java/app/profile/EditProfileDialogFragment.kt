/*
 * A bottom-sheet dialog that lets the user edit their name, website, avatar and background image,
 * then saves the edits. The view model's user-info flow fills the fields and sets the first name
 * and website it delivers as the baseline. Comparing against that baseline, plus checking for
 * picked image file paths, decides what counts as a change. On save, any picked images are
 * uploaded first, and each upload callback marks its half of a shared UploadInfo as done. Only
 * when both halves are done does uploadChanges write the new values onto the current user and sync
 * them.
 */
package app.profile

import analytics.EventTracker
import android.content.DialogInterface
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import api.sticker.UserApi
import base.BaseBottomSheetDialogFragment
import app.ui.binding2.EditProfileBinding
import com.calrolin.uc.UserCenter
import com.bratelio.sticker.R
import com.bratelio.sticker.http.Result
import com.bratelio.sticker.http.ResultCallback
import com.bratelio.sticker.utils.ImageLoader
import com.bratelio.sticker.utils.InputUtils
import com.bratelio.sticker.utils.StringUtils
import callback.ResultTagCallback
import dialog.ActivityHelper
import kotlinx.coroutines.launch
import logging.Logger
import mine2.MineV3ViewModel
import upload.Uploader
import java.io.File

class EditProfileDialogFragment : BaseBottomSheetDialogFragment() {

    /**
     * Set in onCreateView; every use goes through ?., so calls made while it is null do nothing.
     */
    private var binding: EditProfileBinding? = null
    /**
     * Local file path of a newly picked avatar; a non-empty value is what marks the avatar as
     * changed.
     */
    private var avatarPath: String? = null
    private var bgPath: String? = null
    /**
     * Notified with "UPDATE_USER_INFO" on every dismissal, whether or not anything was saved.
     */
    private var uploadListener: ResultTagCallback? = null
    /**
     * Handler for the next picked-file result; onAvatarClick and onBgClick each replace it, so a
     * result goes to whichever picker was opened last.
     */
    private var pickResultCallback: ((origin: String?, file: String?) -> Unit)? = null
    private var initialName: String? = null
    private var initialWebsite: String? = null

    private val viewModel: MineV3ViewModel by viewModels()

    fun setUploadListener(listener: ResultTagCallback) {
        uploadListener = listener
    }

    private fun onBackClick(view: View) {
        dismiss()
    }

    private fun onSaveClick(view: View) {
        saveChanges()
        EventTracker.send("Profile_Save_Action_Click")
    }

    /**
     * Receives results posted under "RESULT_KEY" on the child fragment manager; origin is used for
     * the preview and file for the upload. If no picker has been opened yet, the callback is null
     * and the result is dropped.
     */
    private fun onFileResult(requestKey: String, result: Bundle) {
        val origin = result.getString("RESULT_KEY")
        val file = result.getString("RESULT_FILE_KEY")
        pickResultCallback?.invoke(origin, file)
    }

    private fun onAvatarClick(view: View) {
        pickResultCallback = ::onAvatarPicked
        EditUserInfoPhotoFragment().show(childFragmentManager, "MineAvatarWayDialogFragment")
        EventTracker.send("Profile_Avatar_Action_Click")
    }

    /**
     * Stores file even when it is null or empty, which clears an earlier pick for hasAvatarChange;
     * the preview loads only when origin is non-empty.
     */
    private fun onAvatarPicked(origin: String?, file: String?) {
        avatarPath = file
        if (!StringUtils.isEmpty(origin)) {
            ImageLoader.loadUrlPlain(binding?.avatar, origin)
        }
    }

    private fun hasAvatarChange(): Boolean {
        return !avatarPath.isNullOrEmpty()
    }

    private fun hasBgChange(): Boolean {
        return !bgPath.isNullOrEmpty()
    }

    private fun hasChanges(): Boolean {
        return isNameChanged() || hasAvatarChange() || isWebsiteChanged() || hasBgChange()
    }

    /**
     * An emptied name field counts as unchanged, so the name is never saved as blank.
     */
    private fun isNameChanged(): Boolean {
        val currentName = binding?.nameInput?.text?.toString()
        return !currentName.isNullOrEmpty() && currentName != initialName
    }

    /**
     * Null and empty count as equal here, so an initial null and an empty field give false. Any
     * other text difference counts, including clearing the field: initial "a.com" with field ""
     * gives true.
     */
    private fun isWebsiteChanged(): Boolean {
        val currentWebsite = binding?.websiteInput?.text?.toString().orEmpty()
        if (TextUtils.isEmpty(currentWebsite) && TextUtils.isEmpty(initialWebsite)) {
            return false
        }
        return !TextUtils.equals(currentWebsite, initialWebsite)
    }

    // Continues with the profile update only once both uploads are done.
    @Synchronized
    private fun onUploadFinished(uploadInfo: UploadInfo) {
        // The lock serialises this two-flag check between the two upload callbacks and the direct
        // call at the end of saveChanges.
        if (uploadInfo.isUploadedBg && uploadInfo.isUploadedAvatar) {
            uploadChanges(uploadInfo.avatar, uploadInfo.bg)
        }
    }

    // Remembers only the first non-empty name as the original value.
    private fun setInitialNameOnce(name: String) {
        if (!initialName.isNullOrEmpty()) {
            return
        }
        initialName = name
    }

    /**
     * Same rule as the name baseline: an empty stored value does not block later ones, so an empty
     * website followed by "a.com" makes "a.com" the baseline.
     */
    private fun setInitialWebsiteOnce(website: String) {
        if (!initialWebsite.isNullOrEmpty()) {
            return
        }
        initialWebsite = website
    }

    /**
     * Every emission reapplies all four fields, and the text fields are overwritten with setText,
     * so any emission replaces text the user has typed.
     */
    private fun observeUserInfo() {
        lifecycleScope.launch {
            viewModel.userInfoState.collect { state ->
                applyPhotoUrl(state.user.photoUrl)
                applyPgcBackground(state.user.pgcBackground)
                applyNameText(state.user.name)
                applyWebsiteText(state.user.website)
            }
        }
    }

    private fun applyPhotoUrl(url: String?) {
        url?.let {
            Logger.info("EditUserInfo", "is user login $url")
            // The view tag holds the last loaded URL, so repeated emissions with the same URL skip
            // reloading. A missing tag compares as "", so an empty URL is skipped as well.
            if ((binding?.avatar?.tag ?: "") != it) {
                binding?.avatar?.tag = it
                ImageLoader.loadUrlPlain(binding?.avatar, it)
            }
        }
    }

    private fun applyPgcBackground(background: String?) {
        background?.let {
            Logger.info("EditUserInfo", "is user login $it")
            // Same tag check as the avatar, but loading uses the adaptive loader.
            if ((binding?.background?.tag ?: "") != it) {
                binding?.background?.tag = it
                ImageLoader.loadUrlAdaptive(binding?.background, it)
            }
        }
    }

    private fun applyNameText(name: String?) {
        name?.let {
            setInitialNameOnce(it)
            // setText fires the name TextWatcher, so the counter refreshes with the loaded name.
            binding?.nameInput?.setText(it, TextView.BufferType.EDITABLE)
        }
    }

    private fun applyWebsiteText(website: String?) {
        website?.let {
            setInitialWebsiteOnce(it)
            binding?.websiteInput?.setText(it, TextView.BufferType.EDITABLE)
        }
    }

    /**
     * Without changes it dismisses at once; otherwise it shows a loading dialog that finishEditing
     * later hides.
     */
    private fun saveChanges() {
        if (!hasChanges()) {
            dismiss()
            return
        }
        ActivityHelper.showLoading(context, resources.getString(R.string.loading), false)
        // A picked path counts only if the file still exists. A missing file leaves needAvatar
        // false, so the avatar half is treated as done and the avatar stays unchanged.
        val needAvatar = hasAvatarChange() && !TextUtils.isEmpty(avatarPath) && File(avatarPath!!).exists()
        val needBg = hasBgChange() && !TextUtils.isEmpty(bgPath) && File(bgPath!!).exists()
        // Fields in order: need flag, uploaded flag and resulting URL for the avatar, then the
        // same three for the background.
        val uploadInfo = UploadInfo(
            needAvatar,
            false,
            "",

            needBg,
            false,
            "",

            )
        if (uploadInfo.needUploadAvatar) {
            Uploader.uploadAvatar(File(avatarPath!!), object : ResultCallback {
                override fun onFailure(result: Result?) {
                    // A failure still marks this half done so the save goes on; avatar stays "",
                    // which uploadChanges ignores.
                    uploadInfo.isUploadedAvatar = true
                    onUploadFinished(uploadInfo)
                }

                override fun onSuccess(result: Result?) {
                    uploadInfo.isUploadedAvatar = true
                    // Only a successful Result supplies a URL; anything else leaves "" and the old
                    // avatar is kept.
                    uploadInfo.avatar = if (result?.isSuccess == true) result.content ?: "" else ""
                    onUploadFinished(uploadInfo)
                }

            })
        } else {
            // Nothing to upload, so this half is done at once.
            uploadInfo.isUploadedAvatar = true
        }
        if (uploadInfo.needUploadBg) {
            Uploader.uploadBackground(File(bgPath!!), object : ResultCallback {
                override fun onFailure(result: Result?) {
                    uploadInfo.isUploadedBg = true
                    onUploadFinished(uploadInfo)
                }

                override fun onSuccess(result: Result?) {
                    uploadInfo.isUploadedBg = true
                    uploadInfo.bg = if (result?.isSuccess == true) result.content ?: "" else ""
                    onUploadFinished(uploadInfo)
                }

            })
        } else {
            uploadInfo.isUploadedBg = true
        }
        // Covers the case where neither image needs uploading: both flags are already true, so
        // this call starts uploadChanges. While an upload is still pending, this call finds a flag
        // false and does nothing, leaving the trigger to that upload's callback.
        onUploadFinished(uploadInfo)
    }

    /**
     * Writes changes in place onto UserCenter's current user and syncs only if something changed.
     * Name and website are read from the fields now, not at the moment Save was clicked.
     */
    private fun uploadChanges(newAvatar: String?, newBackground: String?) {
        var needUpdate = false
        if (isNameChanged()) {
            UserCenter.getInstance().currentUser.name = binding?.nameInput?.text?.toString()
            needUpdate = true
        }
        if (isWebsiteChanged()) {
            needUpdate = true
        }
        // The website is copied onto the current user even when unchanged; needUpdate alone
        // decides whether a sync follows.
        UserCenter.getInstance().currentUser.website = binding?.websiteInput?.text?.toString()
        if (!newAvatar.isNullOrEmpty()) {
            UserCenter.getInstance().currentUser.photoUrl = newAvatar
            needUpdate = true
        }

        if (!newBackground.isNullOrEmpty()) {
            UserCenter.getInstance().currentUser.pgcBackground = newBackground
            needUpdate = true
        }
        // With nothing to sync, for example when only a failed image upload happened, it just
        // hides loading and dismisses.
        if (!needUpdate) {
            finishEditing()
            return
        }
        Logger.info("Info", "Info:" + (UserCenter.getInstance().currentUser) + ":" + (binding?.websiteInput?.text))
        UserCenter.getInstance().markUseLocalInfo()
        // Both outcomes hide loading and dismiss; only success sends the changed event. A failure
        // leaves the edited values on the in-memory user.
        UserApi.syncUserInfo(true, object : ResultCallback {
            override fun onSuccess(result: Result?) {
                Logger.info("EditUserInfo", "updateUserInfo =  ${result?.content}")
                Uploader.handleResult(result, true)
                EventTracker.send("Settings_UserInfo_Changed")
                ActivityHelper.hideLoading(context)
                finishEditing()
            }

            override fun onFailure(result: Result?) {
                Logger.error("EditUserInfo", result?.error)
                ActivityHelper.hideLoading(context)
                finishEditing()
            }
        })
    }

    private fun finishEditing() {
        ActivityHelper.hideLoading(context)
        dismiss()
    }

    /**
     * Shared by both upload callbacks. The need flags are fixed at creation, while the uploaded
     * flags and URLs are filled in as each upload finishes.
     */
    data class UploadInfo(
        val needUploadAvatar: Boolean,
        var isUploadedAvatar: Boolean,
        var avatar: String?,

        val needUploadBg: Boolean,
        var isUploadedBg: Boolean,
        var bg: String?,
    )

    /**
     * The JVM name keeps this accessor from clashing with the getter Kotlin generates for the
     * viewModel property.
     */
    @JvmName("viewModelOf")
    private fun getViewModel(): MineV3ViewModel {
        return viewModel
    }

    private fun bindViews() {
        binding?.titleView?.setTitleText(resources.getString(R.string.edit_profile))
        binding?.titleView?.backView?.setOnClickListener(::onBackClick)
        binding?.titleView?.rightView?.setOnClickListener(::onSaveClick)
        binding?.titleView?.setRightText(resources.getString(R.string.save))
        binding?.titleView?.rightView?.setTextColor(resources.getColor(R.color.theme_text_color))
        // The listener is tied to the view lifecycle, so results that arrive after the view is
        // destroyed are not delivered.
        childFragmentManager.setFragmentResultListener("RESULT_KEY", viewLifecycleOwner, ::onFileResult)
        binding?.avatar?.setOnClickListener(::onAvatarClick)
        binding?.background?.setOnClickListener(::onBgClick)
        // LengthFilter caps the name at 20 characters, so the counter's length check below passes
        // for anything entered.
        binding?.nameInput?.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(20))
        binding?.nameInput?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val length = s?.length ?: 0
                if (length <= 20) {
                    // Shows, for example, "7/20" for a seven-character name.
                    binding?.nameCount?.text = "${s?.length}/20"
                }
            }
        })
        // Same scheme as the name field, with a 100-character cap and counter.
        binding?.websiteInput?.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(100))
        binding?.websiteInput?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val length = s?.length ?: 0
                if (length <= 100) {
                    binding?.websiteCount?.text = "${s?.length}/100"
                }
            }
        })
    }

    private fun onBgClick(view: View) {
        pickResultCallback = ::onBgPicked
        EditUserInfoPhotoFragment().also {
            // Asks the picker for a 512 by 170 crop for the background; the avatar picker keeps
            // its default size.
            it.setCropSize(512, 170)
        }.show(childFragmentManager, "MineAvatarWayDialogFragment")
        EventTracker.send("Profile_Bg_Action_Click")
    }

    /**
     * Same as the avatar handler: stores the file path (a null or empty value clears it) and
     * previews origin with the adaptive loader.
     */
    private fun onBgPicked(origin: String?, file: String?) {
        bgPath = file
        if (!StringUtils.isEmpty(origin)) {
            Uri.parse(origin)
            ImageLoader.loadUrlAdaptive(binding?.background, origin)
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = EditProfileBinding.inflate(layoutInflater)
        return binding?.root
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Hides the keyboard for both text fields before reporting the dismissal.
        InputUtils.hideKeyboard(context, listOf(binding?.nameInput, binding?.websiteInput))
        // Fires on every dismissal, including the back button and a save with no changes.
        uploadListener?.onResult("UPDATE_USER_INFO")
    }

    override fun onResume() {
        super.onResume()
        // Requests user info on each resume; the fields are then filled from userInfoState, which
        // observeUserInfo collects.
        getViewModel().loadUserInfo()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        EventTracker.send("Profile_Edit_Show")
        // Filters and watchers are installed before collection starts, so the first loaded values
        // already pass through the length filters and update the counters.
        bindViews()
        observeUserInfo()
    }
}
