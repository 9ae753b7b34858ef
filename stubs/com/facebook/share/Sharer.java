package com.facebook.share;

// Stand-in for Facebook's sharer: the result of a finished share.
public interface Sharer {
    class Result {
        private final String postId;

        public Result(String postId) {
            this.postId = postId;
        }

        // Id of the new post, null when the share screen did not return one.
        public String getPostId() {
            return postId;
        }
    }
}
