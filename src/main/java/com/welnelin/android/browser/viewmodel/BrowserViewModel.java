/*
 * Routes bridge events from the web page and native lifecycle moments (pull refresh, page show and
 * hide, back, login and location notifications) into MessageResult values posted on one
 * MutableLiveData, which observers read through getResultLiveData. Each result is addressed by the
 * listener id that EventHelper holds for an event name, so a handle method posts only when such an
 * id exists. Events other than the "invoke_" ones go to EventHelper, and menu building goes to
 * DynamicMenuHelper.
 */
package com.welnelin.android.browser.viewmodel;

import android.app.Application;
import android.text.TextUtils;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.welnelin.android.browser.bridge.Message;
import com.welnelin.android.browser.helper.BrowserNotifyEvent;
import com.welnelin.android.browser.helper.DynamicMenuHelper;
import com.welnelin.android.browser.helper.EventHelper;
import com.welnelin.android.browser.model.MessageResult;
import com.welnelin.android.browser.widget.BrowserToolbar;

import java.util.ArrayList;

import timber.log.Timber;

public class BrowserViewModel extends AndroidViewModel {
    /**
     * Written with postValue, so callers on any thread may publish; several posts made before the
     * main thread runs can collapse into the last value.
     */
    private MutableLiveData<MessageResult> resultLiveData = new MutableLiveData<>();
    private DynamicMenuHelper menuHelper = new DynamicMenuHelper();
    private EventHelper eventHelper = new EventHelper();

    public BrowserViewModel(Application application) {
        super(application);
    }

    public MutableLiveData<MessageResult> getResultLiveData() {
        return resultLiveData;
    }

    /**
     * Names prefixed "invoke_" skip the EventHelper and are answered at once. The 7-character
     * prefix is stripped, so "invoke_share" posts success to the "share" listener with payload
     * {"name":"share"}.
     */
    public void dispatchEvent(String eventName, Message msg) {
        Timber.d("handle event: %s", eventName);
        if (eventName.startsWith("invoke_")) {// 自定义event
            postEventResult(eventName.substring(7, eventName.length()), "success", String.format("{\"name\":\"%s\"}", eventName.substring(7, eventName.length())));
        } else {
            eventHelper.handleEvent(eventName, msg);
        }
    }

    public String resolveEventId(String eventName) {
        return eventHelper.getListener(eventName);
    }

    /**
     * Returns true only when the page has a "pullRefresh" listener, so the caller knows the page
     * received the refresh; false means nothing was posted.
     */
    public boolean handlePullRefresh() {
        String eventId = resolveEventId("pullRefresh");
        if (!TextUtils.isEmpty(eventId)) {
            postStatus(eventId, "success");
            return true;
        }
        return false;
    }

    public void handlePageShow() {
        String eventId = resolveEventId("pageShow");
        if (!TextUtils.isEmpty(eventId)) {
            postStatus(eventId, "success");
        }
    }

    public void handlePageHide() {
        String eventId = resolveEventId("pageHide");
        if (!TextUtils.isEmpty(eventId)) {
            postStatus(eventId, "success");
        }
    }

    /**
     * True means a "back" listener exists and the back press was sent to the page; false leaves
     * the back press to the caller.
     */
    public boolean handleBack() {
        String eventId = resolveEventId("back");
        if (!TextUtils.isEmpty(eventId)) {
            postStatus(eventId, "success");
            return true;
        } else {
            return false;
        }
    }

    public void postCallback(String callbackId, String status, String payload) {
        Timber.d("callbackId: %s, status: %s, payload: %s", callbackId, status, payload);
        resultLiveData.postValue(MessageResult.create(callbackId, status, payload));
    }

    public void postStatus(String callbackId, String status) {
        postCallback(callbackId, status, null);
    }

    /**
     * Unlike the handle methods, this posts whatever id getListener returns without checking it
     * for emptiness.
     */
    public void postEventResult(String eventName, String status, String payload) {
        String eventId = eventHelper.getListener(eventName);
        Timber.d("eventId: %s, status: %s, payload: %s", eventId, status, payload);
        resultLiveData.postValue(MessageResult.create(eventId, status, payload));
    }

    public ArrayList<BrowserToolbar.MenuEntity> buildMenuEntities(Message msg, String header, int titleId) {
        return menuHelper.buildMenu(getApplication(), msg, header, titleId);
    }


    /**
     * Codes -201 and -202 both go to the "loginStatusChanged" listener, and -203 goes to
     * "locationChanged"; any other code is ignored. The payload is the event's "payload" extra, or
     * null when that extra is absent.
     */
    public void onNotifyEvent(BrowserNotifyEvent event) {
        switch (event.getCode()) {
            case -202:
            case -201:
                String eventId = resolveEventId("loginStatusChanged");
                if (!TextUtils.isEmpty(eventId)) {
                    postCallback(eventId, "success", event.getExtra("payload", null));
                }
                break;
            case -203:
                eventId = resolveEventId("locationChanged");
                if (!TextUtils.isEmpty(eventId)) {
                    postCallback(eventId, "success", event.getExtra("payload", null));
                }
                break;
        }
    }
}
