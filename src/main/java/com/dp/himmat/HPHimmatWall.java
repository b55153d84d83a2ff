/*
 * Shows a paged wall of posts in a one-column RecyclerView, loading each page with a Retrofit
 * call. onCreateView asks for page 1; when that succeeds setAllPostData builds a WallAdapter over
 * the returned list and attaches the scroll listener. The listener asks for page pageCount once
 * the last row is on screen, and later pages are appended to the same list before
 * getUpdateWallPostData refreshes the adapter. pageCount and isLoading are the shared paging
 * state: each page that is applied advances pageCount and clears isLoading. A progress dialog is
 * opened for every request and dismissed on every response or failure path.
 */
package com.dp.himmat;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dp.common.Constant;
import com.dp.common.SessionManager;
import com.dp.models.GetAllPostRequest;
import com.dp.models.GetAllPostResponse;
import com.dp.models.GetAllPostResponseData;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.List;

import org.json.JSONArray;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HPHimmatWall extends Fragment {

    //views
    private RecyclerView mRecyclerView;
    /**
     * Uses a span count of 1, so each post gets a full-width row; the scroll listener reads its
     * child count and positions to detect the end of the list.
     */
    private GridLayoutManager gridLayoutManager;
    /**
     * Stays null until a first page with at least one post arrives, which is why
     * getUpdateWallPostData checks for null before notifying.
     */
    private RecyclerView.Adapter mAdapter;
    private SwipyRefreshLayout mySwipeRefreshLayout;

    /**
     * Next page to request, sent as the offset. After page 1 is applied it becomes 2; a scroll to
     * the end then requests 2, and once that page is appended it becomes 3.
     */
    private int pageCount = 1;
    /**
     * Blocks further scroll-triggered loads. It is set by getAllPosts and cleared by
     * setAllPostData or getUpdateWallPostData, or when a request fails.
     */
    private boolean isLoading = false;

    /**
     * Page 1 replaces this list and hands it to WallAdapter; later pages are added to this same
     * list object, and the adapter is then told its data changed.
     */
    private List<GetAllPostResponseData> getAllPostResponseDataList;
    private JSONArray mJsonArray;
    /**
     * Holds only the most recent dialog from showProgressBar, and that is the one
     * DismissProgressBar closes.
     */
    private Dialog dialog;

    /*loads the next page of posts when the list is scrolled to its end*/
    private RecyclerView.OnScrollListener recyclerViewOnScrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // End-of-list test, for example with 10 items, 3 visible and the first visible at
            // position 7: 7 + 3 = 10 >= 10, so the next page is requested.
            int visibleItemCount = gridLayoutManager.getChildCount();
            int totalItemCount = gridLayoutManager.getItemCount();
            int firstVisibleItemPosition = gridLayoutManager.findFirstVisibleItemPosition();

            // The connectivity check runs on every scroll callback, so while offline each scroll
            // shows the toast again.
            if (isNetworkAvailable(getActivity())) {
                if (!isLoading) {
                    if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount) {
                        // findFirstVisibleItemPosition returns -1 when no row is laid out, so this
                        // check stops a request while the list shows no rows.
                        if (firstVisibleItemPosition >= 0) {
                            //call server url for new data and append it
                            getAllPosts(pageCount);
                        }
                    }
                }
            } else {
                Toast.makeText(getActivity(), "No internet connection", Toast.LENGTH_SHORT).show();
            }

        }
    };

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {

        final View rootView = layoutInflater.inflate(R.layout.fragment_hphimmat_wall, null);

        //timeline recycler view
        mRecyclerView = rootView.findViewById(R.id.my_recycler_view);
        // Lets RecyclerView skip re-measuring itself when the adapter's contents change.
        mRecyclerView.setHasFixedSize(true);

        //grid layout for recycler view
        gridLayoutManager = new GridLayoutManager(getActivity(), 1);
        mRecyclerView.setLayoutManager(gridLayoutManager);

        mySwipeRefreshLayout = (SwipyRefreshLayout) rootView.findViewById(R.id.mySwipeRefreshLayout);

        // The first load starts before the refresh listener is set, so only later pulls go through
        // that listener.
        getAllPosts(1);

        mySwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
        mySwipeRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // A pull from the top restarts at page 1, so its response takes the page-1 branch
                // and replaces the list and adapter; any other direction requests the current next
                // page.
                if (direction == SwipyRefreshLayoutDirection.TOP) {

                    pageCount = 1;
                    getAllPosts(pageCount);

                } else {
                    getAllPosts(pageCount);
                }
            }
        });
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    //for loader
    public void showProgressBar(Context context) {
        try {
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.custom_progress_background);
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Exceptions are swallowed, including the one thrown when no dialog has been created yet.
     */
    public void DismissProgressBar() {
        try {
            dialog.dismiss();
        } catch (Exception e) {
            //do nothing

        }
    }


    /**
     * isLoading is set before anything else, so scroll events that arrive while this request is in
     * flight do not send the same page again. The request carries the session's registration
     * number as the user id, the page number as the offset and Constant.CONS_KEY as the imei
     * field.
     */
    private void getAllPosts(final int currPage) {
        isLoading = true;

        final MainApp mainApp = new MainApp();
        SessionManager sessionManager = new SessionManager(getActivity());
        String userid = sessionManager.getNPRegistrationNo();

        final GetAllPostRequest getAllPostRequest = new GetAllPostRequest();
        getAllPostRequest.setUserId(userid);
        // The offset is the page number as text, for example "2", not a count of items.
        getAllPostRequest.setOffset(String.valueOf(currPage));
        getAllPostRequest.setImei(Constant.CONS_KEY);

        showProgressBar(getContext());

        Call<JsonObject> call = mainApp.getAPIInstance().getAllPosts(getAllPostRequest);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                JsonObject jsonObject = response.body();
                if (jsonObject != null) {
                    boolean status = jsonObject.get("status").getAsBoolean();
                    if (status) {
                        DismissProgressBar();
                        //Parse the response with GSON
                        Gson gson = new Gson();
                        mySwipeRefreshLayout.setRefreshing(false);
                        // A page-1 response rebuilds everything through setAllPostData, and a
                        // response for the page now expected is appended; any other page number
                        // changes nothing here.
                        if (currPage == 1) {
                            mRecyclerView.setVisibility(View.VISIBLE);
                            GetAllPostResponse getAllPostResponse = gson.fromJson(jsonObject, GetAllPostResponse.class);
                            //Response containing multiple posts data into pojo objects
                            getAllPostResponseDataList = getAllPostResponse.getPosts();
                            setAllPostData(getAllPostResponseDataList);
                            mRecyclerView.setVisibility(View.VISIBLE);
                        } else if (currPage == pageCount) {
                            // A later page asked for before a pull from the top restarted at page
                            // 1 no longer fits the list, and is dropped.
                            mRecyclerView.setVisibility(View.VISIBLE);
                            //Response containing multiple posts data into pojo objects
                            GetAllPostResponse getAllPostResponse = gson.fromJson(jsonObject, GetAllPostResponse.class);
                            //Response containing multiple posts data into pojo objects
                            List<GetAllPostResponseData> getAllPostResponseDataList = getAllPostResponse.getPosts();
                            // Appending at the end keeps earlier rows in place, so the adapter
                            // only gains rows at the bottom.
                            HPHimmatWall.this.getAllPostResponseDataList.addAll(HPHimmatWall.this.getAllPostResponseDataList.size(), getAllPostResponseDataList);
                            getUpdateWallPostData();

                        }
                    } else {
                        DismissProgressBar();
                        // Each of these branches stops the refresh indicator; the list is made
                        // visible again only when it already holds posts.
                        if (getAllPostResponseDataList != null) {
                            if (getAllPostResponseDataList.size() > 0) {
                                mRecyclerView.setVisibility(View.VISIBLE);
                                mySwipeRefreshLayout.setRefreshing(false);
                            } else {
                                mySwipeRefreshLayout.setRefreshing(false);
                            }
                        } else {
                            mySwipeRefreshLayout.setRefreshing(false);
                        }
                    }
                } else {
                    // Retrofit gives a null body for unsuccessful HTTP responses; clearing
                    // isLoading lets the next scroll retry the same page.
                    DismissProgressBar();
                    mySwipeRefreshLayout.setRefreshing(false);
                    isLoading = false;
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Network or conversion failures end the same way as a null body: spinner gone,
                // refresh stopped, and the page can be retried.
                DismissProgressBar();
                mySwipeRefreshLayout.setRefreshing(false);
                isLoading = false;
            }
        });
    }

    /**
     * With an empty list nothing happens: no adapter is built, pageCount does not move and
     * isLoading is not cleared here.
     */
    private void setAllPostData(final List<GetAllPostResponseData> getAllPostResponseDataList) {
        if (getAllPostResponseDataList.size() > 0) {
            mySwipeRefreshLayout.setRefreshing(false);
            try {
                mRecyclerView.setVisibility(View.VISIBLE);
                //adapter for the posts list
                mAdapter = new WallAdapter(getActivity(), getAllPostResponseDataList);
                mRecyclerView.setAdapter(mAdapter);

                // The listener is added only once a first page is on screen, so paging cannot
                // start before the adapter exists.
                mRecyclerView.addOnScrollListener(recyclerViewOnScrollListener);

                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }

                // The first page has just been applied, so pageCount moves from 1 to 2.
                pageCount++;
                isLoading = false;

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called after a later page is appended; it refreshes the adapter and advances pageCount,
     * which the next end-of-list scroll uses.
     */
    private void getUpdateWallPostData() {
        mySwipeRefreshLayout.setRefreshing(false);
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        pageCount++;
        isLoading = false;
    }

    /**
     * Returns true only when an active network exists and reports that it is connected.
     */
    public static boolean isNetworkAvailable(Context con) {
        ConnectivityManager cm =
                (ConnectivityManager) con.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
}
