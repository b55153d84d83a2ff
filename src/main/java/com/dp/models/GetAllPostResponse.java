/*
 * Holds a JSON reply that Gson fills through the SerializedName keys: a status flag, the echoed
 * request object, a response text and a list of posts.
 */
package com.dp.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetAllPostResponse {

    /**
     * Boxed Boolean, so a missing "status" key leaves it null rather than false.
     */
    @SerializedName("status")
    @Expose
    private Boolean status;
    @SerializedName("request")
    @Expose
    private PostRequestData request;
    @SerializedName("response")
    @Expose
    private String response;
    /**
     * Stays null, not empty, when the reply has no "posts" key, so callers must check it before
     * iterating.
     */
    @SerializedName("posts")
    @Expose
    private List<GetAllPostResponseData> posts = null;

    public Boolean getStatus() {
        return status;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }

    public PostRequestData getRequest() {
        return request;
    }

    public void setRequest(PostRequestData request) {
        this.request = request;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public List<GetAllPostResponseData> getPosts() {
        return posts;
    }

    public void setPosts(List<GetAllPostResponseData> posts) {
        this.posts = posts;
    }

}
