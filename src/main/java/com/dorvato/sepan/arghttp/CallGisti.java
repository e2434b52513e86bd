/*
 * Single-method callback: agahi receives an ArgHttp object and a source string.
 */
package com.dorvato.sepan.arghttp;

public interface CallGisti {
    void agahi(ArgHttp argHttp, String source);
}
