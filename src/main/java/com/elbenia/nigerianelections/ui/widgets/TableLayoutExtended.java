/*
 * Lays out an adapter's item views two per inflated table row and makes each cell open
 * SpecificCandidateActivity for its candidate. setAdapter and notifyDataSetChanged both remove
 * every row and rebuild it from the adapter. onDestroy drops the adapter and clears the rows.
 */
package com.elbenia.nigerianelections.ui.widgets;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.elbenia.nigerianelections.R;
import com.elbenia.nigerianelections.ui.activities.SpecificCandidateActivity;

import election.CandidateModelDb;

public class TableLayoutExtended extends TableLayout {

    private BaseAdapter mAdapter;

    public TableLayoutExtended(Context context) {
        super(context);
    }

    public TableLayoutExtended(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(BaseAdapter adapter) {
        removeAllViews();
        this.mAdapter = adapter;

        createView();
    }

    /**
     * This needs setAdapter to have been called first, because createView reads mAdapter.
     */
    public void notifyDataSetChanged() {
        removeAllViews();
        createView();
    }

    private void createView() {
        // Steps by two, so a count of 5 gives rows for items 0, 2 and 4, and the last row holds
        // only item 4.
        for (int i = 0; i < mAdapter.getCount(); i = i + 2) {
            TableRow rowLayout = (TableRow) inflate(getContext(), R.layout.candidate_row, null);

            LinearLayout row1 = (LinearLayout) rowLayout.findViewById(R.id.row_1);
            LinearLayout row2 = (LinearLayout) rowLayout.findViewById(R.id.row_2);

            // This copy of i is captured by the click listeners.
            final int finalI = i;

            // A null convertView and parent are passed, so no views are reused across rebuilds.
            View view = mAdapter.getView(i, null, null);
            row1.addView(view);
            row1.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item is looked up from mAdapter when the click happens, not when the row
                    // is built.
                    openCandidatePage((CandidateModelDb) mAdapter.getItem(finalI));
                }
            });

            if (i + 1 < mAdapter.getCount()) {
                view = mAdapter.getView(i + 1, null, null);
                row2.addView(view);
                row2.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openCandidatePage((CandidateModelDb) mAdapter.getItem(finalI + 1));
                    }
                });
            } else {
                // An empty placeholder fills the second cell when the item count is odd.
                View nullView = new View(getContext());
                row2.addView(nullView);
            }

            addView(rowLayout);
        }
    }

    /**
     * Passes the candidate's votes key and tag id as extras under fixed keys.
     */
    private void openCandidatePage(CandidateModelDb candidate) {
        Intent openCandidatePage = new Intent(getContext(), SpecificCandidateActivity.class);
        openCandidatePage.putExtra("CANDIDATE_ID_EXTRA", candidate.getVotesKey());
        openCandidatePage.putExtra("TAG_ID_EXTRA", candidate.getTagId());
        getContext().startActivity(openCandidatePage);
    }

    /**
     * After this, createView cannot run until setAdapter supplies a new adapter.
     */
    public void onDestroy() {
        mAdapter = null;
        removeAllViews();
    }
}
