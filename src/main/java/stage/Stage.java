package stage;

/** Startup stages that StageTracker records. */
public enum Stage {
    APP_INIT
}
