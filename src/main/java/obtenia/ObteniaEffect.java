package obtenia;

import android.widget.TextView;

/** An animated-text effect: the text fades and grows in over the player's duration. */
public class ObteniaEffect {

    void play(TextView view, long duration) {
        view.setAlpha(0f);
        view.setScaleX(0.6f);
        view.setScaleY(0.6f);
        view.animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(duration).start();
    }
}
