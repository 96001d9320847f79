/*
 * Looks up Throwable's public addSuppressed method that takes one Throwable, by reflection, once
 * when the class loads, and keeps it in a static field. The field is null when no method matches.
 */
package app.suppression;

import O1.Intrinsics;

import java.lang.reflect.Method;

public abstract class ThrowableSuppressionHelper {
   public static final Method addSuppressedMethod;

   static {
      Method[] methods = Throwable.class.getMethods();
      Intrinsics.checkNotNull(methods);
      int length = methods.length;
      int index = 0;
      Method method;

      while(true) {
         // Reset on each pass, so running past the last method leaves null rather than the last
         // one checked.
         method = null;
         Object parameterType = null;
         if(index >= length) {
            break;
         }

         method = methods[index];
         if(Intrinsics.areEqual(method.getName(), "addSuppressed")) {
            Class[] parameterTypes = method.getParameterTypes();
            Intrinsics.checkNotNullExpressionValue(parameterTypes, "getParameterTypes(...)");
            if(parameterTypes.length == 1) {
               parameterType = parameterTypes[0];
            }

            // Only the overload with exactly one Throwable parameter matches; other methods named
            // addSuppressed are skipped.
            if(Intrinsics.areEqual(parameterType, Throwable.class)) {
               break;
            }
         }

         ++index;
      }

      addSuppressedMethod = method;

      // getSuppressed is searched for as well, but the result is not kept
      int count = methods.length;
      for(int i = 0; i < count && !Intrinsics.areEqual(methods[i].getName(), "getSuppressed"); ++i) {
      }
   }
}
