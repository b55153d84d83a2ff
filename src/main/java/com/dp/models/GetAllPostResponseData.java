package com.dp.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One post of the wall, an element of the "posts" array. Values are kept as the server sent them;
 * WallAdapter does the checks and formatting.
 */
public class GetAllPostResponseData {

    /**
     * Integer, not int, so a missing "postId" stays null.
     */
    @SerializedName("postId")
    @Expose
    private Integer postId;
    @SerializedName("postTitle")
    @Expose
    private String postTitle;
    @SerializedName("postContent")
    @Expose
    private String postContent;
    /**
     * Path relative to Constant.BASE_URL. A JSON null or the text "null" means no image.
     */
    @SerializedName("image")
    @Expose
    private String image;
    @SerializedName("likeCount")
    @Expose
    private Integer likeCount;
    @SerializedName("commentCount")
    @Expose
    private Integer commentCount;
    /**
     * A String, not a Boolean: Gson turns a JSON true into the text "true", which is the only value
     * WallAdapter shows as liked.
     */
    @SerializedName("isLiked")
    @Expose
    private String isLiked;
    @SerializedName("facebookLink")
    @Expose
    private String facebookLink;
    @SerializedName("twitterLink")
    @Expose
    private String twitterLink;
    /**
     * Kept as text in the form yyyy-MM-dd'T'HH:mm:ss'Z', which WallAdapter parses.
     */
    @SerializedName("date")
    @Expose
    private String date;

    public Integer getPostId() {
        return postId;
    }

    public String getPostTitle() {
        return postTitle;
    }

    public String getPostContent() {
        return postContent;
    }

    public String getImage() {
        return image;
    }

    public Integer getLikeCount() {
        return likeCount;
    }

    public Integer getCommentCount() {
        return commentCount;
    }

    public String getIsLiked() {
        return isLiked;
    }

    public String getFacebookLink() {
        return facebookLink;
    }

    public String getTwitterLink() {
        return twitterLink;
    }

    public String getDate() {
        return date;
    }

}
