/*
 * Holds one shared IConnectionService whose callback hands work to the UI thread through
 * UIHandlerHelper, where FavoriteFragment.connection runs only if FavoriteFragment.context() is
 * not null; the public connectionService field is not assigned here.
 */
package com.dorlelin.smartlife.Helper;

import com.dorlelin.smartlife.Fragment.FavoriteFragment;
import com.dorlelin.smartlife.Service.ConnectionService;
import com.dorlelin.smartlife.Service.IConnectionService;

public class ConnectionServiceHelper {

    public ConnectionService connectionService;
    public IConnectionService iConnectionService;

    private static final ConnectionServiceHelper ourInstance = new ConnectionServiceHelper();

    public static ConnectionServiceHelper getInstance() {
        return ourInstance;
    }

    /**
     * The started service takes the callback in its onCreate; it runs on the UI thread.
     */
    private ConnectionServiceHelper() {
        iConnectionService = new IConnectionService() {
            @Override
            public void connectionService() {
                UIHandlerHelper.runOnUI(new Runnable() {
                    @Override
                    public void run() {
                        // The check is made when the posted task runs, so a context that became
                        // null in between is skipped.
                        if (FavoriteFragment.context() != null) FavoriteFragment.connection();
                    }
                });
            }
        };
    }
}
