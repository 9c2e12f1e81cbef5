// Stand-in for AgentWeb (not served here): only the setting the callers pass (never hand a link to
// another app).
package com.just.agentweb;

public class DefaultWebClient {

    public enum OpenOtherPageWays {
        DISALLOW
    }
}
