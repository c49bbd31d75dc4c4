package com.belvelio.control.utils;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * Runs a task once after a delay, on the main thread. Dispose the result to cancel.
 */
public class DelayTaskUtils {

    public interface IDelayTask {
        void execute(Object obj);
    }

    public static Disposable timer(long delayMillis, final IDelayTask task) {
        return Observable.timer(delayMillis, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {
                        task.execute(aLong);
                    }
                });
    }
}
