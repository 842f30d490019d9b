/*
 * An AndroidViewModel tied to the Application that adds no state or behaviour of its own.
 */
package com.welnelin.flutter.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

public class FlutterViewModel extends AndroidViewModel {
    public FlutterViewModel(Application application) {
        super(application);
    }
}
