/*
 * On a connectivity-change broadcast, calls onNetChange on every handler in the static mListeners
 * list, in list order; other actions are ignored.
 */
package guest.yuesao.com.yuesaoguest.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import java.util.ArrayList;

public class NetBroadcastReceiver extends BroadcastReceiver {
    /**
     * Static, so entries outlive any one receiver and stay until whoever added them removes them.
     */
    public static ArrayList<netEventHandler> mListeners = new ArrayList<netEventHandler>();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            for (netEventHandler handler : mListeners) {
                handler.onNetChange();
            }
        }
    }

    public interface netEventHandler {
        void onNetChange();
    }
}
