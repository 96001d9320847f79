/*
 * One run method switches on kind. Kind 2 posts this object again on the target view's animation
 * frame while the payload's a is non-null and its g() returns true. Kind 5 stores payload in the
 * target's a, and kind 6 unregisters payload from the target Application's activity lifecycle
 * callbacks. Any other kind invokes a reflected method on target and payload.
 */
package co.jp.brisarix.rs_ms1a.texttransfer;

// Library-copy kinds of the R8-merged TransferTask (SwipeDismissBehavior settle runnable,
// lifecycle-callback holder and AppCompat ActivityRecreator); the real libraries do this work.
// Kept out of the build.

import K.X_2;

import Q.e_2;

import x.g;
import x.h_2;

final class TransferTaskLibraryCopy {
   final void run(final int kind, final Object target, final Object payload, final Runnable self) {
      switch(kind) {
         case 2:
            final e_2 dragHelper = ((SwipeDismissBehavior)payload).a;
            if (dragHelper != null && dragHelper.g()) {
               final WeakHashMap viewMap = X_2.a;
               ((View)target).postOnAnimation(this);
            }
            break;
         case 5:
            ((g)target).a = payload;
            break;
         case 6:
            ((Application)target).unregisterActivityLifecycleCallbacks((g)payload);
            break;
         default:
            try {
               final Method stopMethod = h_2.d;
               if (stopMethod != null) {
                  stopMethod.invoke(target, payload, Boolean.FALSE, "AppCompat recreation");
               }
               else {
                  h_2.e.invoke(target, payload, Boolean.FALSE);
               }
            }
            catch (RuntimeException ex) {
               if (ex.getClass() == RuntimeException.class && ex.getMessage() != null && ex.getMessage().startsWith("Unable to stop")) {
                  throw ex;
               }
            }
            catch (Throwable ignored) {}
            break;
      }
   }
}
