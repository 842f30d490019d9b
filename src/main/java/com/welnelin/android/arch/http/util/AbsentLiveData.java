package com.welnelin.android.arch.http.util;

import androidx.lifecycle.LiveData;

/**
 * 空的LiveData
 */
public class AbsentLiveData<T> extends LiveData<T> {
}
