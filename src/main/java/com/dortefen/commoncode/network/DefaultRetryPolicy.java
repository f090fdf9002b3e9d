package com.dortefen.commoncode.network;

/**
 * Timeout and retries of one request. Each retry grows the timeout by timeout * backoffMultiplier,
 * so 20 s with multiplier 1 becomes 40 s.
 */
public class DefaultRetryPolicy {

	private int mCurrentTimeoutMs;

	private int mCurrentRetryCount;

	private final int mMaxNumRetries;

	private final float mBackoffMultiplier;

	public DefaultRetryPolicy(int initialTimeoutMs, int maxNumRetries,
			float backoffMultiplier) {
		mCurrentTimeoutMs = initialTimeoutMs;
		mMaxNumRetries = maxNumRetries;
		mBackoffMultiplier = backoffMultiplier;
	}

	public int getCurrentTimeout() {
		return mCurrentTimeoutMs;
	}

	/** Prepares the next attempt, or rethrows error once the retries are used up. */
	public void retry(VolleyError error) throws VolleyError {
		mCurrentRetryCount++;
		mCurrentTimeoutMs += (int) (mCurrentTimeoutMs * mBackoffMultiplier);
		if (mCurrentRetryCount > mMaxNumRetries) {
			throw error;
		}
	}
}
