/*
 * Keeps one child record in a local ChildDAO and in step with the server, and reports results
 * through IChildCallback. Local reads, inserts and deletes run in AsyncTasks, so the DAO is used
 * off the main thread. Server calls go through EllalinApi with the current account's access token.
 * A successful fetch, create or update is first written locally through setChild, and the caller's
 * onSuccessResponse fires only after that insert finishes, on the main thread through
 * onPostExecute. Network errors and bad responses go straight to onFailure and leave the database
 * untouched.
 */
package com.ellalin.common.database.repostory;

import android.content.Context;
import android.os.AsyncTask;

import com.ellalin.api.EllalinApi;
import com.ellalin.common.app.BaseApplication;
import com.ellalin.common.database.WellevexDatabase;
import com.ellalin.common.database.dao.ChildDAO;
import com.ellalin.common.database.repostory.interfaces.IChildRepository;
import com.ellalin.common.utils.AccountManagement;
import com.ellalin.pojos.Child;
import com.ellalin.pojos.CreateChildRequestBody;
import com.ellalin.pojos.CreateChildResponse;
import com.ellalin.pojos.UpdateChildRequestBody;
import com.ellalin.pojos.UpdateChildResponse;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChildRepository implements IChildRepository {

    /**
     * Created by the first getInstance call, and the db passed to later calls is ignored because
     * the existing instance is returned.
     */
    private static ChildRepository INSTANCE;
    private ChildDAO mChildDAO;

    public ChildRepository(WellevexDatabase db) {
        mChildDAO = db.childDao();
    }

    public static ChildRepository getInstance(WellevexDatabase db) {
        if (null == INSTANCE) {
            INSTANCE = new ChildRepository(db);
        }
        return INSTANCE;
    }

    @Override
    public void getChild(Boolean localRequest, IChildCallback<Child> callback) {
        // The Boolean is unboxed here, so passing null throws a NullPointerException instead of
        // choosing either path.
        if (localRequest) {
            new GetLocalChildAT(mChildDAO, callback).execute();
        } else {
            getServerChild(callback);
        }
    }

    @Override
    public void setChild(Child child, IChildCallback<?extends Child> callback) {
        new InsertChildAT(mChildDAO, child, callback).execute();
    }

    @Override
    public void deleteChild() {
        // No callback is taken, so callers cannot tell when the delete has finished.
        new DeleteChildAT(mChildDAO).execute();
    }

    private void getServerChild(IChildCallback<Child> childCallback) {

        // The token is read on each call, so a request always uses the account state of that
        // moment.
        Context appContext = BaseApplication.instance().getApplicationContext();
        String accessToken = AccountManagement.getInstance(appContext).getUserAccount().getAccessToken();

        EllalinApi.getInstance().getChildrenList(new Callback<ArrayList<Child>>() {
            @Override
            public void onResponse(Call<ArrayList<Child>> call, Response<ArrayList<Child>> response) {
                // A non-2xx status and a 2xx reply with no body both end up as the generic "Server
                // Error" failure.
                if (response.isSuccessful() && response.body() != null) {
                    if (!response.body().isEmpty()) {
                        // Only the first child in the list is cached and returned, so if the
                        // server sends three children, entries 1 and 2 are dropped.
                        setChild(response.body().get(0), childCallback);
                    } else {
                        // An empty list is reported as NoChildException, which lets callers tell
                        // "no child yet" apart from a server error.
                        childCallback.onFailure(new NoChildException());
                    }
                } else {
                    childCallback.onFailure(new Exception("Server Error"));
                }
            }

            @Override
            public void onFailure(Call<ArrayList<Child>> call, Throwable t) {
                childCallback.onFailure(t);
            }
        }, accessToken);
    }

    @Override
    public void createServerChild(CreateChildRequestBody body, IChildCallback<CreateChildResponse> childCallback) {

        Context appContext = BaseApplication.instance().getApplicationContext();
        String accessToken = AccountManagement.getInstance(appContext).getUserAccount().getAccessToken();

        EllalinApi.getInstance().createChild(body, new Callback<CreateChildResponse>() {
            @Override
            public void onResponse(Call<CreateChildResponse> call, Response<CreateChildResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // The response is handed to setChild, which takes a Child, so the created
                    // record is cached as the local child before success is reported.
                    setChild(response.body(), childCallback);
                } else {
                    childCallback.onFailure(new Exception("Server Error"));
                }
            }

            @Override
            public void onFailure(Call<CreateChildResponse> call, Throwable t) {
                childCallback.onFailure(t);
            }
        }, accessToken);
    }


    @Override
    public void updateServerChild(UpdateChildRequestBody body, String childId,
                                  IChildCallback<UpdateChildResponse> childCallback) {

        Context appContext = BaseApplication.instance().getApplicationContext();
        String accessToken = AccountManagement.getInstance(appContext).getUserAccount().getAccessToken();

        EllalinApi.getInstance().updateChild(body, new Callback<UpdateChildResponse>() {
            @Override
            public void onResponse(Call<UpdateChildResponse> call, Response<UpdateChildResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    setChild(response.body(), childCallback);
                } else {
                    childCallback.onFailure(new Exception("Server Error"));
                }
            }

            @Override
            public void onFailure(Call<UpdateChildResponse> call, Throwable t) {
                childCallback.onFailure(t);
            }
        }, childId, accessToken);
    }


    /**
     * This is a non-static inner class, so each instance is tied to a repository instance. It is
     * raised when the server returns an empty child list.
     */
    public class NoChildException extends Exception { }

    //AsyncTasks


    private static class InsertChildAT extends AsyncTask<Void, Void, Void> {

        private ChildDAO childDAO;
        private Child child;
        private IChildCallback<? extends Child> childCallback;


        InsertChildAT(ChildDAO childDAO, Child child, IChildCallback<? extends Child> childCallback) {
            this.childDAO = childDAO;
            this.child = child;
            this.childCallback = childCallback;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Runs on a background thread, because the DAO call must not block the main thread.
            childDAO.insertChild(child);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
                // The callback receives the object that was passed in, not a copy re-read from the
                // database.
                childCallback.onSuccessResponse(child);
        }
    }

    private static class DeleteChildAT extends AsyncTask<Void, Void, Void> {

        private ChildDAO childDAO;

        DeleteChildAT(ChildDAO childDAO) {
            this.childDAO = childDAO;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            childDAO.deleteChild();
            return null;
        }
    }

    private static class GetLocalChildAT extends AsyncTask<Void, Void, Child> {

        private ChildDAO childDAO;
        private IChildCallback<Child> childCallback;

        GetLocalChildAT(ChildDAO childDAO, IChildCallback<Child> childCallback) {
            this.childDAO = childDAO;
            this.childCallback = childCallback;
        }

        @Override
        protected Child doInBackground(Void... voids) {
            // Whatever the DAO returns is passed to the callback unchanged in onPostExecute.
            return childDAO.getChild();
        }

        @Override
        protected void onPostExecute(Child child) {
            childCallback.onSuccessResponse(child);
        }
    }

    public interface IChildCallback<T extends Child> {
        /**
         * This takes a plain Child whatever T is, so T only limits which callback types callers
         * may declare.
         */
        void onSuccessResponse(Child child);
        void onFailure(Throwable e);
    }
}
