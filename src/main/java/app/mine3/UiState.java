/*
 * Immutable snapshot of three screen flags: permission granted, loading under way and nothing to
 * show. equals, hashCode and toString all read the same three flags, so two snapshots with
 * matching flags compare equal and hash alike.
 */
package app.mine3;

public final class UiState {
    private final boolean isPermissionGranted;
    private final boolean isLoading;
    private final boolean isEmpty;


    public UiState(boolean isPermissionGranted, boolean isLoading, boolean isEmpty){
        this.isPermissionGranted = isPermissionGranted;
        this.isLoading = isLoading;
        this.isEmpty = isEmpty;

    }


    public final boolean isEmpty() {
        return isEmpty;
    }


    public final boolean isLoading() {
        return isLoading;
    }



    public final boolean isPermissionGranted() {
        return isPermissionGranted;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof UiState)) {
            return false;
        }
        if (!(this.isPermissionGranted == ((UiState) other).isPermissionGranted)) {
            return false;
        }
        if (!(this.isLoading == ((UiState) other).isLoading)) {
            return false;
        }
        return this.isEmpty == ((UiState) other).isEmpty;
    }

    @Override
    public int hashCode() {
        // Folds the flags with the multiply-by-31 scheme; with all flags false,
        // Boolean.hashCode(false) is 1237, so the steps give 1237, then 31*1237+1237 = 39584, then
        // 31*39584+1237 = 1228341.
        int result = Boolean.hashCode(isPermissionGranted);
        result = 31 * result + Boolean.hashCode(isLoading);
        result = 31 * result + Boolean.hashCode(isEmpty);
        return result;
    }

    @Override
    public String toString() {
        return "UiState(isPermissionGranted=" + isPermissionGranted + ", isLoading=" + isLoading + ", isEmpty=" + isEmpty + ")";
    }
}
