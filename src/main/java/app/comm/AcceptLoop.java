/*
 * Runs as a coroutine body that announces a connection wait by broadcast, then blocks on a
 * Bluetooth server socket until one client connects, accepting fails, or the scope's Job stops
 * being active. The server socket comes from the host's Lazy and is re-read on each pass. An
 * accepted socket is handed to the host's accept handler, after which the server socket is closed
 * so that no further client is taken. When the loop ends, the waiting continuation is resumed with
 * true. create copies the captured host, continuation and service into a new instance and stores
 * the scope in L$0 for invokeSuspend to read.
 */
package app.comm;

import kotlin.ResultKt;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;

import kotlin.Lazy;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CancellableContinuation;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Job;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import app.bluetooth.ServerHost;

import co.jp.brisarix.library.communication.BluetoothComService;
import co.jp.brisarix.library.utils.ApplicationUtils;
import co.jp.brisarix.rs_ms1a.app.AppSupport;

public final class AcceptLoop extends SuspendLambda implements Function2<Object, Object, Object> {

    /**
     * Holds the CoroutineScope passed to create; invokeSuspend casts it to reach the coroutine
     * context and its Job.
     */
    public Object L$0;
    public final ServerHost host;
    public final CancellableContinuation continuation;
    public final BluetoothComService service;

    public AcceptLoop(ServerHost host, CancellableContinuation continuation, BluetoothComService service, Continuation c) {
        super(2, c);
        this.host = host;
        this.continuation = continuation;
        this.service = service;
    }

    @Override
    public final Continuation create(Object obj, Continuation completion) {
        AcceptLoop loop = new AcceptLoop(host, continuation, service, completion);
        loop.L$0 = obj;
        return loop;
    }

    @Override
    public final Object invoke(Object obj, Object obj1) {
        // Function2 entry point: builds a fresh instance bound to the scope and completion, then
        // runs the body at once with Unit as the resume value.
        return ((AcceptLoop) create(obj, (Continuation) obj1)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows a failed resume value before any broadcast or socket work happens.
        ResultKt.throwOnFailure(result);
        CoroutineContext context = ((CoroutineScope) this.L$0).getCoroutineContext();
        ServerHost host = this.host;
        // Kept as the Lazy itself, so getValue creates the socket on first use; if it yields null,
        // accept is skipped and the loop keeps polling only the Job state.
        final Object runner = host.serverSocket;

        Intent intent = new Intent("co.jp.rs_ms1a.service.start.connection");
        intent.setPackage(AppSupport.getApplicationInstance().getPackageName());
        // The boolean extra is false and the resource id extra is passed through as is; nothing is
        // sent when no application context is set.
        intent.putExtra("intent_key_boolean_flag", false);
        intent.putExtra("intent_key_resource_id", 2131886265);
        Context appContext = ApplicationUtils.getAppContext();
        if (appContext != null) {
            appContext.sendBroadcast(intent);
        }

        // キャンセルされるか 1 件の接続を受け付けるまで待ち受ける
        boolean flag = true;
        while (true) {
            Job job = (Job) context.get(Job.Key);
            // The Job is looked up on every pass; in a context without a Job, only a cleared flag
            // can end the loop.
            if ((job != null && !job.isActive()) || !flag) {
                break;
            }
            BluetoothSocket obj1 = null;
            try {
                BluetoothServerSocket bluetoothserversocket = (BluetoothServerSocket) ((Lazy) runner).getValue();
                if (bluetoothserversocket != null) {
                    // accept blocks this thread; any exception it throws, including one caused by
                    // the socket being closed, clears flag and ends the loop.
                    obj1 = bluetoothserversocket.accept();
                }
            } catch (Exception exception) {
                flag = false;
            }
            if (obj1 != null) {
                try {
                    // The finally closes the server socket even if the handler throws, so each run
                    // serves at most one client.
                    host.acceptHandler.invoke(host, obj1);
                } finally {
                    try {
                        BluetoothServerSocket bluetoothserversocket1 = (BluetoothServerSocket) ((Lazy) runner).getValue();
                        if (bluetoothserversocket1 != null) {
                            bluetoothserversocket1.close();
                        }
                    } catch (Exception exception2) { }
                }
                flag = false;
            }
        }

        // The same true value follows a single accept, a failed accept or a cancellation, so the
        // caller cannot tell them apart from it.
        continuation.resumeWith(Boolean.TRUE);
        return Unit.INSTANCE;
    }
}
