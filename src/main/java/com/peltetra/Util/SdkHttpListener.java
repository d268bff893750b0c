/*
 * In UserWrapper.getAccessToken, exactly one of these two runs per request, on the main thread.
 */
package com.peltetra.Util;

/**
 * Answer of an SDK server request: the reply body, or an error when the server could not be
 * reached.
 */
public interface SdkHttpListener
{
	void onResponse(String response);

	void onError();
}
