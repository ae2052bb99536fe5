/*
 * Static helpers that save, delete and query NewsModelDb entries through the DAO from the
 * application's greenDAO session. Saving uses insertOrReplace, so an item whose key already exists
 * overwrites the stored row. The paged queries return the newest items first and raise their limit
 * with the page count instead of using an offset, so each call returns every page up to the one
 * asked for.
 */
package com.elbenia.nigerianelections.db;

import android.content.Context;

import com.elbenia.nigerianelections.ElectionApplication;
import com.elbenia.nigerianelections.utils.Constants;

import election.NewsModelDb;
import election.NewsModelDbDao;

import java.util.List;

public class NewsRepository {

    public static void insertOrUpdate(Context context, List<NewsModelDb> newsList){
        for (NewsModelDb newsModelDb : newsList) {
            insertOrUpdate(context, newsModelDb);
        }
    }

    public static void insertOrUpdate(Context context, NewsModelDb news){
        getNewsDao(context).insertOrReplace(news);
    }

    public static void clearNews(Context context) {
        getNewsDao(context).deleteAll();
    }

    public static void deleteNewsWithIdInDb(Context context, long id) {
        getNewsDao(context).delete(getNewsForIdInDb(context, id));
    }

    public static NewsModelDb getNewsForIdInDb(Context context, long id) {
        // An id of -1 means no item and yields null without touching the database.
        return id == -1 ? null : getNewsDao(context).load(id);
    }

    public static List<NewsModelDb> getAllNews(Context context) {
        return getNewsDao(context).loadAll();
    }

    /**
     * Newest first, limited to pages times LIMIT_POSTS_PER_PAGE rows; asking for 2 pages returns
     * the first two pages together in one list.
     */
    public static List<NewsModelDb> getLastNews(Context context, int pages){
        return getNewsDao(context).queryBuilder()
                .orderDesc(NewsModelDbDao.Properties.Date)
                .limit(pages * Constants.LIMIT_POSTS_PER_PAGE)
                .build().list();
    }

    public static List<NewsModelDb> getLastNewsByTag(Context context, int tagId, int pages){
        // A tagId of -1 returns null rather than a list; otherwise the same paging as getLastNews
        // applies, restricted to rows with this tag.
        return tagId == -1? null:getNewsDao(context).queryBuilder()
                .orderDesc(NewsModelDbDao.Properties.Date)
                .limit(pages * Constants.LIMIT_POSTS_PER_PAGE)
                .where(NewsModelDbDao.Properties.TagId.eq(tagId))
                .build().list();
    }


    private static NewsModelDbDao getNewsDao(Context context) {
        return ((ElectionApplication) context.getApplicationContext()).getDaoSession().getNewsModelDbDao();
    }

}
