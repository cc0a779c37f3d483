/*
 * Result pair for GreenTreeNetworkUtil: each request ends in exactly one of these calls.
 */
package util;

/**
 * 网络请求的回调，两个方法都在主线程中调用
 */
public interface RequestDataCallback {

    void onSuccess(String response);

    /**
     * @param error toString()以异常的类名开头，StringUtil.getExceptionCode据此提示
     */
    void onFailure(Throwable error);
}
