package com.ellalin.common.utils;

import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;

/**
 * Starts an activity for its result and hands the result to the callback given with that start.
 * It must be registered while the fragment is created (a field initialiser does that).
 */
public class BetterActivityResult {

    /** Receives one activity result. */
    public interface OnActivityResult<O> {
        void onActivityResult(O result);
    }

    private final ActivityResultLauncher<Intent> mLauncher;
    private OnActivityResult<ActivityResult> mOnActivityResult;

    private BetterActivityResult(Fragment fragment) {
        mLauncher = fragment.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            OnActivityResult<ActivityResult> callback = mOnActivityResult;
            mOnActivityResult = null;
            if (callback != null) {
                callback.onActivityResult(result);
            }
        });
    }

    public static BetterActivityResult registerActivityForResult(Fragment fragment) {
        return new BetterActivityResult(fragment);
    }

    public void launch(Intent intent, OnActivityResult<ActivityResult> onActivityResult) {
        mOnActivityResult = onActivityResult;
        mLauncher.launch(intent);
    }
}
