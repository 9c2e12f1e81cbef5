/*
 * Turns each view's clicks into an RxJava Observable and throttles it, so a burst of clicks within
 * one second reaches the callback once. setOnClickListeners subscribes once per view, and
 * subscribing installs a click listener that emits the view while the subscriber is not disposed.
 */
package com.daltenor.mechat.util.repeatclick;

import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.view.View;

import io.reactivex.functions.Consumer;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.concurrent.TimeUnit;

/**
 * 防多次点击
 * */
public class RxView {

    public interface Action1<T> {

        void onClick(T model);
    }

    @CheckResult
    @NonNull
    private static Observable<View> onClick(@NonNull View view) {
        Preconditions.checkNotNull(view, "view == null");
        return Observable.create(new ViewClickOnSubscribe(view));
    }


    private static class ViewClickOnSubscribe implements ObservableOnSubscribe<View> {
        private View view;

        public ViewClickOnSubscribe(View view) {
            this.view = view;
        }

        @Override
        public void subscribe(final ObservableEmitter<View> e) throws Exception {
            Preconditions.checkUiThread();
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!e.isDisposed()) {
                        e.onNext(view);
                    }
                }
            };
            // This replaces any click listener already set on the view, so only the latest
            // subscription gets its clicks.
            view.setOnClickListener(listener);
        }
    }

    /**
     *
     * 一秒内多次点击，只执行当前流程一次
     * 只是单点击，长按省略
     * RxView.setOnClickListeners(action1,view1, view2, view3, view4, view5,view6);
     */
    public static void setOnClickListeners(Action1<View> action1, @NonNull View... views) {
        for (View view : views) {
            // throttleFirst passes the first click and ignores later ones until 1000 ms have
            // passed; for example, clicks at 0, 300 and 1200 ms give two callbacks.
            RxView.onClick(view).throttleFirst(1000L, TimeUnit.MILLISECONDS).subscribe(new Consumer<View>() {
                @Override
                public void accept(View v) throws Exception {
                    action1.onClick(v);
                }
            });
        }
    }

}
