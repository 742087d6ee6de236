package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.util.SparseArray;

import java.util.function.Supplier;

/**
 * Stand-in for Facebook's callback manager. Each dialog starts an activity for result under its
 * own request code; the result handed back here decides success (RESULT_OK) or cancel.
 */
public class CallbackManager {
    private final SparseArray<Runnable[]> callbacks = new SparseArray<>();

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    /** A later registration under the same request code replaces the earlier one. */
    public <RESULT> void register(int requestCode, final FacebookCallback<RESULT> callback, final Supplier<RESULT> success) {
        callbacks.put(requestCode, new Runnable[] {() -> callback.onSuccess(success.get()), callback::onCancel});
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Runnable[] outcomes = callbacks.get(requestCode);
        if (outcomes == null) {
            return false;
        }
        outcomes[resultCode == Activity.RESULT_OK ? 0 : 1].run();
        return true;
    }
}
