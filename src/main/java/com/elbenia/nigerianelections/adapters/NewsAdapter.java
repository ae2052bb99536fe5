/*
 * Binds news items to rows showing an image, an HTML-formatted title, a relative date and a view
 * count. The adapter keeps the list reference it was given rather than copying it, so changes the
 * caller makes to that list show up after notifyDataSetChanged. getView reuses a ViewHolder stored
 * in each row's tag, then loads the image asynchronously with Picasso.
 */
package com.elbenia.nigerianelections.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elbenia.nigerianelections.R;
import com.ocpsoft.pretty.time.PrettyTime;
import com.squareup.picasso.Picasso;

import election.NewsModelDb;

import java.util.List;

public class NewsAdapter extends BaseAdapter {
    private List<NewsModelDb> mNewsList;
    private Context mContext;
    private LayoutInflater mLayoutInflater;

    public NewsAdapter(Context context, List<NewsModelDb> newsList) {
        mContext = context;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mNewsList = newsList;
    }

    @Override
    public int getCount() {
        return mNewsList.size();
    }

    @Override
    public Object getItem(int position) {
        return mNewsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder {
        ImageView newsImage;
        TextView newsTitle;
        TextView newsDate;
        TextView newsViews;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = mLayoutInflater.inflate(R.layout.news_item, null);
        }

        // The holder is cached in the view's tag on first use, so later binds of the same view
        // skip the findViewById lookups.
        ViewHolder holder = (ViewHolder) view.getTag();

        if (holder == null) {
            holder = new ViewHolder();
            holder.newsImage = (ImageView) view.findViewById(R.id.news_item_image);
            holder.newsTitle = (TextView) view.findViewById(R.id.news_item_title);
            holder.newsDate = (TextView) view.findViewById(R.id.news_item_date);
            holder.newsViews = (TextView) view.findViewById(R.id.news_item_views_count);

            view.setTag(holder);
        }

        NewsModelDb news = (NewsModelDb) getItem(position);

        // Picasso ties the request to the ImageView, so a pending load from the row's earlier item
        // is replaced; the dummy drawable shows while loading and on failure.
        Picasso.with(mContext)
                .load(news.getImg())
                .placeholder(R.drawable.dummy)
                .error(R.drawable.dummy)
                .into(holder.newsImage);

        // Titles may contain HTML markup or entities, which fromHtml renders as styled text.
        holder.newsTitle.setText(Html.fromHtml(news.getTitle()));

        // PrettyTime formats the date relative to now, so a date three hours ago shows as a phrase
        // such as "3 hours ago".
        holder.newsDate.setText(new PrettyTime().format(news.getDate()));

        // The count is turned into a string first; passing the int directly would make setText
        // treat it as a string resource id.
        holder.newsViews.setText(Integer.toString(news.getViews()));

        return view;
    }
}
