/*
 * Shows a wall of posts in a RecyclerView and wires each card's actions to the server.
 * onBindViewHolder fills a row from one GetAllPostResponseData: title, content, an image joined to
 * Constant.BASE_URL, like and comment counts, the like state, social links and a reformatted date.
 * Liking or unliking a post updates the shown count locally and posts to the setLikePost endpoint
 * through RServerHandler. Comments go through DataSourceWrapper. The comment button fetches a
 * post's comments into the shared customList field and then calls onShowPopup, whose list reads
 * that field through setSimpleList, so the field must be set before the popup is built. Static
 * fields hold the toast texts, the counters and the user key, and all instances share them.
 */
package com.dp.himmat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Point;
import android.net.Uri;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dp.common.Constant;
import com.dp.common.DataSourceWrapper;
import com.dp.common.RServerHandler;
import com.dp.common.SessionManager;
import com.dp.models.GetAllPostResponseData;
import com.like.LikeButton;
import com.like.OnLikeListener;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WallAdapter extends RecyclerView.Adapter<WallAdapter.DataObjectHolder> {
    private static String LOG_TAG = "WallAdapter";
    /**
     * Toast texts for comment results, read from MainApp.ItemListObject in onCreateViewHolder.
     * Being static, they are shared by every instance and hold the last values read. They stay
     * null until a read succeeds.
     */
    private static String comment_success;
    private static String comment_fail;
    /**
     * The list is kept by reference, so the item count and later bindings follow the caller's list
     * once the RecyclerView is told to rebind.
     */
    private List<GetAllPostResponseData> getAllPostResponseDataList;
    /**
     * Static, so one listener is shared by every WallAdapter instance, and the last call to
     * setOnItemClickListener wins.
     */
    private static MyClickListener myClickListener;
    /**
     * Adapter for the comments popup. Each comment fetch and initviews replace it, and
     * setSimpleList shows whichever adapter was stored last.
     */
    private CommentAdapter customList;
    /**
     * Overwritten with the bound row's comment count on each bind, so it holds the count of the
     * row bound last, not a total.
     */
    public static int comment_count;

    /**
     * Like comment_count, this is overwritten per bind and holds the last bound row's like count.
     */
    public static int like_count;


    private Activity _context;
    /**
     * The most recently opened popup. The send and refresh paths dismiss it through this field
     * before opening a replacement.
     */
    private PopupWindow popWindow;
    /**
     * Screen height in pixels, measured again each time onShowPopup runs.
     */
    private int mDeviceHeight;
    /**
     * Scratch values written during binding. The icon click listeners read the row's own text
     * views instead, so each row opens its own link.
     */
    private static String facebookLink;
    private static String twitterLink;

    /**
     * Takes an Activity rather than a plain Context because onShowPopup reads its WindowManager
     * and the link icons start activities from it.
     */
    public WallAdapter(Activity a, List<GetAllPostResponseData> myDataset) {
        this._context = a;
        getAllPostResponseDataList = myDataset;

    }

    /**
     * Caches every child view of one wall_list row so binding does not search the layout again. An
     * id missing from that layout leaves its field null, and binding then stops at its first use.
     */
    public static class DataObjectHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        TextView posttitle, date, post;
        ImageView imag;
        TextView likecount;
        TextView commentcount;
        ImageButton commentbutton;
        ImageView sendcomment;
        /**
         * Static, so all holders share it. Each send, like and unlike reloads it from
         * SessionManager just before building its request.
         */
        public static String regKey;
        CardView cardViewes;
        EditText addcomentedittext;
        LikeButton thumbButton;
        TextView twitterText;
        TextView facebookText;
        ImageView facebookLinkImg;
        ImageView twitterLinkImg;
        LinearLayout links;
        TextView txtLike;
        TextView txtComment;

        public DataObjectHolder(View itemView) {
            super(itemView);
            posttitle = itemView.findViewById(R.id.cat);
            date = itemView.findViewById(R.id.date);
            post = itemView.findViewById(R.id.post);
            likecount = itemView.findViewById(R.id.likecount);
            commentcount = itemView.findViewById(R.id.commentcount);
            imag = itemView.findViewById(R.id.image);
            sendcomment = itemView.findViewById(R.id.sendcomment);
            thumbButton = itemView.findViewById(R.id.thumbButton);
            commentbutton = itemView.findViewById(R.id.commentbutton);
            cardViewes = itemView.findViewById(R.id.card_view);
            addcomentedittext = itemView.findViewById(R.id.addcomentedittext);
            facebookLinkImg = itemView.findViewById(R.id.facebookLink);
            twitterLinkImg = itemView.findViewById(R.id.twitterLink);

            twitterText = itemView.findViewById(R.id.twitterText);
            facebookText = itemView.findViewById(R.id.facebookText);
            links = itemView.findViewById(R.id.links);

            txtLike = itemView.findViewById(R.id.txtLike);
            txtComment = itemView.findViewById(R.id.txtComment);

        }

        @Override
        public void onClick(View view) {

        }

    }

    /**
     * Assigns through this to the static field, so it changes the listener for every instance, not
     * only this one.
     */
    public void setOnItemClickListener(MyClickListener myClickListener) {
        this.myClickListener = myClickListener;
    }

    /**
     * Inflates a row with attachToRoot false, because the RecyclerView attaches the view itself.
     * Each new holder also rereads the comment toast texts. If a lookup throws, the earlier values
     * stay.
     */
    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent,
                                               int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.wall_list, parent, false);
        // Runs before the two lookups below, which read from MainApp.ItemListObject.
        MainApp.StringInitilizer();
        try {
            comment_success = (String) MainApp.ItemListObject.get("comment_success");
            comment_fail = (String) MainApp.ItemListObject.get("comment_fail");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        DataObjectHolder dataObjectHolder = new DataObjectHolder(view);
        return dataObjectHolder;
    }

    /**
     * Fills one row and sets fresh listeners on each bind, replacing those from earlier binds. The
     * whole body is one try, so an exception at any step is printed and the remaining steps for
     * that row are skipped.
     */
    @Override
    public void onBindViewHolder(final DataObjectHolder holder, final int position) {
        try {
            Integer postId = getAllPostResponseDataList.get(position).getPostId();
            // A null id gives a null finalPostId. The listeners below capture this final copy
            // rather than rereading the list.
            final String finalPostId = postId != null ? String.valueOf(getAllPostResponseDataList.get(position).getPostId()) : null;
            final String postTitle = getAllPostResponseDataList.get(position).getPostTitle() != null ? getAllPostResponseDataList.get(position).getPostTitle() : null;
            final String finalPost_title_string = postTitle;
            holder.posttitle.setText(postTitle);

            // Both counts are shown as the number plus a trailing space. The like handlers rely on
            // that form when they parse the text back.
            like_count = getAllPostResponseDataList.get(position).getLikeCount();
            holder.likecount.setText(like_count + " ");
            comment_count = getAllPostResponseDataList.get(position).getCommentCount();
            holder.commentcount.setText(comment_count + " ");

            String isLiked = getAllPostResponseDataList.get(position).getIsLiked() != null ? getAllPostResponseDataList.get(position).getIsLiked() : null;
            // Only the exact string "true" marks the post as liked. Any other value, "false"
            // or none included, shows it unliked.
            if ("true".equals(isLiked)) {
                holder.thumbButton.setLiked(true);
            } else {
                holder.thumbButton.setLiked(false);
            }

            final String postTContent = getAllPostResponseDataList.get(position).getPostContent() != null ? getAllPostResponseDataList.get(position).getPostContent() : null;
            holder.post.setText(postTContent);

            String imageUrl = getAllPostResponseDataList.get(position).getImage() != null ? getAllPostResponseDataList.get(position).getImage() : null;


            // When the image is missing or is the literal text "null", visibility is left as the
            // layout set it.
            if (imageUrl != null) {
                // Image paths are relative and are joined to Constant.BASE_URL. Picasso then loads
                // the image into the row's view off the main thread.
                String fullImageUrl = Constant.BASE_URL + imageUrl;
                if (!imageUrl.equals("null")) {
                    holder.imag.setVisibility(View.VISIBLE);
                    Picasso.with(_context).load(fullImageUrl).into(holder.imag);
                }
            }


            // The same two forms of "null" mean no link. The text put into facebookText and
            // twitterText is what the icon click listeners later open. The row shows when either
            // link is there.
            holder.links.setVisibility(View.GONE);
            if (getAllPostResponseDataList.get(position).getFacebookLink() != null) {
                facebookLink = getAllPostResponseDataList.get(position).getFacebookLink();
                if (!facebookLink.equals("null")) {
                    holder.links.setVisibility(View.VISIBLE);
                    holder.facebookText.setText(facebookLink);
                    holder.facebookLinkImg.setVisibility(View.VISIBLE);
                }
            }
            if (getAllPostResponseDataList.get(position).getTwitterLink() != null) {
                twitterLink = getAllPostResponseDataList.get(position).getTwitterLink();
                if (!twitterLink.equals("null")) {
                    holder.links.setVisibility(View.VISIBLE);
                    holder.twitterLinkImg.setVisibility(View.VISIBLE);
                    holder.twitterText.setText(twitterLink);
                }
            }

            // Opens the link held in facebookText with ACTION_VIEW. Any failure, including no app
            // able to handle the Uri, is printed and shown as a "URL not found" toast.
            holder.facebookLinkImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse(holder.facebookText.getText().toString()));
                        _context.startActivity(browser);
                    } catch (Exception e) {

                        e.printStackTrace();
                        Toast.makeText(_context,"URL not found",Toast.LENGTH_LONG).show();
                    }
                }
            });

            // Same handling as the Facebook icon, using the Twitter text.
            holder.twitterLinkImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse(holder.twitterText.getText().toString()));
                        _context.startActivity(browser);
                    } catch (Exception e) {

                        e.printStackTrace();
                        Toast.makeText(_context,"URL not found",Toast.LENGTH_LONG).show();
                    }
                }
            });

            try {
                // A null date makes parse throw NullPointerException, which this catch does not
                // take. The outer catch handles it, so the comment and like listeners below are
                // not set for that row.
                String eventDate = getAllPostResponseDataList.get(position).getDate();
                // The 'Z' is quoted as a literal, so the parser is set to UTC to read the time as
                // sent; the later steps show it in the device's default time zone. The middle step
                // to "yyyy-MM-dd HH:mm" and back drops the seconds. The shown text is the month
                // name in the default locale, then day and year. On ParseException the date view
                // keeps whatever text it already had.
                SimpleDateFormat spf1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                spf1.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date newDate = spf1.parse(eventDate);
                spf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                eventDate = spf1.format(newDate);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                SimpleDateFormat hhmmDate = new SimpleDateFormat("MMM dd yyyy");
                Date date = sdf.parse(eventDate);
                eventDate = hhmmDate.format(date);
                holder.date.setText(eventDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }


            // Fetches the post's comments first and opens the popup only when they arrive, so the
            // list is full when it appears.
            holder.commentbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    DataSourceWrapper dataSourceWrapper = new DataSourceWrapper();
                    dataSourceWrapper.getPostComments(finalPostId, "0", _context, new DataSourceWrapper.WebServiceListener() {
                        @Override
                        public void onResult(JSONObject object, int statusCode, String message) {
                            // Stored in the shared field before onShowPopup runs, because the
                            // popup reads it through setSimpleList. v is the comment button, which
                            // serves as the popup's anchor.
                            customList = new CommentAdapter(_context, object);
                            onShowPopup(v, finalPostId,finalPost_title_string, holder);
                        }

                        // Only the JSON result opens the popup. A string result does nothing.
                        @Override
                        public void onResult(String object, int statusCode, String message) {

                        }
                    });
                }
            });


            // Posts a comment straight from the row's text box. Unlike the popup, there is no
            // emptiness check here, so an empty box is sent as is.
            holder.sendcomment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DataObjectHolder.regKey = new SessionManager(_context).getNPRegistrationNo();
                    String commentText = holder.addcomentedittext.getText().toString();
                    DataSourceWrapper dataSourceWrapper = new DataSourceWrapper();
                    dataSourceWrapper.addComment(finalPostId, DataObjectHolder.regKey, commentText, _context, new DataSourceWrapper.WebServiceListener() {
                        @Override
                        public void onResult(JSONObject object, int statusCode, String message) {
                            try {
                                // A missing or non-boolean "status" throws into the empty catch,
                                // so neither toast shows. The box is cleared only on success.
                                if (object.getBoolean("status")) {
                                    holder.addcomentedittext.setText("");
                                    Toast.makeText(_context, comment_success, Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(_context, comment_fail, Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                            }
                        }

                        @Override
                        public void onResult(String object, int statusCode, String message) {

                        }
                    });
                }
            });

            // Each handler changes the shown count at once, before the server answers, and then
            // sends the request.
            holder.thumbButton.setOnLikeListener(new OnLikeListener() {
                @Override
                public void liked(LikeButton likeButton) {
                    DataObjectHolder.regKey = new SessionManager(_context).getNPRegistrationNo();
                    // The text always comes from an int followed by a space, so split(" ")[0] is
                    // the number. For example, "5 " gives ["5"], which becomes 6 and is shown as
                    // "6 ".
                    String data = holder.likecount.getText().toString();
                    String test[] = data.split(" ");
                    int updatedData = Integer.parseInt(test[0]);
                    updatedData = updatedData + 1;
                    holder.likecount.setText(updatedData + " ");
                    RServerHandler rServerHandler = new RServerHandler();
                    try {
                        JSONObject jsonParam = new JSONObject();
                        try {
                            // Body fields are userId, postId and imei, the last being
                            // String.valueOf(Constant.CONS_KEY). They are serialised as JSON text
                            // for callService.
                            jsonParam.put("userId", DataObjectHolder.regKey);
                            jsonParam.put("postId", finalPostId);
                            jsonParam.put("imei", String.valueOf(Constant.CONS_KEY));
                        } catch (Exception e) {
                        }

                        JSONObject headerParam = new JSONObject();
                        String ContentType = _context.getString(R.string.k_WS_ContentTypeForm);
                        String methodType = _context.getString(R.string.k_WS_MethodTypePOST);
                        // The URL is Constant.BASE_URL plus the setLikePost string resource. The
                        // content type and method also come from string resources. Only
                        // Resources.NotFoundException is caught around this call.
                        rServerHandler.callService(
                                Constant.BASE_URL + (_context.getString(R.string.setLikePost)),
                                ContentType, jsonParam.toString(), methodType, "", headerParam,
                                null, new RServerHandler.OnPostExecuteListener() {
                                    @Override
                                    public void onPostExecute(String result) {
                                        try {
                                            // A result of exactly "timeout" is skipped with no
                                            // feedback. Any other text is parsed as JSON, and
                                            // parse errors are printed.
                                            if (!result.equals("timeout")) {
                                                // strip a UTF-8 byte order mark read as Latin-1
                                                result = result.replace("ï»¿", "");
                                                JSONObject responseObject = new JSONObject(result);

                                                boolean status = responseObject.getBoolean("status");
                                                if (status) {
                                                    // The server's isLiked and like_count are read, but
                                                    // only the count is logged. The row keeps the
                                                    // locally adjusted number.
                                                    JSONObject likesCountObj = (JSONObject) responseObject.get("likes_count");
                                                    boolean isLiked = Boolean.parseBoolean(likesCountObj.getString("isLiked"));
                                                    Integer like_count = likesCountObj.getInt("like_count");
                                                    System.out.println("set like post api like count " + like_count);
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }, _context);

                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }

                }

                // Mirrors liked but subtracts one. For example, "6 " becomes 5 and is shown as "5
                // ".
                @Override
                public void unLiked(LikeButton likeButton) {
                    DataObjectHolder.regKey = new SessionManager(_context).getNPRegistrationNo();
                    String data = holder.likecount.getText().toString();
                    String test[] = data.split(" ");
                    int number = Integer.parseInt(test[0]);
                    number = number - 1;

                    holder.likecount.setText(number + " ");
                    RServerHandler rServerHandler = new RServerHandler();
                    try {
                        JSONObject jsonParam = new JSONObject();
                        try {
                            jsonParam.put("userId", DataObjectHolder.regKey);
                            jsonParam.put("postId", finalPostId);
                            jsonParam.put("imei", String.valueOf(Constant.CONS_KEY));
                        } catch (Exception e) {
                        }

                        JSONObject headerParam = new JSONObject();
                        String ContentType = _context.getString(R.string.k_WS_ContentTypeForm);
                        String methodType = _context.getString(R.string.k_WS_MethodTypePOST);
                        // Sends the same URL and the same three fields as liked, so nothing in the
                        // request body tells a like from an unlike.
                        rServerHandler.callService(
                                Constant.BASE_URL + (_context.getString(R.string.setLikePost)),
                                ContentType, jsonParam.toString(), methodType, "", headerParam,
                                null, new RServerHandler.OnPostExecuteListener() {
                                    @Override
                                    public void onPostExecute(String result) {
                                        try {
                                            if (!result.equals("timeout")) {
                                                // strip a UTF-8 byte order mark read as Latin-1
                                                result = result.replace("ï»¿", "");
                                                JSONObject responseObject = new JSONObject(result);

                                                boolean status = responseObject.getBoolean("status");
                                                if (status) {
                                                    JSONObject likesCountObj = (JSONObject) responseObject.get("likes_count");
                                                    boolean isLiked = Boolean.parseBoolean(likesCountObj.getString("isLiked"));
                                                    Integer like_count = likesCountObj.getInt("like_count");
                                                    System.out.println("set like post api like count " + like_count);
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }, _context);

                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }

                }
            });

        } catch (Exception e) {
            // Catches anything thrown while binding, so one bad item does not stop the list from
            // drawing, though its row may be only partly filled.
            e.printStackTrace();
        }


    }

    /**
     * Builds and sends the same setLikePost request as the like handlers, using the given key and
     * post id. It changes no view and only logs the returned count.
     */
    public void setLikePost(String regKeyValue, String postId) {
        RServerHandler rServerHandler = new RServerHandler();
        try {
            JSONObject jsonParam = new JSONObject();
            try {
                jsonParam.put("userId", regKeyValue);
                jsonParam.put("postId", postId);
                jsonParam.put("imei", String.valueOf(Constant.CONS_KEY));
            } catch (Exception e) {
            }

            JSONObject headerParam = new JSONObject();
            String ContentType = _context.getString(R.string.k_WS_ContentTypeForm);
            String methodType = _context.getString(R.string.k_WS_MethodTypePOST);
            rServerHandler.callService(
                    Constant.BASE_URL + (_context.getString(R.string.setLikePost)),
                    ContentType, jsonParam.toString(), methodType, "", headerParam,
                    null, new RServerHandler.OnPostExecuteListener() {
                        @Override
                        public void onPostExecute(String result) {
                            try {
                                if (!result.equals("timeout")) {
                                    // strip a UTF-8 byte order mark read as Latin-1
                                    result = result.replace("ï»¿", "");
                                    JSONObject responseObject = new JSONObject(result);

                                    boolean status = responseObject.getBoolean("status");
                                    if (status) {
                                        JSONObject likesCountObj = (JSONObject) responseObject.get("likes_count");
                                        boolean isLiked = Boolean.parseBoolean(likesCountObj.getString("isLiked"));
                                        Integer like_count = likesCountObj.getInt("like_count");
                                        System.out.println("set like post api like count " + like_count);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, _context);

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes whenever items before it are added or
        // removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so the RecyclerView reuses a recycled holder only
        // for the same position. A row's leftover visibility changes, such as a shown image or
        // link icon, therefore never appear on a different post.
        return position;
    }


    @Override
    public int getItemCount() {
        // Read from the list on each call, so it always matches the list's current size.
        return getAllPostResponseDataList.size();
    }


    public interface MyClickListener {
        public void onItemClick(int position, View v);
    }

    /**
     * Replaces customList with a CommentAdapter built from the discountList response. The next
     * popup shows that adapter unless a comment fetch replaces it first.
     */
    public void initviews() {

        DataSourceWrapper dataSourceWrapper = new DataSourceWrapper();
        dataSourceWrapper.discountList(_context, new DataSourceWrapper.WebServiceListener() {
            @Override
            public void onResult(JSONObject object, int statusCode, String message) {

                customList = new CommentAdapter(_context, object);
            }

            @Override
            public void onResult(String object, int statusCode, String message) {

            }
        });

    }

    /**
     * Builds a new popup on each call. customList must already be set, because setSimpleList reads
     * it. The send and refresh paths dismiss the current popup and call this again to show fresh
     * comments.
     */
    public void onShowPopup(View v, final String postId, final String post_title_string, final DataObjectHolder holder) {
        LayoutInflater inflater = (LayoutInflater) _context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View popupView = inflater.inflate(R.layout.fb_popup_layout, null);
        ListView commentsListView = popupView.findViewById(R.id.commentsListView);

        // Display size in pixels, taken from the activity's default display.
        Display display = _context.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        mDeviceHeight = size.y;
        // Fills the list before the popup is shown and scrolls it to the last comment.
        setSimpleList(commentsListView);
        // The popup is full width and as tall as its content. Passing true makes it focusable so
        // the comment box can take input.
        popWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);

        popWindow.setBackgroundDrawable(_context.getResources().getDrawable(R.drawable.fb_popup_bg));
        // Lets the keyboard resize the popup instead of covering the comment box.
        popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popWindow.setFocusable(true);
        final EditText comentedittext = popupView.findViewById(R.id.addcomentedittext);
        final ImageView sendButton = popupView.findViewById(R.id.sendcomment);

        TextView post_title = popupView.findViewById(R.id.postTitle);
        // Concatenating with "" turns a null title into the text "null".
        post_title.setText(""+post_title_string);

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After trim, a box of only spaces becomes empty and takes the else branch, which
                // shows comment_fail without sending a request.
                String comment = comentedittext.getText().toString().trim();
                System.out.println("Send button is got clicked from POP UP VIEW " + comment);
                if (!comment.equals("") && !comment.equals(null) && !comment.equals(" ")) {
                    DataObjectHolder.regKey = new SessionManager(_context).getNPRegistrationNo();
                    // The request sends the text as typed, untrimmed, not the trimmed copy checked
                    // above.
                    String commentText = comentedittext.getText().toString();
                    DataSourceWrapper dataSourceWrapper = new DataSourceWrapper();
                    dataSourceWrapper.addComment(postId, DataObjectHolder.regKey, commentText, _context, new DataSourceWrapper.WebServiceListener() {
                        @Override
                        public void onResult(JSONObject object, int statusCode, String message) {
                            try {
                                if (object.getBoolean("status")) {
                                    comentedittext.setText("");
                                    DataSourceWrapper data = new DataSourceWrapper();
                                    // After a successful post, refetches the comments so the new
                                    // one appears.
                                    data.getPostComments(postId, "0", _context, new DataSourceWrapper.WebServiceListener() {
                                        @Override
                                        public void onResult(JSONObject object, int statusCode, String message) {
                                            // Dismisses the current popup before the new adapter
                                            // is stored and a new popup opens. v here is the send
                                            // button's click view, which becomes the new popup's
                                            // anchor.
                                            popWindow.dismiss();
                                            customList = new CommentAdapter(_context, object);
                                            onShowPopup(v, postId, post_title_string, holder);

                                            try {

                                                // The row's comment count becomes the length of
                                                // post_details.comments, shown without a trailing
                                                // space. For example, three comments give "3".
                                                JSONObject object1 = object.getJSONObject("post_details");
                                                JSONArray comments = object1.getJSONArray("comments");
                                                holder.commentcount.setText(String.valueOf(comments.length()));
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }

                                        }

                                        @Override
                                        public void onResult(String object, int statusCode, String message) {

                                        }
                                    });
                                    // Shown as soon as addComment reports success, before the
                                    // refetch returns.
                                    Toast.makeText(_context, comment_success, Toast.LENGTH_SHORT).show();

                                } else {
                                    Toast.makeText(_context, comment_fail, Toast.LENGTH_SHORT).show();
                                }

                            } catch (Exception e) {
                            }
                        }

                        @Override
                        public void onResult(String object, int statusCode, String message) {

                        }
                    });


                } else {

                    Toast.makeText(_context, comment_fail, Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Pull to refresh reloads the comments and replaces the popup with a new one.
        final SwipeRefreshLayout mySwipeRefreshLayout = popupView.findViewById(R.id.mySwipeRefreshLayout);
        mySwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        DataSourceWrapper data = new DataSourceWrapper();
                        data.getPostComments(postId, "0", _context, new DataSourceWrapper.WebServiceListener() {
                            @Override
                            public void onResult(JSONObject object, int statusCode, String message) {
                                // onRefresh has no view of its own, so the anchor is onShowPopup's
                                // original v. The spinner is stopped on the old layout after the
                                // new popup opens.
                                popWindow.dismiss();
                                customList = new CommentAdapter(_context, object);
                                onShowPopup(v, postId, post_title_string, holder);
                                mySwipeRefreshLayout.setRefreshing(false);
                            }

                            @Override
                            public void onResult(String object, int statusCode, String message) {

                            }
                        });
                    }
                }
        );
        // v only supplies the window token. The popup is placed at the top of the window and
        // shifted up by 400 pixels.
        popWindow.showAtLocation(v, Gravity.TOP, 0, -400);

    }

    /**
     * Reads customList. If it is null, getAdapter() returns null and getCount throws. With n
     * comments, item n-1 is selected, so five comments select index 4 and an empty list gives -1.
     */
    void setSimpleList(ListView commentsListView) {
        commentsListView.setAdapter(customList);
        commentsListView.setSelection(commentsListView.getAdapter().getCount() - 1);
    }

}
