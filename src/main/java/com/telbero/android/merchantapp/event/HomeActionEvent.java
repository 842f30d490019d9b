/*
 * Carries a HomeAction in a public field to whoever receives the event.
 */
package com.telbero.android.merchantapp.event;

import com.telbero.android.merchantapp.main.model.HomeAction;

public class HomeActionEvent {
    public HomeAction action;

    public HomeActionEvent(HomeAction action) {
        this.action = action;
    }
}
