/*
 * Collects the sign-in fields through a builder and serializes the request with Gson into UTF-8
 * JSON bytes for sending.
 */
package com.yzb.msg.bo;

import com.google.gson.Gson;

import java.nio.charset.Charset;

/**
 * Sign-in message of the IM long link. Its wire form is the JSON text of the request, UTF-8.
 */
public final class AuthMessage {

    private AuthMessage() {
    }

    public static final class AuthRequest {
        /**
         * Strings default to empty and memberId to 0, so unset fields still appear in the JSON;
         * Gson by default leaves out a field set to null.
         */
        private String did = "";
        private String scid = "";
        private long memberId;
        private String token = "";
        private boolean isAnchor;

        public static Builder newBuilder() {
            return new Builder();
        }

        public String getDid() {
            return did;
        }

        public String getScid() {
            return scid;
        }

        public long getMemberId() {
            return memberId;
        }

        public String getToken() {
            return token;
        }

        public boolean getIsAnchor() {
            return isAnchor;
        }

        public byte[] toByteArray() {
            // Gson writes the private fields under their field names (did, scid, memberId, token,
            // isAnchor); a new Gson is made on each call.
            return new Gson().toJson(this).getBytes(Charset.forName("UTF-8"));
        }

        @Override
        public String toString() {
            // The token is left out of this text.
            return "AuthRequest{did=" + did + ", scid=" + scid + ", memberId=" + memberId + ", isAnchor=" + isAnchor + "}";
        }

        public static final class Builder {
            /**
             * The builder fills one instance and build returns that same object. Setters called
             * after build therefore change the request already returned, and calling build twice
             * gives one shared object.
             */
            private final AuthRequest request = new AuthRequest();

            public Builder setDid(String did) {
                request.did = did;
                return this;
            }

            public Builder setScid(String scid) {
                request.scid = scid;
                return this;
            }

            public Builder setMemberId(long memberId) {
                request.memberId = memberId;
                return this;
            }

            public Builder setToken(String token) {
                request.token = token;
                return this;
            }

            public Builder setIsAnchor(boolean isAnchor) {
                request.isAnchor = isAnchor;
                return this;
            }

            public AuthRequest build() {
                return request;
            }
        }
    }
}
