/*
 * Shows a five-star rating dialog and routes the result. showIfEligible checks the remote mode and
 * stored flags, then attaches a listener that records the rating and opens either a group-join
 * dialog or the app store. Inside the dialog, onViewCreated binds the views and selects five stars
 * with intro text. Tapping star n activates the first n stars, sets highRating and pulses the
 * active stars. Submit and cancel report to the listener before dismissing.
 */
package app.rate;

import analytics.EventTracker;
import app.config2.ConfigLoader;
import com.bratelio.sticker.R;
import storage.KeyValueStore;
import app.diversion.StoreNavigator;
import wagroup.WaGroupJoinDialog;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

public class RateDialogFragment2 extends DialogFragment {
  private LinearLayout starRow;
  private RateListener listener;
  private TextView ratingLabel;
  /**
   * True only when five stars are selected, since updateStars tests rating > 4.
   */
  private boolean highRating;
  private TextView hintText;
  /**
   * Run once on the next onResume and then cleared.
   */
  private Runnable pendingAction = null;

  private void onStarClicked(int index, View view) {
    this.updateStars(index, false);
  }

  /**
   * Example: rating 3 activates children 0 to 2, sets highRating to false and shows the low text.
   * With isFirst, the intro text is shown instead.
   */
  private void updateStars(int rating, boolean isFirst) {
    this.highRating = rating > 4;
    if (isFirst) {
      TextView label = this.ratingLabel;
      String appName = this.getResources().getString(R.string.app_name);
      String appNameAgain = this.getResources().getString(R.string.app_name);
      label.setText(this.getResources().getString(R.string.rate2_intro, appName, appNameAgain));
    }
    else {
      TextView label = this.ratingLabel;
      String text = this.getResources().getString((this.highRating ? R.string.rate2_high : R.string.rate2_low));
      label.setText(text);
    }
    List starList = new ArrayList();
    // Assumes starRow has at least five children; a missing child makes getChildAt return null and
    // the next line throw.
    for(int i = 0; i < 5; i++) {
      View star = this.starRow.getChildAt(i);
      star.setActivated(i < rating);
      if(star.isActivated()) {
        starList.add(star);
      }
    }

    this.animateStars(starList);
  }

  private void animateStars(List list) {
    // Scales from 1.0 to 1.3 and back to 1.0, and only the activated stars passed in are scaled.
    ValueAnimator animator = ValueAnimator.ofFloat(new float[]{1.0F, 1.3F, 1.0F});
    animator.addUpdateListener(animation -> {
      float scale = (float)(((Float)animation.getAnimatedValue()));
      for(Object item: list) {
        ((View)item).setScaleX(scale);
        ((View)item).setScaleY(scale);
      }
    });
    animator.start();
  }

  /**
   * Static so the anonymous listener in showIfEligible can set the action on the dialog it
   * created.
   */
  static void setPendingAction(RateDialogFragment2 fragment, Runnable action) {
    fragment.pendingAction = action;
  }

  private void onSubmitClicked(View view) {
    RateListener currentListener = this.listener;
    if(currentListener != null) {
      currentListener.onSubmitted(this.highRating);
    }

    // The listener runs before dismiss, so the dialog is still attached while the listener opens
    // the store or another dialog.
    this.dismiss();
  }

  private void onCancelClicked(View view) {
    RateListener currentListener = this.listener;
    if(currentListener != null) {
      currentListener.onCancel();
    }

    this.dismiss();
  }

  private void bindViews(View view) {
    this.bindStars(view);
    this.bindButtons(view);
    this.hintText = view.findViewById(R.id.text3_2);
    this.hintText.setText(this.getResources().getString(R.string.rate2_hint, new Object[]{this.getResources().getString(R.string.app_name)}));
  }

  private void bindStars(View view) {
    this.starRow = view.findViewById(R.id.rate2_stars);
    this.ratingLabel = view.findViewById(R.id.rate2_label);
    for(int i = 0; i < 5; i++) {
      View star = this.starRow.getChildAt(i);
      // Copied each pass so the lambda captures a fixed value: star i reports rating i + 1.
      int index = i + 1;
      star.setOnClickListener(v -> this.onStarClicked(index, v));
    }
  }

  private void bindButtons(View view) {
    view.findViewById(R.id.rate2_submit).setOnClickListener(v -> this.onSubmitClicked(v));
    view.findViewById(R.id.rate2_cancel).setOnClickListener(v -> this.onCancelClicked(v));
  }

  public void setListener(RateListener rateListener) {
    this.listener = rateListener;
  }

  public interface RateListener {
    void onSubmitted(boolean highRating);

    void onCancel();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Style 1 is DialogFragment.STYLE_NO_TITLE.
    this.setStyle(1, R.style.RateDialog2);
    // The listener is built by showIfEligible and does not survive a recreation: a restored dialog
    // closes rather than take a submit that saves and opens nothing.
    if (savedInstanceState != null && this.listener == null) {
      this.dismissAllowingStateLoss();
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.dialog_rate2, container, false);
  }

  @Override
  public void onResume() {
    super.onResume();
    Runnable action = this.pendingAction;
    if (null != action) {
      action.run();
      this.pendingAction = null;
    }
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    this.bindViews(view);
    // Starts at five stars, so a submit without any tap counts as a high rating.
    this.updateStars(5, true);
  }

  public static void showIfEligible(FragmentActivity activity, boolean force) {
    // Any nonzero mode turns the prompt off, even when force is set.
    if(ConfigLoader.getInstance().getRateDialogMode() != 0L) {
      return;
    }

    boolean isPacksActivated = KeyValueStore.getInstance().getBoolean("pack_activated_once", false);
    boolean isRated = KeyValueStore.getInstance().getBoolean("app_rated", false);
    boolean showRateDialogShowed = KeyValueStore.getInstance().getBoolean("rate_dlg_showed", false);
    // Unless force is set, the dialog needs pack_activated_once true, app_rated false and
    // rate_dlg_showed false; any other combination returns here.
    if(!force && (!isPacksActivated || isRated || showRateDialogShowed)) {
      return;
    }

    EventTracker.track("Rate_Show");
    RateDialogFragment2 dialog = new RateDialogFragment2();
    dialog.setListener(new RateListener() {
      @Override
      public void onCancel() {
        EventTracker.track("Rate_Cancel");
      }

      @Override
      public void onSubmitted(boolean isHigh) {
        EventTracker.track("Rate_OK");
        // The second argument is 604,800,000 ms (seven days), while rate_dlg_showed below is
        // written with 86,400,000 ms (one day).
        KeyValueStore.getInstance().put("app_rated", 24 * 60 * 60 * 1000L * 7, true);
        if(!isHigh) {
          EventTracker.track("Rate_OK_WA");
          WaGroupJoinDialog wagroupDialog = new WaGroupJoinDialog();
          wagroupDialog.setCallback(() -> setPendingAction(dialog, new Runnable() {
            @Override
            public void run() {
            }
          }));
          // showNow commits at once, so the join dialog is added before this callback returns and
          // dismiss runs.
          wagroupDialog.showNow(activity.getSupportFragmentManager(), "wagroup_join_dialog");
          return;
        }

        EventTracker.track("Rate_OK_GP");
        StoreNavigator.openMarket(activity, activity.getPackageName());
      }
    });

    dialog.show(activity.getSupportFragmentManager(), "grade");
    // Written after show is requested, so this flag is set even when the dialog is never
    // displayed.
    KeyValueStore.getInstance().put("rate_dlg_showed", 24 * 60 * 60 * 1000L, true);
  }
}
