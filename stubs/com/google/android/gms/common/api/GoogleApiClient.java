package com.google.android.gms.common.api;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Play Games' client; no sign-in service or game server is rebuilt. With no server to
 * reach, connect() connects at once. It keeps what Games reported through it.
 */
public class GoogleApiClient {
	private boolean connected;
	public final Map<String, Long> scores = new HashMap<>();
	public final Map<String, Integer> steps = new HashMap<>();

	public void connect() {
		connected = true;
	}

	public void disconnect() {
		connected = false;
	}

	public boolean isConnected() {
		return connected;
	}

	public static final class Builder {
		public Builder(Context context) {
		}

		/**
		 * The API is ignored here; the library's builder adds it to the client it builds.
		 */
		public Builder addApi(Object api) {
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient();
		}
	}
}
