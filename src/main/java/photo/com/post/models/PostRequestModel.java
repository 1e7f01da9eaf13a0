/*
 * Identifies one post by its id, with an optional parent post id and a DELETE or PUSH request
 * type. Only the id is validated.
 */
package photo.com.post.models;

import android.text.TextUtils;

import photo.com.base.model.Request;

public class PostRequestModel implements Request {

    private String postId;
    private String parentPostId;

    public enum RequestType {
        DELETE,
        PUSH
    }

    private RequestType requestType;

    /**
     * Leaves postId null. No setter exists for it, so an instance built this way always fails
     * isValid.
     */
    public PostRequestModel() {
    }

    public PostRequestModel(String postId) {
        this.postId = postId;
    }

    @Override
    public boolean isValid() {
        // Only the id is checked; a null requestType or parentPostId still passes.
        return !TextUtils.isEmpty(postId);
    }

    public String getPostId() {
        return postId;
    }

    @Override
    public String toString() {
        // parentPostId is not included in this string.
        return "PostRequestModel{" +
                "requestType=" + requestType +
                ", postId='" + postId + '\'' +
                '}';
    }

    public String getParentPostId() {
        return parentPostId;
    }

    public void setParentPostId(String parentPostId) {
        this.parentPostId = parentPostId;
    }

    public void setRequestType(RequestType requestType) {
        this.requestType = requestType;
    }

    public RequestType getRequestType() {
        return requestType;
    }
}
