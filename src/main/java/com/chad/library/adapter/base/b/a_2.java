package com.chad.library.adapter.base.b;

import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;

import com.chad.library.adapter.base.BaseViewHolder;

/**
 * Toggles up to three views of a holder from one type value (1 to 4); d(), e() and f() give their
 * view ids.
 */
public abstract class a_2 {

    @IdRes protected abstract
    int d();

    @IdRes protected abstract
    int e();

    @IdRes protected abstract
    int f();

    private int a = 1;

    private boolean b = false;

    /**
     * Stored only; nothing changes on screen until a(BaseViewHolder) runs.
     */
    public void a(int type) {
        this.a = type;
    }

    @LayoutRes public abstract int c();

    public int a() {
        return a;
    }

    // only the view matching the current type is shown
    public void a(BaseViewHolder holder) {
        // Type 1 passes false for all three ids; types 2, 3 and 4 pass true only for the view of
        // d(), e() or f().
        switch (a) {
            case 1:
                a(holder, false);
                b(holder, false);
                c(holder, false);
                break;
            case 2:
                a(holder, true);
                b(holder, false);
                c(holder, false);
                break;
            case 3:
                a(holder, false);
                b(holder, true);
                c(holder, false);
                break;
            case 4:
                a(holder, false);
                b(holder, false);
                c(holder, true);
                break;
            // Any other type leaves the holder untouched.
            default:
                break;
        }
    }

    private void a(BaseViewHolder holder, boolean visible) {
        holder.setGone(d(), visible);
    }

    private void b(BaseViewHolder holder, boolean visible) {
        holder.setGone(e(), visible);
    }

    /**
     * An f() of 0 means there is no third view, so its id is skipped.
     */
    private void c(BaseViewHolder holder, boolean visible) {
        int viewId = f();
        if (viewId != 0) {
            holder.setGone(viewId, visible);
        }
    }

    public final void a(boolean b) {
        this.b = b;
    }

    /**
     * With no third view (f() == 0) this is always true, whatever a(boolean) stored.
     */
    public final boolean b() {
        return f() == 0 ? true : b;
    }

}
