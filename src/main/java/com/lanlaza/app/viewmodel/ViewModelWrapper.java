/*
 * Combines several view models behind one BaseViewModel: each lifecycle callback goes to every
 * non-null child in array order, and only then is it recorded on the wrapper's own status subject.
 * Children come either as ready instances or as classes created by reflection, where a failed
 * creation leaves a null slot that every loop skips. The lifecycle observable merges the wrapper's
 * statuses with each child's, while getLifeCycleStatus still reads only the wrapper's own.
 */
package com.lanlaza.app.viewmodel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import io.reactivex.Observable;

public class ViewModelWrapper extends BaseViewModel {

    private static final String TAG = "ActivityViewModelWrappe";

    private final BaseViewModel[] activityViewModels;

    public ViewModelWrapper(BaseViewModel... viewModels) {
        // Keeps the caller's array itself, not a copy, so null entries are allowed and later
        // changes to that array are seen by every loop.
        this.activityViewModels = viewModels;
    }

    /**
     * Each class needs an accessible no-argument constructor; InstantiationException or
     * IllegalAccessException is logged and that slot stays null. Children built here get only the
     * lifecycle calls, none of their own setup methods such as init.
     */
    public ViewModelWrapper(Class<? extends BaseViewModel>[] viewModels) {
        activityViewModels = new BaseViewModel[viewModels.length];

        for (int i = 0; i < viewModels.length; i++) {
            try {
                activityViewModels[i] = viewModels[i].newInstance();
            } catch (InstantiationException e) {
                Log.e(TAG, "ViewModelWrapper: ", e);
            } catch (IllegalAccessException e) {
                Log.e(TAG, "ViewModelWrapper: ", e);
            }
        }
    }

    @Override
    public void onCreate(Context context, Bundle bundle) {
        // Children run before super, so the wrapper's CREATE comes after all of theirs; every
        // callback below keeps this order.
        for (BaseViewModel activityViewModel : activityViewModels) {
            if (activityViewModel != null) {
                activityViewModel.onCreate(context, bundle);
            }
        }
        super.onCreate(context, bundle);
    }

    @Override
    public void onResume(Context context) {
        for (BaseViewModel activityViewModel : activityViewModels) {
            if (activityViewModel != null) {
                activityViewModel.onResume(context);
            }
        }
        super.onResume(context);
    }

    @Override
    public void onStart(Context context) {
        for (BaseViewModel activityViewModel : activityViewModels) {
            if (activityViewModel != null) {
                activityViewModel.onStart(context);
            }
        }
        super.onStart(context);
    }

    @Override
    public void onStop(Context context) {
        for (BaseViewModel activityViewModel : activityViewModels) {
            if (activityViewModel != null) {
                activityViewModel.onStop(context);
            }
        }
        super.onStop(context);
    }

    @Override
    public void onPause(Context context) {
        for (BaseViewModel activityViewModel : activityViewModels) {
            if (activityViewModel != null) {
                activityViewModel.onPause(context);
            }
        }
        super.onPause(context);
    }

    @Override
    public void onDestroy(Context context) {
        for (BaseViewModel activityViewModel : activityViewModels) {
            if (activityViewModel != null) {
                activityViewModel.onDestroy(context);
            }
        }
        super.onDestroy(context);
    }

    @Override
    public void onSaveInstance(Context context, Bundle bundle) {
        for (BaseViewModel activityViewModel : activityViewModels) {
            if (activityViewModel != null) {
                activityViewModel.onSaveInstance(context, bundle);
            }
        }
        super.onSaveInstance(context, bundle);
    }

    @Override
    public void onRestoreInstance(Context context, Bundle bundle) {
        for (BaseViewModel activityViewModel : activityViewModels) {
            if (activityViewModel != null) {
                activityViewModel.onRestoreInstance(context, bundle);
            }
        }
        super.onRestoreInstance(context, bundle);
    }

    @Override
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        // Every child sees every result; filtering by requestCode is left to each child.
        for (BaseViewModel activityViewModel : activityViewModels) {
            if (activityViewModel != null) {
                activityViewModel.onActivityResult(context, requestCode, resultCode, data);
            }
        }
        super.onActivityResult(context, requestCode, resultCode, data);
    }

    @Override
    public Observable<Status> getLifeCycleObservable() {
        // Starts from the wrapper's own replaying subject and merges in each non-null child's
        // observable. Example: with two children, one onStart call yields three START values, and
        // for a subscriber attached before the call the two from the children come first.
        Observable<Status> observable = super.getLifeCycleObservable();
        for (BaseViewModel activityViewModel : activityViewModels) {
            if (activityViewModel != null) {
                observable = observable.mergeWith(activityViewModel.getLifeCycleObservable());
            }
        }

        return observable;
    }
}
