package com.zalletia.update;

/**
 * Told once an update has been applied.
 */
public interface CompletionListener {
	void onCompletion();
}
