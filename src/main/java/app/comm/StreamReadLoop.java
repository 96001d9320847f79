/*
 * Reads bytes from the service's current SocketSession in a loop on a coroutine, passing each
 * non-empty chunk to the session's sink. The loop ends when the coroutine's job stops being
 * active, a read fails, or the stream ends. However it ends, the session's handler is then called
 * with the session and the session is closed. The CancellableContinuation passed in is resumed
 * with true at the end, also when no session was present, so whatever suspended on it learns the
 * loop is over.
 */
package app.comm;

import kotlin.ResultKt;
import co.jp.brisarix.library.communication.BluetoothComService;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import java.io.InputStream;

import kotlinx.coroutines.CancellableContinuation;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.CoroutineScope;

import app.comm.socket.SocketSession;

import kotlin.jvm.internal.Intrinsics;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.Unit;

public final class StreamReadLoop extends SuspendLambda implements Function2<Object, Object, Object> {
   /**
    * Holds the CoroutineScope passed to create; invokeSuspend casts it back to reach the coroutine
    * context.
    */
   public Object scopeValue;
   public final BluetoothComService service;
   public final CancellableContinuation continuation;

   public StreamReadLoop(BluetoothComService service, CancellableContinuation continuation, Continuation completion) {
      super(2, completion);
      this.service = service;
      this.continuation = continuation;
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      CancellableContinuation continuation = this.continuation;
      StreamReadLoop loop = new StreamReadLoop(this.service, continuation, completion);
      loop.scopeValue = value;
      return loop;
   }

   @Override
   public final Object invoke(Object value, Object completion) {
      return ((StreamReadLoop)this.create(value, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      ResultKt.throwOnFailure(result);
      CoroutineScope scope = (CoroutineScope)this.scopeValue;
      // connection2 is read once, so the loop keeps using this session even if the field is
      // replaced later.
      SocketSession connection = this.service.connection2;
      if (connection != null) {
         CoroutineContext context = scope.getCoroutineContext();
         // The handler is read before the loop starts, so the finally block calls the one the
         // session held at this point.
         Function1 handler = connection.handler;
         Intrinsics.checkNotNull(context, "coroutineContext");
         // One 1024-byte buffer is reused for every read. The sink also gets the count because
         // bytes past it still hold data from earlier reads.
         byte[] buffer = new byte[1024];

         try {
            while (true) {
               Job job = (Job)context.get(Job.Key);
               // With no job in the context, only a failed read or the end of the stream ends the loop.
               boolean active = job != null ? job.isActive() : true;
               if (!active) {
                  break;
               }

               int read;
               try {
                  InputStream input = connection.input;
                  if (input != null) {
                     read = input.read(buffer);
                  } else {
                     // A missing input stream counts as zero bytes read, which neither ends the
                     // loop nor reaches the sink.
                     read = 0;
                  }
               } catch (Exception e) {
                  // a failed read ends the loop
                  break;
               }

               // end of stream ends the loop
               if (read < 0) {
                  break;
               }

               if (read > 0) {
                  connection.sink.invoke(connection, buffer, read);
               }
            }
         } catch (Exception e) {
            // other failures also end the loop without being reported
         } finally {
            // The inner finally closes the session even if the handler throws.
            try {
               handler.invoke(connection);
            } finally {
               connection.close();
            }
         }
      }

      Boolean done = Boolean.TRUE;
      this.continuation.resumeWith(done);
      return Unit.INSTANCE;
   }
}
