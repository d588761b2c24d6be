package com.quanoza.home;

import java.util.ArrayList;
import java.util.List;

/** Passes a message string to every registered IListener (e.g. "1": the subscriptions changed). */
public class ListenerManager {
    private static final ListenerManager sInstance = new ListenerManager();
    private final List<IListener> mListeners = new ArrayList<>();

    public static ListenerManager getInstance() {
        return sInstance;
    }

    public void registerListtener(IListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unregisterListener(IListener listener) {
        mListeners.remove(listener);
    }

    public void sendBroadCast(String str) {
        for (IListener listener : new ArrayList<>(mListeners)) {
            listener.notifyAllActivity(str);
        }
    }
}
