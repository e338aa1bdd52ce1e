/*
 * Lets a subclass screen run the import. onCreate starts and binds MigrationService only when the
 * old database file exists, the connection registers this activity as the service's listener, and
 * onDestroy undoes the binding. The three listener callbacks only log.
 */
package com.mg.kode.kodebrowser.ui.migration;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.mg.kode.kodebrowser.ui.base.BaseActivity;
import com.mg.kode.kodebrowser.ui.migration.services.MigrationService;

import timber.log.Timber;

/**
 * A screen that imports the old app's files and bookmarks: while the old app's database is there
 * (the import deletes it when done), it starts MigrationService and follows its progress.
 */
public abstract class MigrationActivity extends BaseActivity implements MigrationService.MigrationServiceListener {

    /**
     * True only if bindService succeeded, so onDestroy never unbinds a connection it doesn't hold.
     */
    private boolean bound;

    private final ServiceConnection connection = new ServiceConnection() {
        // Once bound, the service reports to this activity through the listener methods below.
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            ((MigrationService.MigrationServiceBinder) service).getService().setCallbackListener(MigrationActivity.this);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getDatabasePath(MigrationService.DATABASE_NAME).exists()) {
            Intent intent = new Intent(this, MigrationService.class);
            // Started as well as bound, so the service keeps running after the activity unbinds.
            startService(intent);
            bound = bindService(intent, connection, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    protected void onDestroy() {
        if (bound) {
            unbindService(connection);
            bound = false;
        }
        super.onDestroy();
    }

    @Override
    public void onMigrationStarted(int filesTotal) {
        // Counts are logged only; the screen shows nothing.
        Timber.i("Migration started: %d files", filesTotal);
    }

    @Override
    public void onMigrationFilesCopiedProgress(int filesImported, int filesTotal) {
        Timber.i("Migration: %d of %d files", filesImported, filesTotal);
    }

    @Override
    public void onMigrationSuccess() {
        Timber.i("Migration complete");
    }
}
