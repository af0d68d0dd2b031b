// Stand-in for OkGo's Response: what a finished call hands its callback.
package com.lzy.okgo.model;

/**
 * Holds only the body, unlike OkGo's Response, which also carries the code and exception.
 */
public class Response<T> {

    private final T body;

    public Response(T body) {
        this.body = body;
    }

    public T body() {
        return body;
    }
}
