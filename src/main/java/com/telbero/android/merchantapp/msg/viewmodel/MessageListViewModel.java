/*
 * Feeds the message screen through three request streams. Setting any of the three query LiveData
 * values makes Transformations.switchMap start a fresh repository call, whose result LiveData
 * replaces the previous one. loadTabs, refresh or nextPage, and markRead or markAllRead are the
 * only writers of those queries, and the screen observes getTabs, getMessages and getReadResult.
 * Paging state lives in the base class: refresh and nextPage call it first and then send its page
 * parameters with the current type, so setType should run before either.
 */
package com.telbero.android.merchantapp.msg.viewmodel;

import android.app.Application;
import android.text.TextUtils;

import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import com.welnelin.telbero.common.Resource;
import com.telbero.android.merchantapp.common.BasePageViewModel;
import com.telbero.android.merchantapp.msg.model.MessageItem;
import com.telbero.android.merchantapp.msg.model.MessageModel;
import com.telbero.android.merchantapp.msg.model.MessageTabItem;
import com.telbero.android.merchantapp.msg.model.MessageTabModel;
import com.telbero.android.merchantapp.msg.repository.MessageRepository;

import java.util.ArrayList;
import java.util.HashMap;

public class MessageListViewModel extends BasePageViewModel {
    private String type;
    private ArrayList<MessageTabItem> tabItems;
    private ArrayList<MessageItem> messageItems;
    /**
     * Setting a value on any query re-runs its switchMap; setValue has to be called on the main
     * thread.
     */
    private MutableLiveData<HashMap<String, String>> tabQuery = new MutableLiveData<>();
    private MutableLiveData<HashMap<String, String>> messageQuery = new MutableLiveData<>();
    private MutableLiveData<HashMap<String, String>> readQuery = new MutableLiveData<>();
    private MessageRepository repository = MessageRepository.getInstance();
    /**
     * switchMap only runs its function while the result has an active observer, and a new query
     * drops the earlier repository LiveData, so responses to superseded queries are no longer
     * forwarded.
     */
    private LiveData<Resource<MessageTabModel>> tabsResult = Transformations.switchMap(tabQuery, new Function<HashMap<String, String>, LiveData<Resource<MessageTabModel>>>() {

        @Override
        public LiveData<Resource<MessageTabModel>> apply(HashMap<String, String> input) {
            // A null query is sent to the repository as an empty parameter map.
            if (input == null) input = new HashMap<>();
            return repository.loadTabs(input);
        }
    });
    private LiveData<Resource<MessageModel>> messagesResult = Transformations.switchMap(messageQuery, new Function<HashMap<String, String>, LiveData<Resource<MessageModel>>>() {

        @Override
        public LiveData<Resource<MessageModel>> apply(HashMap<String, String> input) {
            if (input == null) input = new HashMap<>();
            return repository.loadMessages(input);
        }
    });
    private LiveData<Resource<String>> readResult = Transformations.switchMap(readQuery, new Function<HashMap<String, String>, LiveData<Resource<String>>>() {

        @Override
        public LiveData<Resource<String>> apply(HashMap<String, String> input) {
            if (input == null) input = new HashMap<>();
            return repository.updateMessages(input);
        }
    });

    public MessageListViewModel(Application application) {
        super(application);
    }

    public LiveData<Resource<MessageTabModel>> getTabs() {
        return tabsResult;
    }

    public void loadTabs() {
        HashMap<String, String> params = new HashMap<>();
        // An empty map still counts as a new value, so each call triggers a fresh tab load.
        tabQuery.setValue(params);
    }

    public LiveData<Resource<MessageModel>> getMessages() {
        return messagesResult;
    }

    public LiveData<Resource<String>> getReadResult() {
        return readResult;
    }

    public void markRead(String id) {
        postRead(id);
    }

    public void markAllRead() {
        postRead("all");
    }

    private void postRead(String id) {
        // A null or empty id sends nothing.
        if (TextUtils.isEmpty(id)) return;

        HashMap<String, String> params = new HashMap<>();
        // Any id equal to all, ignoring case, is sent as the flag all=true instead of as an id,
        // e.g. markRead("ALL") requests marking everything.
        if ("all".equalsIgnoreCase(id)) {
            params.put("all", "true");
        } else {
            params.put("id", id);
        }
        readQuery.setValue(params);
    }

    @Override
    public void refresh() {
        // The base call comes first, so buildPageParams reads the paging state after the base
        // class has done its refresh step.
        super.refresh();
        HashMap<String, String> params = buildPageParams();
        // String.valueOf turns an unset type into the text null, which is then sent as the type
        // parameter.
        params.put("type", String.valueOf(type));
        messageQuery.setValue(params);
    }

    @Override
    public void nextPage() {
        // Same order as refresh: the base paging step runs before the page parameters are built.
        super.nextPage();
        HashMap<String, String> params = buildPageParams();
        params.put("type", String.valueOf(type));
        messageQuery.setValue(params);
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTabItems(ArrayList<MessageTabItem> tabItems) {
        this.tabItems = tabItems;
    }

    public void setMessageItems(ArrayList<MessageItem> messageItems) {
        this.messageItems = messageItems;
    }
}
