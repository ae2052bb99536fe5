/*
 * Backs a single-choice candidate list for casting a vote, where each row shows a candidate name
 * and a radio button. The chosen row is tracked in mSelectedPosition rather than read back from
 * the radio buttons. getView stamps each radio button with its row position, so both the row
 * listener and the button listener read that tag, update the selection and call
 * notifyDataSetChanged to redraw every row's checked state and name colour. The registered
 * OnCandidateClickListener is called only on the first pick, while the selection is still -1.
 * getSelectedCandidate turns the stored position back into a candidate.
 */
package com.elbenia.nigerianelections.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.elbenia.nigerianelections.R;
import com.elbenia.nigerianelections.ui.OnCandidateClickListener;

import election.CandidateModelDb;

import java.util.ArrayList;
import java.util.List;

public class MakeVoteCandidatesAdapter extends BaseAdapter {
    private Activity mActivity;
    /**
     * -1 means no candidate chosen yet; any other value is a row index into mCandidatesList.
     */
    private int mSelectedPosition = -1;
    private OnCandidateClickListener mCandidateClickListener;

    public MakeVoteCandidatesAdapter(Activity context) {
        mActivity = context;
    }

    private List<CandidateModelDb> mCandidatesList = new ArrayList<CandidateModelDb>();

    /**
     * Copies the given list, so later changes to the caller's list don't alter the rows; it does
     * not call notifyDataSetChanged or reset mSelectedPosition.
     */
    public void setCandidatesList(List<CandidateModelDb> list) {
        mCandidatesList.clear();
        mCandidatesList.addAll(list);
    }

    @Override
    public int getCount() {
        return mCandidatesList.size();
    }

    @Override
    public Object getItem(int position) {
        // A negative position, such as the -1 no-selection value, yields null instead of an index
        // error.
        return position >= 0 ? mCandidatesList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Shared by every row; the row's tag is its ViewHolder, whose radio button tag holds the row
     * position written in getView.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Only the change from no selection to a first selection notifies the callback; later
            // changes of choice do not.
            if (mSelectedPosition == -1) {
                mCandidateClickListener.onClick(((ViewHolder) view.getTag()).radioButton);
            }

            mSelectedPosition = (int) ((ViewHolder) view.getTag()).radioButton.getTag();

            // Redraws all rows so the previously checked row is unchecked and turned back to
            // black.
            notifyDataSetChanged();
        }
    };

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = mActivity.getLayoutInflater();

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.make_vote_item, parent, false);
        }

        // Recycled rows already carry their ViewHolder as the tag, so the findViewById lookups run
        // once per inflated view.
        ViewHolder holder = (ViewHolder) convertView.getTag();

        if (holder == null) {
            holder = new ViewHolder();
            holder.radioButton = (RadioButton) convertView.findViewById(R.id.candidate_radio_button);
            holder.candidateName = (TextView) convertView.findViewById(R.id.candidate_name);
            convertView.setTag(holder);
        }

        CandidateModelDb candidate = mCandidatesList.get(position);

        holder.candidateName.setText(candidate.getName());
        holder.candidateName.setTextColor(position == mSelectedPosition
                ? mActivity.getResources().getColor(R.color.candidate_selected_color)
                : Color.BLACK);
        // Checked state is set from mSelectedPosition on every bind, so a recycled view never
        // keeps another row's check.
        holder.radioButton.setChecked(position == mSelectedPosition);
        // Both click listeners read this tag to learn which row was tapped; it is rewritten on
        // each bind because the view may now show a different row.
        holder.radioButton.setTag(position);
        // Tapping the radio button itself changes the selection; like a row tap, the first pick
        // calls the candidate callback.
        holder.radioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mSelectedPosition == -1){
                    mCandidateClickListener.onClick(v);
                }

                mSelectedPosition = (int) v.getTag();
                notifyDataSetChanged();
            }
        });
        convertView.setOnClickListener(clickListener);

        return convertView;
    }

    static class ViewHolder {
        RadioButton radioButton;
        TextView candidateName;
    }

    /**
     * Sets the selection without redrawing; the caller must refresh the list for the change to
     * show.
     */
    public void setCheckedPosition(int checkedPosition) {
        mSelectedPosition = checkedPosition;
    }

    public int getCheckedPosition() {
        return mSelectedPosition;
    }

    public void unregisterCallback() {
        mCandidateClickListener = null;
    }

    public void registerCallBack(OnCandidateClickListener callBack) {
        mCandidateClickListener = callBack;
    }

    /**
     * Returns null while nothing is selected, because getItem maps -1 to null.
     */
    public CandidateModelDb getSelectedCandidate() {
        return (CandidateModelDb) getItem(mSelectedPosition);
    }
}
