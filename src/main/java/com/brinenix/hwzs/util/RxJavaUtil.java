/*
 * Turns a TextView's text changes into an RxJava Observable and ties the listener's lifetime to
 * each subscription.
 */
package com.brinenix.hwzs.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import io.reactivex.Observable;

/**
 * RxJava工具
 */
public class RxJavaUtil {

    /**
     * 输入内容变化的事件流。Emits the new text on every change; the watcher is removed when the
     * subscription is disposed.
     */
    public static Observable<CharSequence> textChanges(TextView textView) {
        // create runs this block once per subscriber, so each subscriber adds its own watcher.
        // Values are emitted on whatever thread changes the text.
        return Observable.create(emitter -> {
            TextWatcher watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Nothing is emitted at subscribe time: the current text arrives only after
                    // the first change. s may be the view's own mutable text, so copy it with
                    // toString if it must be kept.
                    emitter.onNext(s);
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            };
            textView.addTextChangedListener(watcher);
            emitter.setCancellable(() -> textView.removeTextChangedListener(watcher));
        });
    }
}
