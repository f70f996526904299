/*
 * Immutable value holding rate-prompt counters, two timestamps, two completion flags and a
 * consumed version number. It provides data-class-style helpers: copy builds a new instance from
 * explicit values, and copy$default lets callers replace only some fields through a bit mask.
 * equals, hashCode and toString each cover all seven fields in declaration order, so two states
 * are equal exactly when every field matches.
 */
package app.rate;

public final class RateState {
  private final int exposureCount;
  private final int enterCount;
  private final long lastDismissAt;
  private final long lastLowScoreSubmitAt;
  private final boolean highScoreCompleted;
  private final boolean reviewRequestedOnce;
  private final int quitConsumedVersion;

  public RateState(int exposureCount, int enterCount, long lastDismissAt, long lastLowScoreSubmitAt, boolean highScoreCompleted, boolean reviewRequestedOnce, int quitConsumedVersion) {
    this.exposureCount = exposureCount;
    this.enterCount = enterCount;
    this.lastDismissAt = lastDismissAt;
    this.lastLowScoreSubmitAt = lastLowScoreSubmitAt;
    this.highScoreCompleted = highScoreCompleted;
    this.reviewRequestedOnce = reviewRequestedOnce;
    this.quitConsumedVersion = quitConsumedVersion;
  }

  public final int getExposureCount() {
    return this.exposureCount;
  }

  public final int getEnterCount() {
    return this.enterCount;
  }

  public final long getLastDismissAt() {
    return this.lastDismissAt;
  }

  public final long getLastLowScoreSubmitAt() {
    return this.lastLowScoreSubmitAt;
  }

  public final boolean getHighScoreCompleted() {
    return this.highScoreCompleted;
  }

  public final boolean getReviewRequestedOnce() {
    return this.reviewRequestedOnce;
  }

  public final int getQuitConsumedVersion() {
    return this.quitConsumedVersion;
  }

  public final RateState copy(int exposureCount, int enterCount, long lastDismissAt, long lastLowScoreSubmitAt, boolean highScoreCompleted, boolean reviewRequestedOnce, int quitConsumedVersion) {
    return new RateState(exposureCount, enterCount, lastDismissAt, lastLowScoreSubmitAt, highScoreCompleted, reviewRequestedOnce, quitConsumedVersion);
  }

  /**
   * A set bit keeps the field from state, and a clear bit takes the argument. The bits 1, 2, 4, 8,
   * 16, 0x20 and 0x40 map to the fields in constructor order. Example: mask 0x03 keeps
   * exposureCount and enterCount from state and takes the other five from the arguments.
   */
  public static RateState copy$default(RateState state, int exposureCount, int enterCount, long lastDismissAt, long lastLowScoreSubmitAt, boolean highScoreCompleted, boolean reviewRequestedOnce, int quitConsumedVersion, int mask, Object marker) {
    int exposureCount1 = (mask & 1) == 0 ? exposureCount : state.exposureCount;
    int enterCount1 = (mask & 2) == 0 ? enterCount : state.enterCount;
    long dismissAt = (mask & 4) == 0 ? lastDismissAt : state.lastDismissAt;
    long lowScoreSubmitAt = (mask & 8) == 0 ? lastLowScoreSubmitAt : state.lastLowScoreSubmitAt;
    boolean highScore = (mask & 16) == 0 ? highScoreCompleted : state.highScoreCompleted;
    boolean reviewRequested = (mask & 0x20) == 0 ? reviewRequestedOnce : state.reviewRequestedOnce;
    int quitConsumedVersion1 = (mask & 0x40) == 0 ? quitConsumedVersion : state.quitConsumedVersion;
    // Both branches build the same state, because quitConsumedVersion1 equals the argument
    // whenever bit 0x40 is clear.
    return (mask & 0x40) == 0 ? state.copy(exposureCount1, enterCount1, dismissAt, lowScoreSubmitAt, highScore, reviewRequested, quitConsumedVersion) : state.copy(exposureCount1, enterCount1, dismissAt, lowScoreSubmitAt, highScore, reviewRequested, quitConsumedVersion1);
  }

  @Override
  public String toString() {
    return "RateState(exposureCount=" + this.exposureCount + ", enterCount=" + this.enterCount + ", lastDismissAt=" + this.lastDismissAt + ", lastLowScoreSubmitAt=" + this.lastLowScoreSubmitAt + ", highScoreCompleted=" + this.highScoreCompleted + ", reviewRequestedOnce=" + this.reviewRequestedOnce + ", quitConsumedVersion=" + this.quitConsumedVersion + ")";
  }

  @Override
  public int hashCode() {
    // Folds each field's hash with multiplier 31 in declaration order. Because it covers the same
    // fields that equals compares, equal states always get equal hashes.
    return (((((Integer.hashCode(this.exposureCount) * 0x1F + Integer.hashCode(this.enterCount)) * 0x1F + Long.hashCode(this.lastDismissAt)) * 0x1F + Long.hashCode(this.lastLowScoreSubmitAt)) * 0x1F + Boolean.hashCode(this.highScoreCompleted)) * 0x1F + Boolean.hashCode(this.reviewRequestedOnce)) * 0x1F + Integer.hashCode(this.quitConsumedVersion);
  }

  @Override
  public boolean equals(Object other) {
    if(this == other) {
      return true;
    }
    if(!(other instanceof RateState)) {
      return false;
    }
    // Fields are compared one at a time in declaration order, and the long timestamps must match
    // exactly, so a one-millisecond difference makes two states unequal.
    if(this.exposureCount != ((RateState)other).exposureCount) {
      return false;
    }
    if(this.enterCount != ((RateState)other).enterCount) {
      return false;
    }
    if(this.lastDismissAt != ((RateState)other).lastDismissAt) {
      return false;
    }
    if(this.lastLowScoreSubmitAt != ((RateState)other).lastLowScoreSubmitAt) {
      return false;
    }
    if(this.highScoreCompleted != ((RateState)other).highScoreCompleted) {
      return false;
    }
    if(this.reviewRequestedOnce != ((RateState)other).reviewRequestedOnce) {
      return false;
    }
    return this.quitConsumedVersion == ((RateState)other).quitConsumedVersion;
  }
}
