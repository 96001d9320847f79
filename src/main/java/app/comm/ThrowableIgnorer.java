/*
 * A shared one-argument function that ignores its argument and returns Unit; INSTANCE is created
 * once when the class loads.
 */
package app.comm;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class ThrowableIgnorer extends Lambda implements Function1 {
   public static final ThrowableIgnorer INSTANCE;

   @Override
   public final Object invoke(Object it) {
      return Unit.INSTANCE;
   }

   public ThrowableIgnorer(int arity) {
      super(arity);
   }

   static {
      INSTANCE = new ThrowableIgnorer(1);
   }
}
