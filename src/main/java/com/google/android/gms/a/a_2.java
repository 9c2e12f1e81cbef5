/*
 * Shows a view and forwards lifecycle calls to a delegate of type T that may not exist yet. Until
 * a delegate is stored in field a, each call is wrapped as a task and queued in c_3. Its
 * saved-state bundle is merged into b, and the registrar d_3 is handed to the subclass's a(e).
 * Later teardown calls trim queued tasks by state instead of forwarding them. If no delegate
 * exists when the view is requested, b(FrameLayout) fills it with a fallback message and, when
 * available, an action button.
 */
package com.google.android.gms.a;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.common.b_2;

import java.util.LinkedList;

public abstract class a_2<T extends c> {
    /**
     * Registrar passed to the subclass every time a task is queued while no delegate exists.
     */
    private final e<T> d_3 = new g(this);
    protected abstract void a(e<T> registrar);
    T a;
    Bundle b;
    /**
     * Pending tasks in call order, created on first queueing and trimmed only from the end.
     */
    LinkedList<a_3> c_3;

    public T a() {
        return a;
    }

    // Drops queued tasks from the end whose state is at least minState
    private final void a(int minState) {
        // Stops at the first task below minState, so earlier tasks survive even if their states
        // are higher; with queued states 1, 2, 5 and minState 4, only the 5 is removed.
        while (!c_3.isEmpty() && c_3.getLast().a() >= minState)
            c_3.removeLast();
    }

    // Runs the task on the delegate, or queues it until the delegate has been created
    private final void a(Bundle bundle, a_3 task) {
        // With a delegate present the task runs at once and the bundle is ignored.
        if (a != null)
            task.a(a);
        else {
            if (c_3 == null)
                c_3 = new LinkedList();
            c_3.add(task);
            if (bundle != null) {
                if (b == null) {
                    // The first bundle is stored as a copy, and later bundles are merged into it
                    // with putAll, so a repeated key keeps the latest value.
                    Bundle clone = (Bundle) bundle.clone();
                    b = clone;
                } else
                    b.putAll(bundle);
            }
            // Runs on every queued call, so the subclass can receive the registrar several times
            // before a delegate appears.
            a(d_3);
        }
    }

    public void a(Activity activity, Bundle attrs, final Bundle savedInstanceState) {
        a(savedInstanceState,
                new h(
                        this,
                        activity,
                        attrs,
                        savedInstanceState));
    }

    public void a(final Bundle savedInstanceState) {
        a(savedInstanceState, new i(this, savedInstanceState));
    }

    public View a(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        final FrameLayout layout = new FrameLayout(inflater.getContext());
        a(savedInstanceState,
                new j(
                        this,
                        layout,
                        inflater,
                        container,
                        savedInstanceState));
        // The same layout is returned either way; it only gets the fallback content while the
        // delegate is still missing.
        if (a == null)
            a(layout);
        return layout;
    }

    protected void a(FrameLayout frameLayout) {
        b(frameLayout);
    }

    /**
     * Builds a vertical, wrap-content column holding the availability message for the status code
     * from b_2. The button is added only when b_2 yields an intent.
     */
    public static void b(FrameLayout frameLayout) {
        Context context = frameLayout.getContext();
        b_2 availability = b_2.a();
        int i = availability.a(context);
        String title = com.google.android.gms.common.internal.e.c(context, i);
        String actionPrompt = com.google.android.gms.common.internal.e.e(context, i);
        LinearLayout layout = new LinearLayout(frameLayout.getContext());
        layout.setOrientation(1);
        layout.setLayoutParams(new FrameLayout.LayoutParams(-2, -2));
        frameLayout.addView(layout);
        TextView textView = new TextView(frameLayout.getContext());
        textView.setLayoutParams(new FrameLayout.LayoutParams(-2, -2));
        textView.setText(title);
        layout.addView(textView);
        Intent intent = availability.a(context, i, null);
        if (intent != null) {
            Button button = new Button(context);
            button.setId(android.R.id.button1);
            button.setLayoutParams(new FrameLayout.LayoutParams(-2, -2));
            button.setText(actionPrompt);
            layout.addView(button);
            button.setOnClickListener(new k(context, intent));
        }
    }

    public void b() {
        a(null,
                new l(this));
    }

    public void c() {
        a(null,
                new m(this));
    }

    /**
     * With no delegate these teardown calls drop queued tasks instead, using thresholds 5, 4, 2
     * and 1 for d, e, f and g.
     */
    public void d() {
        if (a != null)
            a.c();
        else
            a(5);
    }

    public void e() {
        if (a != null)
            a.d();
        else
            a(4);
    }

    public void f() {
        if (a != null)
            a.e();
        else
            a(2);
    }

    public void g() {
        if (a != null)
            a.f();
        else
            a(1);
    }

    /**
     * Without a delegate, the merged pending state in b is written out, so it survives until a
     * delegate exists.
     */
    public void b(Bundle saveBundle) {
        if (a != null)
            a.b(saveBundle);
        else if (b != null)
            saveBundle.putAll(b);
    }

    /**
     * Nothing is queued here, so the call is lost when no delegate exists.
     */
    public void h() {
        if (a != null)
            a.g();
    }

    /**
     * A deferred call whose a() gives its state for trimming and whose a(c) runs it on the
     * delegate.
     */
    private interface a_3 {
        int a();
        void a(c delegate);
    }
}
