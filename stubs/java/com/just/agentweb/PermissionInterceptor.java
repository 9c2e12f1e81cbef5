// Stand-in for AgentWeb (not served here): asked before a page is granted a permission (true =
// refuse).
package com.just.agentweb;

public interface PermissionInterceptor {
    boolean intercept(String url, String[] permissions, String action);
}
