/*
 * Shows candidates as rows with a photo loaded by Picasso and a name. The constructor copies the
 * given list, so later changes to the caller's list do not affect the rows. Each getView inflates
 * or reuses a row, gets a ViewHolder for its child views and binds the candidate at that position.
 */
package com.elbenia.nigerianelections.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elbenia.nigerianelections.R;
import com.squareup.picasso.Picasso;

import election.CandidateModelDb;

import java.util.ArrayList;

public class OtherCandidatesAdapter extends BaseAdapter {
    private ArrayList<CandidateModelDb> mCandidatesList;
    private Context mContext;
    private LayoutInflater mLayoutInflater;

    public OtherCandidatesAdapter(Context context, ArrayList<CandidateModelDb> candidatesList) {
        mContext = context;

        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Sized to the source list before copying, so addAll needs no further growth of the
        // backing array.
        mCandidatesList = new ArrayList<CandidateModelDb>(candidatesList.size());
        mCandidatesList.addAll(candidatesList);
    }

    @Override
    public int getCount() {
        return mCandidatesList.size();
    }

    @Override
    public Object getItem(int position) {
        return mCandidatesList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder {
        ImageView candidatePhoto;
        TextView candidateName;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        if (view == null) {
            view = mLayoutInflater.inflate(R.layout.candidate_layout, null);
        }

        // A holder is taken from the view's tag when one is there; otherwise a new one is built
        // from the row's child views.
        ViewHolder holder = (ViewHolder) view.getTag();

        if (holder == null) {
            holder = new ViewHolder();
            holder.candidateName = (TextView) view.findViewById(R.id.candidate_name);
            holder.candidatePhoto = (ImageView) view.findViewById(R.id.candidate_photo);
        }

        CandidateModelDb candidate = (CandidateModelDb) getItem(position);
        // The dummy drawable is shown while the photo loads and when loading fails, for example
        // for an unreachable photo URL.
        Picasso.with(mContext)
                .load(candidate.getPhotoUrl())
                .placeholder(R.drawable.dummy)
                .error(R.drawable.dummy)
                .into(holder.candidatePhoto);
        holder.candidateName.setText(candidate.getName());

        return view;
    }
}
