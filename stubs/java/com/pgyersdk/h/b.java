// Plain stand-in for a Pgyer SDK hook (not served here) run when an activity is destroyed:
// there is no Pgyer service, so it does nothing.
package com.pgyersdk.h;

public class b {
    public static void a() {
    }
}
