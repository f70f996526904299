package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bratelio.sticker.R;
import com.bratelio.sticker.moudle.main.mine.view.MineSettingsItemView;
import com.bratelio.sticker.widgets.CircleAvatarView;
import com.bratelio.sticker.widgets.CommonTitleView;

/**
 * Binds R.layout.settings: the settings screen, its profile block (logged in or out), its entries and the sign-out and delete-account block.
 */
public final class SettingsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CommonTitleView titleView;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final ConstraintLayout userInfoEntry;

  @NonNull
  public final CircleAvatarView avatarView;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final MineSettingsItemView editProfileEntry;

  @NonNull
  public final MineSettingsItemView accountEntry;

  @NonNull
  public final Group loggedInGroup;

  @NonNull
  public final Group loggedOutGroup;

  @NonNull
  public final MineSettingsItemView notificationEntry;

  @NonNull
  public final SwitchCompat notificationSwitch;

  @NonNull
  public final MineSettingsItemView shareEntry;

  @NonNull
  public final MineSettingsItemView rateEntry;

  @NonNull
  public final MineSettingsItemView feedbackEntry;

  @NonNull
  public final MineSettingsItemView guidelinesEntry;

  @NonNull
  public final MineSettingsItemView privacyEntry;

  @NonNull
  public final MineSettingsItemView discordEntry;

  @NonNull
  public final MineSettingsItemView debugEntry;

  @NonNull
  public final MineSettingsItemView debugPanelEntry;

  @NonNull
  public final MineSettingsItemView versionItem;

  @NonNull
  public final MineSettingsItemView bottomEntry;

  @NonNull
  public final TextView contentBlock;

  @NonNull
  public final TextView deleteAccountView;

  private SettingsBinding(@NonNull ConstraintLayout rootView, @NonNull CommonTitleView titleView, @NonNull NestedScrollView scrollView, @NonNull ConstraintLayout userInfoEntry, @NonNull CircleAvatarView avatarView, @NonNull TextView nameText, @NonNull MineSettingsItemView editProfileEntry, @NonNull MineSettingsItemView accountEntry, @NonNull Group loggedInGroup, @NonNull Group loggedOutGroup, @NonNull MineSettingsItemView notificationEntry, @NonNull SwitchCompat notificationSwitch, @NonNull MineSettingsItemView shareEntry, @NonNull MineSettingsItemView rateEntry, @NonNull MineSettingsItemView feedbackEntry, @NonNull MineSettingsItemView guidelinesEntry, @NonNull MineSettingsItemView privacyEntry, @NonNull MineSettingsItemView discordEntry, @NonNull MineSettingsItemView debugEntry, @NonNull MineSettingsItemView debugPanelEntry, @NonNull MineSettingsItemView versionItem, @NonNull MineSettingsItemView bottomEntry, @NonNull TextView contentBlock, @NonNull TextView deleteAccountView) {
    this.rootView = rootView;
    this.titleView = titleView;
    this.scrollView = scrollView;
    this.userInfoEntry = userInfoEntry;
    this.avatarView = avatarView;
    this.nameText = nameText;
    this.editProfileEntry = editProfileEntry;
    this.accountEntry = accountEntry;
    this.loggedInGroup = loggedInGroup;
    this.loggedOutGroup = loggedOutGroup;
    this.notificationEntry = notificationEntry;
    this.notificationSwitch = notificationSwitch;
    this.shareEntry = shareEntry;
    this.rateEntry = rateEntry;
    this.feedbackEntry = feedbackEntry;
    this.guidelinesEntry = guidelinesEntry;
    this.privacyEntry = privacyEntry;
    this.discordEntry = discordEntry;
    this.debugEntry = debugEntry;
    this.debugPanelEntry = debugPanelEntry;
    this.versionItem = versionItem;
    this.bottomEntry = bottomEntry;
    this.contentBlock = contentBlock;
    this.deleteAccountView = deleteAccountView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.titleView;
      CommonTitleView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }
      id = R.id.scrollView;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }
      id = R.id.userInfoEntry;
      ConstraintLayout userInfoEntry = ViewBindings.findChildViewById(rootView, id);
      if (userInfoEntry == null) {
        break missingId;
      }
      id = R.id.avatarView;
      CircleAvatarView avatarView = ViewBindings.findChildViewById(rootView, id);
      if (avatarView == null) {
        break missingId;
      }
      id = R.id.nameText;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }
      id = R.id.editProfileEntry;
      MineSettingsItemView editProfileEntry = ViewBindings.findChildViewById(rootView, id);
      if (editProfileEntry == null) {
        break missingId;
      }
      id = R.id.accountEntry;
      MineSettingsItemView accountEntry = ViewBindings.findChildViewById(rootView, id);
      if (accountEntry == null) {
        break missingId;
      }
      id = R.id.loggedInGroup;
      Group loggedInGroup = ViewBindings.findChildViewById(rootView, id);
      if (loggedInGroup == null) {
        break missingId;
      }
      id = R.id.loggedOutGroup;
      Group loggedOutGroup = ViewBindings.findChildViewById(rootView, id);
      if (loggedOutGroup == null) {
        break missingId;
      }
      id = R.id.notificationEntry;
      MineSettingsItemView notificationEntry = ViewBindings.findChildViewById(rootView, id);
      if (notificationEntry == null) {
        break missingId;
      }
      id = R.id.notificationSwitch;
      SwitchCompat notificationSwitch = ViewBindings.findChildViewById(rootView, id);
      if (notificationSwitch == null) {
        break missingId;
      }
      id = R.id.shareEntry;
      MineSettingsItemView shareEntry = ViewBindings.findChildViewById(rootView, id);
      if (shareEntry == null) {
        break missingId;
      }
      id = R.id.rateEntry;
      MineSettingsItemView rateEntry = ViewBindings.findChildViewById(rootView, id);
      if (rateEntry == null) {
        break missingId;
      }
      id = R.id.feedbackEntry;
      MineSettingsItemView feedbackEntry = ViewBindings.findChildViewById(rootView, id);
      if (feedbackEntry == null) {
        break missingId;
      }
      id = R.id.guidelinesEntry;
      MineSettingsItemView guidelinesEntry = ViewBindings.findChildViewById(rootView, id);
      if (guidelinesEntry == null) {
        break missingId;
      }
      id = R.id.privacyEntry;
      MineSettingsItemView privacyEntry = ViewBindings.findChildViewById(rootView, id);
      if (privacyEntry == null) {
        break missingId;
      }
      id = R.id.discordEntry;
      MineSettingsItemView discordEntry = ViewBindings.findChildViewById(rootView, id);
      if (discordEntry == null) {
        break missingId;
      }
      id = R.id.debugEntry;
      MineSettingsItemView debugEntry = ViewBindings.findChildViewById(rootView, id);
      if (debugEntry == null) {
        break missingId;
      }
      id = R.id.debugPanelEntry;
      MineSettingsItemView debugPanelEntry = ViewBindings.findChildViewById(rootView, id);
      if (debugPanelEntry == null) {
        break missingId;
      }
      id = R.id.versionItem;
      MineSettingsItemView versionItem = ViewBindings.findChildViewById(rootView, id);
      if (versionItem == null) {
        break missingId;
      }
      id = R.id.bottomEntry;
      MineSettingsItemView bottomEntry = ViewBindings.findChildViewById(rootView, id);
      if (bottomEntry == null) {
        break missingId;
      }
      id = R.id.contentBlock;
      TextView contentBlock = ViewBindings.findChildViewById(rootView, id);
      if (contentBlock == null) {
        break missingId;
      }
      id = R.id.deleteAccountView;
      TextView deleteAccountView = ViewBindings.findChildViewById(rootView, id);
      if (deleteAccountView == null) {
        break missingId;
      }
      return new SettingsBinding((ConstraintLayout) rootView, titleView, scrollView, userInfoEntry, avatarView, nameText, editProfileEntry, accountEntry, loggedInGroup, loggedOutGroup, notificationEntry, notificationSwitch, shareEntry, rateEntry, feedbackEntry, guidelinesEntry, privacyEntry, discordEntry, debugEntry, debugPanelEntry, versionItem, bottomEntry, contentBlock, deleteAccountView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
