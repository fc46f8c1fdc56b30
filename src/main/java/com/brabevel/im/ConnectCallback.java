/*
 * Defines the result callback for an IM connection attempt, where a failure carries one ErrorCode
 * with a numeric code and a Chinese description.
 */
package com.brabevel.im;

public interface ConnectCallback {

    void onSuccess();
    /**
     * IM连接结果回调
     */
    void onError(ErrorCode errorCode);

    enum ErrorCode {

        /**
         * IMCenter.connect reports CLIENT_UNLOGIN when no user is logged in and TOKEN_GET_FAILED
         * when the token request fails.
         */
        UNKNOWN(-1, "未知错误"),
        CLIENT_UNLOGIN(-2, "客户端未登录"),
        TOKEN_GET_FAILED(0, "token 获取失败"),
        TOKEN_INCORRECT(1, "token 无效");

        private ErrorCode(int code, String description) {
            this.code = code;
            this.description = description;
        }

        private int code;
        private String description;

        public int getCode() {
            return code;
        }

        public String getDescription() {
            return description;
        }
    }
}
