/*
 * Wraps one xUtils DbManager for the database "gzrbdb" behind a lazily created static instance
 * that every caller reaches through getDBTools. The data methods save, query and delete rows of
 * User, Columnitem, Advertisement, NewsList and User.UserList. Each one catches its own exceptions
 * and prints the trace; those that return a value then fall back to false, null or an empty list
 * instead of throwing. Login state is just whether a User row exists, and GetUser reads the first
 * one. Column lists are split by isSubscription, and cached news rows by sectionname.
 */
package com.dorrolor.gzrb.db;

import android.content.Context;

import com.dorrolor.gzrb.bean.Advertisement;
import com.dorrolor.gzrb.bean.Columnitem;
import com.dorrolor.gzrb.bean.NewsList;
import com.dorrolor.gzrb.bean.User;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.SqlInfo;
import org.xutils.x;

public class DBTools {

    /**
     * Holds the single instance; getDBTools creates it on the first call and returns it
     * afterwards.
     */
    public static DBTools DBTools;

    DbManager dbTools;
    Context context;

    /**
     * The context argument doesn't change the result: the constructor ignores it, and after the
     * first call the same instance comes back for any context.
     */
    public static DBTools getDBTools(Context context) {
        if (DBTools == null) {
            DBTools = new DBTools(context);
        }
        return DBTools;
    }

    /**
     * Version 16 with an upgrade listener whose onUpgrade has no statements, so no migration code
     * of this class runs on a version change.
     */
    public DbManager.DaoConfig daoConfig = new DbManager.DaoConfig()
            .setDbName("gzrbdb")
            .setDbVersion(16)
            .setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                @Override
                public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
                }
            });
    private DBTools(Context context) {
        dbTools = x.getDb(daoConfig);

    }

    public void save(Object entity) {
        try {
            dbTools.save(entity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void saveOrUpdate(Object entity) {
        try {
            dbTools.saveOrUpdate(entity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True when the User table has at least one row; an exception during the query gives false,
     * the same answer as logged out.
     */
    public boolean isLogin() {
        try {
            List<User> mlist = dbTools.findAll(User.class);
            if(mlist==null||dbTools.findAll(User.class).size()==0){
                return false;
            }else{
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    // true when the table has no rows
    public boolean isColumnitem() {
        try {
            List<Columnitem> mlist = dbTools.findAll(Columnitem.class);
            if(mlist==null||dbTools.findAll(Columnitem.class).size()==0){
                return true;
            }else{
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A failed query falls through to false, the same answer as a non-empty table.
        return false;
    }

    /**
     * Returns the first User row, or null when the query throws; callers check isLogin before
     * calling getId on it.
     */
    public User GetUser() {
        User user = null;
        try {
            user = dbTools.findFirst(User.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return user;
    }

    /**
     * Deletes every row of the given entity type but keeps its table.
     */
    public  void del(Class<?> entityType){
        try {
            dbTools.delete(entityType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Removes all User rows and then drops the table; afterwards isLogin finds no rows and reports
     * logged out.
     */
    public void delUser() {
        try {
            dbTools.delete(User.class);
            dbTools.dropTable(User.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    // true when the table has no rows
    public boolean isAdvertisementEntity() {
        try {
            List<Advertisement> mlist = dbTools.findAll(Advertisement.class);
            if(mlist==null||dbTools.findAll(Advertisement.class).size()==0){
                return true;
            }else{
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // As in isColumnitem, a failed query gives false, the same as a non-empty table.
        return false;
    }
    /**
     * Clears and drops the Advertisement table.
     */
    public void delAdvertisement() {
        try {
            dbTools.delete(Advertisement.class);
            dbTools.dropTable(Advertisement.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Returns null, not an empty list, when the query throws.
     */
    public <T> List<T>  findAll(Class<T> entityType){
        try {
           return dbTools.findAll(entityType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Empties the Columnitem table but keeps it; dropColumnitem removes the table itself.
     */
    public void delColumnitem() {
        try {
            dbTools.delete(Columnitem.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void dropColumnitem() {
        try {
            dbTools.dropTable(Columnitem.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void dropUer() {
        try {
            dbTools.dropTable(User.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Rows whose isSubscription is "1"; findUnColumnitemAll returns the "0" rows and findColumnAll
     * returns all of them, and each gives null on failure.
     */
    public List<Columnitem> findColumnitemAll() {
        try {

            return dbTools.selector(Columnitem.class).where("isSubscription", "=", "1").findAll();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
    public List<Columnitem> findColumnAll() {
        try {

            return dbTools.findAll(Columnitem.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }


    public List<Columnitem> findUnColumnitemAll() {
        try {

            return dbTools.selector(Columnitem.class).where("isSubscription", "=", "0").findAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Rows of one sectionname, ordered by id descending. Any failure, including a null result that
     * makes addAll throw, leaves the returned list empty.
     */
    public List<NewsList> findNewsList(String sectionname) {
        List<NewsList> mlist = new ArrayList<>();
        try {
            mlist.addAll(dbTools.selector(NewsList.class).where("sectionname", "=", sectionname).orderBy("id" ,true).findAll());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return mlist;
    }
    /** Deletes the cached rows of one column; the name is a bound parameter. */
    public void delNewsList(String sectionname) {
        try {
            SqlInfo sql = new SqlInfo("DELETE FROM NewsList_db WHERE sectionname = ?");
            sql.addBindArg(new KeyValue("sectionname", sectionname));
            dbTools.executeUpdateDelete(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Same query as findNewsList(sectionname), with the section name fixed to "头条1".
     */
    public List<NewsList> findNewsList() {
        List<NewsList> mlist = new ArrayList<>();
        try {
            mlist.addAll(dbTools.selector(NewsList.class).where("sectionname", "=", "头条1").orderBy("id" ,true).findAll());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mlist;
    }
    /**
     * User.UserList rows whose pantform is "webchat"; returns an empty list on failure.
     */
    public List<User.UserList> findUserList() {
        List<User.UserList> mlist = new ArrayList<>();
        try {
            mlist.addAll(dbTools.selector(User.UserList.class).where("pantform", "=", "webchat").findAll());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mlist;
    }

}
