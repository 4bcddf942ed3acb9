/*
 * Reports cloud link status to the export dialog while switching the provider's state: an active
 * connection is logged out and reported as false, otherwise login starts and FallbackLoginCallback
 * handles its result.
 */
package com.pellevex.activity;

import app.cloud.CloudProvider;

import com.pellevex.view.dialogs2.ExportCloudDialog;

class ConnectionCheck implements ExportCloudDialog.LinkStatus
{
    final MappingActivity activity;
    final CloudProvider connection;

    ConnectionCheck(MappingActivity activity, CloudProvider connection)
    {
        this.activity = activity;
        this.connection = connection;
    }

    @Override
    public boolean isLinked()
    {
        if (connection.isConnected())
        {
            connection.logout();
            return false;
        }
        // Returning true here only means login has started; a later success is what triggers
        // shareToCloud.
        connection.authenticate();
        connection.setAuthListener(new FallbackLoginCallback(this));
        return true;
    }
}
