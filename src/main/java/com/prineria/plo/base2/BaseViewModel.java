package com.prineria.plo.base2;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.r;

/**
 * Every instance gets its own loading flag and its own error and loading-state holders. The flag
 * starts false.
 */
public class BaseViewModel extends ViewModel {

    private boolean loading = false;
    private final r<Throwable> error;
    private final r<Boolean> loadingState;

    public BaseViewModel() {
        super();
        // Further live data holders are created alongside these but not kept.
        new r<>();
        loadingState = new r<>();
        new r<>();
        error = new r<>();
        new r<>();
        new r<>();
        new r<>();
        new r<>();
    }

    public final boolean isLoading() {
        return loading;
    }

    public final r<Throwable> getError() {
        return error;
    }

    public final r<Boolean> getLoadingState() {
        return loadingState;
    }

    /**
     * Changes only the plain flag. The holder returned by getLoadingState is left untouched.
     */
    public final void setLoading(boolean loading) {
        this.loading = loading;
    }
}
