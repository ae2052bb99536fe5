/*
 * Single-method callback that receives the clicked View when a candidate is clicked.
 */
package com.elbenia.nigerianelections.ui;

import android.view.View;

public interface OnCandidateClickListener {
	public void onClick(View v);
}
