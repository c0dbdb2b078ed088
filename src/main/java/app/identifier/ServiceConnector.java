/*
 * Turns an asynchronous service bind into a blocking one. bind starts the bind and waits on a
 * latch that onServiceConnected counts down, then wraps the received binder in an IdentifierProxy
 * for callers to read through getProxy. A disconnect clears both, so the next bind binds again.
 */
package app.identifier;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.CountDownLatch;

public class ServiceConnector implements ServiceConnection {
    private IBinder binder;
    private IdentifierProxy proxy;
    private String descriptor;
    private CountDownLatch latch;

    ServiceConnector(String descriptor, CountDownLatch latch) {
        this.descriptor = descriptor;
        this.latch = latch;
    }

    public IdentifierProxy getProxy() {
        return this.proxy;
    }

    public boolean bind(Context context, Intent intent) {
        if (context == null) {
            return false;
        }
        // An existing proxy means a live connection, so no new bind is started.
        if (this.proxy != null) {
            return true;
        }
        try {
            boolean bound = context.bindService(intent, this, Context.BIND_AUTO_CREATE);
            if (!bound) {
                // No such service: it never connects, so there is nothing to wait for.
                return false;
            }
            // Waits with no timeout for onServiceConnected, which runs on the main thread, so the
            // calling thread must be a different one.
            this.latch.await();
            // The binder field is set by the callback before the latch opens, so it is ready here.
            this.proxy = IdentifierProxy.wrap(this.binder, this.descriptor);
            return bound;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder service) {
        try {
            this.binder = service;
            this.latch.countDown();
        } catch (Throwable e) {
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        // Clearing the proxy makes the next bind call bindService again instead of returning
        // early.
        this.proxy = null;
        this.binder = null;
    }
}
