package com.prineria.plo.utils

import androidx.lifecycle.MediatorLiveData

/**
 * A MediatorLiveData that callers may also set directly.
 */
class LiveDataHolder<T> : MediatorLiveData<T>()
