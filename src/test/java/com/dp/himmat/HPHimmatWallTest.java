/*
 * Tests the home screen's wall tab: the RecyclerView of posts loaded from TestServer, paging on
 * scroll, pull-to-refresh, like toggling, the comments popup and link opening. openWall logs in
 * through ReportJourneyTest, then fills the shared key, home and list fields. row and serverPost
 * rely on those fields, so openWall must run first. Rows are checked against the server's own post
 * list by matching adapter position to array index. Results of asynchronous requests are awaited
 * by polling server state or views with TestServer.waitFor.
 */
package com.dp.himmat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dp.models.GetAllPostResponseData;
import com.google.gson.Gson;
import com.dp.common.DataSourceWrapper;
import com.google.gson.JsonObject;
import com.like.LikeButton;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HPHimmatWallTest {

    static {
        // Reading the port makes TestServer's static SERVER exist before any test here sends a
        // request.
        TestServer.SERVER.getPort();
    }

    private String key;
    private HPHomeScreenActivity home;
    private RecyclerView list;

    /** Logs a user in and opens the home screen on the wall tab, with page 1 shown. */
    private void openWall() throws Exception {
        key = ReportJourneyTest.logIn();
        home = Robolectric.buildActivity(HPHomeScreenActivity.class).setup().get();
        list = home.findViewById(R.id.my_recycler_view);
        // The first page loads asynchronously, so the test waits for an adapter with at least one
        // laid-out row.
        TestServer.waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
    }

    /**
     * findViewHolderForAdapterPosition returns null for a position that is not laid out, so this
     * throws for off-screen rows. That is why the link test scrolls first.
     */
    private View row(int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Posts are read with this user's key as userId, so isLiked reflects this user's likes. Index
     * i is taken to be the post at adapter position i.
     */
    private JsonObject serverPost(int index) {
        return TestServer.SERVER.state().allPosts(Collections.singletonMap("userId", key))
                .getAsJsonArray("posts").get(index).getAsJsonObject();
    }

    /**
     * A pull from the top: the library calls its listener when the spinner's view animation ends,
     * which needs frames drawn; the test calls the listener as the library then would.
     */
    private void pullToRefresh(SwipyRefreshLayout layout) throws Exception {
        // The private listener field is read by reflection, so this throws NoSuchFieldException if
        // the library has no field by that name.
        Field listener = SwipyRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipyRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh(SwipyRefreshLayoutDirection.TOP);
    }

    @Test
    public void wallShowsServerPostsPagesOnScrollAndRefreshesFromTop() throws Exception {
        openWall();
        // The first page holds ten posts.
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals(serverPost(0).get("postTitle").getAsString(), ((TextView) row(0).findViewById(R.id.cat)).getText().toString());

        // A page whose request fails is asked for again on the next scroll.
        TestServer.intercept(chain -> {
            throw new IOException("offline");
        });
        try {
            list.scrollBy(0, 100000);
            TestServer.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        } finally {
            // Clearing the interceptor in finally keeps later requests and tests from failing
            // offline.
            TestServer.intercept(null);
        }
        // A one-pixel scroll runs the paging check again. The count reaching 12, two more than the
        // first page's ten, shows the failed page was asked for once more.
        list.scrollBy(0, -1);
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 12);

        // Refresh puts in a new adapter, so a different adapter object, back to ten rows, shows
        // the first page was reloaded.
        final RecyclerView.Adapter paged = list.getAdapter();
        pullToRefresh(home.findViewById(R.id.mySwipeRefreshLayout));
        TestServer.waitFor(() -> list.getAdapter() != paged);
        assertEquals(10, list.getAdapter().getItemCount());
    }

    @Test
    public void likeAndUnlikeToggleTheUsersLikeOnTheServer() throws Exception {
        openWall();
        TextView count = row(0).findViewById(R.id.likecount);
        // The count is shown with a trailing space, as the expected strings below show, so it is
        // trimmed before parsing.
        int before = Integer.parseInt(count.getText().toString().trim());

        row(0).findViewById(R.id.thumbButton).performClick();
        // The count changes on screen at once, while the server's flag is polled because the
        // request is asynchronous.
        assertEquals((before + 1) + " ", count.getText().toString());
        TestServer.waitFor(() -> serverPost(0).get("isLiked").getAsBoolean());

        row(0).findViewById(R.id.thumbButton).performClick();
        assertEquals(before + " ", count.getText().toString());
        TestServer.waitFor(() -> !serverPost(0).get("isLiked").getAsBoolean());
    }

    @Test
    public void eachRowIsBoundToItsOwnViewsEvenWithoutALikeFlag() throws Exception {
        openWall();
        // A row bound again after another row was made (as when scrolled back to) sets its own views.
        RecyclerView.Adapter adapter = list.getAdapter();
        // A second holder is made and bound to position 2, then row 0's holder is bound again.
        // Checking the second holder's title against post 2 shows binding row 0 did not write into
        // it.
        RecyclerView.ViewHolder other = adapter.createViewHolder(list, adapter.getItemViewType(2));
        adapter.bindViewHolder(other, 2);
        adapter.bindViewHolder(list.findViewHolderForAdapterPosition(0), 0);
        assertEquals(serverPost(2).get("postTitle").getAsString(), ((TextView) other.itemView.findViewById(R.id.cat)).getText().toString());

        // A post sent without "isLiked" still shows its content, unliked.
        GetAllPostResponseData post = new Gson().fromJson(
                "{\"postId\":1,\"postTitle\":\"Title\",\"postContent\":\"Content\",\"likeCount\":0,\"commentCount\":0}",
                GetAllPostResponseData.class);
        // An adapter built directly on the Gson-parsed post binds it without any server call. The
        // JSON has no "isLiked", so that field keeps its default.
        WallAdapter wall = new WallAdapter(home, Collections.singletonList(post));
        WallAdapter.DataObjectHolder holder = wall.createViewHolder(list, 0);
        wall.bindViewHolder(holder, 0);
        assertEquals("Content", ((TextView) holder.itemView.findViewById(R.id.post)).getText().toString());
        assertFalse(((LikeButton) holder.itemView.findViewById(R.id.thumbButton)).isLiked());
    }

    private static String commentText(PopupWindow popup, int position) {
        ListView comments = popup.getContentView().findViewById(R.id.commentsListView);
        // Passing a null convertView makes the adapter inflate a new item, so items that are not
        // laid out can be read too.
        View item = comments.getAdapter().getView(position, null, comments);
        return ((TextView) item.findViewById(R.id.comment)).getText().toString();
    }

    @Test
    public void commentsAreShownAndAddedFromThePopup() throws Exception {
        openWall();
        String postId = serverPost(0).get("postId").getAsString();
        Map<String, String> earlier = new HashMap<>();
        earlier.put("postId", postId);
        earlier.put("userId", key);
        earlier.put("comment", "Earlier comment " + key);
        // The comment is added straight into server state before the popup opens, so the popup's
        // fetch includes it as the last entry, index shown - 1.
        TestServer.SERVER.state().addComment(earlier);

        row(0).findViewById(R.id.commentbutton).performClick();
        TestServer.waitFor(() -> shadowOf(home.getApplication()).getLatestPopupWindow() != null);
        final PopupWindow popup = shadowOf(home.getApplication()).getLatestPopupWindow();
        int shown = ((ListView) popup.getContentView().findViewById(R.id.commentsListView)).getCount();
        assertEquals("Earlier comment " + key, commentText(popup, shown - 1));

        ((EditText) popup.getContentView().findViewById(R.id.addcomentedittext)).setText("New comment " + key);
        popup.getContentView().findViewById(R.id.sendcomment).performClick();
        // Sending a comment shows a new popup, detected by the latest popup changing. The new
        // comment then sits at index shown, and the row's count reads shown + 1.
        TestServer.waitFor(() -> shadowOf(home.getApplication()).getLatestPopupWindow() != popup);
        assertEquals("Comment Added successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("New comment " + key, commentText(shadowOf(home.getApplication()).getLatestPopupWindow(), shown));
        assertEquals(String.valueOf(shown + 1), ((TextView) row(0).findViewById(R.id.commentcount)).getText().toString());
    }

    @Test
    public void commentsAskedFromANewScreenShowTheSpinnerOnThatScreen() throws Exception {
        // Home is never opened here; only the key is needed to read posts. keep(replies, i) fills
        // replies[i] when that request answers.
        key = ReportJourneyTest.logIn();
        String postId = serverPost(0).get("postId").getAsString();
        JSONObject[] replies = new JSONObject[2];
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        DataSourceWrapper.getSharedWrapper().getPostComments(postId, "0", first.get(), ReportJourneyTest.keep(replies, 0));
        TestServer.waitFor(() -> replies[0] != null);
        // The first screen is destroyed once its request has answered, so the second request must
        // not reuse it for its loading spinner.
        first.destroy();

        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        DataSourceWrapper.getSharedWrapper().getPostComments(postId, "0", next, ReportJourneyTest.keep(replies, 1));
        Dialog spinner = ShadowDialog.getLatestDialog();
        // The dialog's context wraps the activity, so getBaseContext is compared with the activity
        // the second request was given.
        assertSame(next, ((ContextWrapper) spinner.getContext()).getBaseContext());
        TestServer.waitFor(() -> replies[1] != null);
        // A spinner still showing after the reply would mean it was never dismissed.
        assertFalse(spinner.isShowing());
    }

    @Test
    public void aPostsLinkOpensInTheBrowser() throws Exception {
        openWall();
        int position = 0;
        // This looks for the first post with a non-null facebookLink. If no post has one, the
        // array index runs out and JsonArray.get throws.
        while (serverPost(position).get("facebookLink").isJsonNull()) {
            position++;
        }
        // Scrolling and idling lays the row out, so row(position) does not get a null holder.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        row(position).findViewById(R.id.facebookLink).performClick();
        Intent browser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(serverPost(position).get("facebookLink").getAsString(), browser.getDataString());

        // A row made for a post with a Facebook link and no Twitter link shows the links.
        while (serverPost(position).get("facebookLink").isJsonNull() || !serverPost(position).get("twitterLink").isJsonNull()) {
            position++;
        }
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder fresh = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(fresh, position);
        assertEquals(View.VISIBLE, fresh.itemView.findViewById(R.id.links).getVisibility());
    }
}
