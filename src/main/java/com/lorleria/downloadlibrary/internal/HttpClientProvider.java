/*
 * Supplies the OkHttp client that download tasks use for their requests.
 */
package com.lorleria.downloadlibrary.internal;

import okhttp3.OkHttpClient;

public interface HttpClientProvider {
  public OkHttpClient getHttpClient();
}
