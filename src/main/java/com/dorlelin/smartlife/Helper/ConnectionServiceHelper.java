package com.dorlelin.smartlife.Helper;

import com.dorlelin.smartlife.Fragment.FavoriteFragment;
import com.dorlelin.smartlife.Service.ConnectionService;
import com.dorlelin.smartlife.Service.IConnectionService;

/**
 * Singleton that owns the one ConnectionService, whose callback goes to FavoriteFragment.
 */
public class ConnectionServiceHelper {

    public ConnectionService connectionService;
    public IConnectionService iConnectionService;

    private static final ConnectionServiceHelper ourInstance = new ConnectionServiceHelper();

    public static ConnectionServiceHelper getInstance() {
        return ourInstance;
    }

    /**
     * The callback is created before the service because the service takes it in its constructor.
     */
    private ConnectionServiceHelper() {
        iConnectionService = new IConnectionService() {
            @Override
            public void connectionService() {
                FavoriteFragment.connection();
            }
        };
        connectionService = new ConnectionService(iConnectionService);
    }
}
