/*
 * Base ViewModel with three plain flags (loading, more pages, data present) and two LiveData
 * holders, one for errors and one for loading state. The flags and holders are independent, so
 * setting a flag does not post anything to observers; a caller has to set the LiveData value
 * itself.
 */
package com.prineria.plo.base2;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

public class BaseViewModel extends ViewModel {

    private boolean loading = false;
    private boolean hasMore = false;
    private boolean hasData = false;
    /**
     * Observers receive Throwables here; nothing in this class posts to it.
     */
    private final MutableLiveData<Throwable> error;
    private final MutableLiveData<Boolean> loadingState;

    public BaseViewModel() {
        super();
        // Further live data holders are created alongside these but not kept.
        new MutableLiveData<>();
        loadingState = new MutableLiveData<>();
        new MutableLiveData<>();
        error = new MutableLiveData<>();
        new MutableLiveData<>();
        new MutableLiveData<>();
        new MutableLiveData<>();
        new MutableLiveData<>();
    }

    public final boolean isLoading() {
        return loading;
    }

    public final MutableLiveData<Throwable> getError() {
        return error;
    }

    public final MutableLiveData<Boolean> getLoadingState() {
        return loadingState;
    }

    /**
     * Changes only the plain flag, so observers of getLoadingState see no change.
     */
    public final void setLoading(boolean loading) {
        this.loading = loading;
    }

    public final boolean getHasMore() {
        return hasMore;
    }

    public final void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public final boolean getHasData() {
        return hasData;
    }

    public final void setHasData(boolean hasData) {
        this.hasData = hasData;
    }
}
