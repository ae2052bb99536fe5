/*
 * Callbacks through which a loader reports the start and end of loading, and connection or parse
 * failures, to the screen that shows its data.
 */
package com.elbenia.nigerianelections.ui;

public interface ILoadingState {
	enum InternetErrorState{
	    INTERNET_CONNECTION_ERROR,
        PARCE_ERROR,
        UNKNOWN
    }
	void startProgress();
	void stopProgress();

	void internetConnectionError(InternetErrorState errorState);
}
