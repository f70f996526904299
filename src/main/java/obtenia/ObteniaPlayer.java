package obtenia;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/** Plays a text with an ObteniaEffect in a view group, e.g. the flash screen's greeting. */
public class ObteniaPlayer {
    private final Context context;
    private final ObteniaEffect effect;
    private final long duration;
    private final String text;

    private ObteniaPlayer(Builder builder) {
        context = builder.context;
        effect = builder.effect;
        duration = builder.duration;
        text = builder.text;
    }

    /** Adds the text, centred, to anchor and starts the effect. */
    public void show(ViewGroup anchor) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.BLACK);
        view.setTextSize(32);
        view.setGravity(Gravity.CENTER);
        anchor.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (effect != null) {
            effect.play(view, duration);
        }
    }

    public static class Builder {
        private final Context context;
        private ObteniaEffect effect;
        private long duration;
        private String text;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder effect(ObteniaEffect effect) {
            this.effect = effect;
            return this;
        }

        public Builder duration(long duration) {
            this.duration = duration;
            return this;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public ObteniaPlayer build() {
            return new ObteniaPlayer(this);
        }
    }
}
