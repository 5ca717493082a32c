/*
 * Holds a three-level data tree with no behaviour: InterestEntity keeps status fields and one
 * ObjectBean, ObjectBean keeps int counters and two lists of ListBean, and each ListBean keeps
 * item details plus a list of NewsList values, with NewsListBean declared as a further nested
 * record type. Each accessor only reads or writes its own field, so nothing is checked, derived or
 * kept consistent across fields, and calls may come in any order. Every type implements
 * Serializable, so the tree can go through Java object serialization as long as the values stored
 * in its Object and List fields are serializable too.
 */
package com.dorrolor.gzrb.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 兴趣公号
 */
public class InterestEntity implements Serializable{

    /**
     * Primitive boolean, so it reads false until set; a never-filled object cannot be told apart
     * from one whose value was false, and the same holds for success.
     */
    private boolean breturn;
    private boolean success;
    /**
     * Typed Object, so any value is accepted; it is null until set, and a reader that wants text
     * must check the runtime type first or risk a ClassCastException on cast. RootEntity declares
     * errorinfo as String, so values do not pass between the two without conversion.
     */
    private Object errorinfo;
    /**
     * Defaults to 0 when never set, so 0 is ambiguous between a stored zero and no value.
     */
    private int ireturn;

    /**
     * The single payload; null until setObject runs, so callers must null-check before reaching
     * its counters or lists.
     */
    private ObjectBean object;

    /**
     * The is- prefix is the JavaBeans form for boolean getters, so bean tools map isBreturn and
     * isSuccess to the properties breturn and success.
     */
    public boolean isBreturn() {
        return breturn;
    }

    public void setBreturn(boolean breturn) {
        this.breturn = breturn;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public Object getErrorinfo() {
        return errorinfo;
    }

    public void setErrorinfo(Object errorinfo) {
        this.errorinfo = errorinfo;
    }

    public int getIreturn() {
        return ireturn;
    }

    public void setIreturn(int ireturn) {
        this.ireturn = ireturn;
    }

    public ObjectBean getObject() {
        return object;
    }

    /**
     * Stores the given reference without copying and accepts null; later changes to that
     * ObjectBean show through getObject.
     */
    public void setObject(ObjectBean object) {
        this.object = object;
    }

    /**
     * Static nested, so it can be created and serialized without an InterestEntity instance. Its
     * counters and lists are set independently: nothing recomputes iTotalPage from iTotalRecords
     * and iPageSize or keeps iCurrentPage within iTotalPage, so any consistency comes from whoever
     * fills them.
     */
    public static class ObjectBean implements Serializable {
        private String className;
        /**
         * Like the other three counters, a primitive int reading 0 until set, so a count of 0 and
         * a missing one look alike.
         */
        private int iTotalRecords;
        /**
         * Stored as given, including 0 or negative values; code that divides by it must guard
         * against zero itself.
         */
        private int iPageSize;
        private int iCurrentPage;
        private int iTotalPage;
        /**
         * Null until set and held by reference, so adding or removing through getList changes this
         * object's data directly.
         */
        private List<ListBean> list;

        /**
         * Reads extObject, which is declared below these accessors; declaration order does not
         * matter for access from methods.
         */
        public List<ListBean> getExtObject() {
            return extObject;
        }

        /**
         * Stores the given list reference as is; passing the same list to setList makes both
         * properties share one list, so a change through either getter shows in both.
         */
        public void setExtObject(List<ListBean> extObject) {
            this.extObject = extObject;
        }

        /**
         * A second list of the same ListBean type, kept apart from list; nothing here merges,
         * copies or compares the two.
         */
        private List<ListBean> extObject;


        /**
         * The getter capitalizes the i prefix; by the JavaBeans decapitalize rule a name whose
         * first two letters are uppercase stays as is, so bean tools see the property
         * ITotalRecords rather than the field name iTotalRecords, and the same applies to the
         * other three counters.
         */
        public int getITotalRecords() {
            return iTotalRecords;
        }

        public void setITotalRecords(int iTotalRecords) {
            this.iTotalRecords = iTotalRecords;
        }

        public int getIPageSize() {
            return iPageSize;
        }

        public void setIPageSize(int iPageSize) {
            this.iPageSize = iPageSize;
        }

        public int getICurrentPage() {
            return iCurrentPage;
        }

        public void setICurrentPage(int iCurrentPage) {
            this.iCurrentPage = iCurrentPage;
        }

        public int getITotalPage() {
            return iTotalPage;
        }

        public void setITotalPage(int iTotalPage) {
            this.iTotalPage = iTotalPage;
        }

        /**
         * A separate bean property stored in className; it neither calls nor overrides
         * Object.getClass, and holds only the string a caller set.
         */
        public String getClassName() {
            return className;
        }

        public void setClassName(String className) {
            this.className = className;
        }

        public List<ListBean> getList() {
            return list;
        }

        /**
         * Accepts null and stores it; getList then returns null rather than an empty list.
         */
        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * Static nested inside ObjectBean and reused as InterestEntity.ObjectBean.ListBean by
         * NewsListEntity, so renaming or retyping its fields changes that class's data too. Its
         * Object-typed fields (advertise, headimg, lastparsetime, newstype, openid, status,
         * voList, webchatcode) take any value and read null until set.
         */
        public static class ListBean implements Serializable {
            /**
             * Primitive long, so an unset value reads 0 rather than null; edittime behaves the
             * same way.
             */
            private long addtime;
            private Object advertise;
            private String detail;
            private String detailpic;
            private long edittime;
            private String ext_sharepic;
            private String ext_shareurl;
            private String ext_webchatshareurl;
            private Object headimg;
            /**
             * Primitive int, 0 until set, so 0 cannot serve as a sign that an id was assigned.
             */
            private int id;
            /**
             * Stored as int rather than boolean, so any integer is kept; this class gives no
             * meaning to particular values, and the same holds for issubscriped and showtype.
             */
            private int isrecommend;
            private int issubscriped;
            private Object lastparsetime;
            private String linkurl;
            private String logourl;
            private String name;
            /**
             * Its element type is NewsList, not the NewsListBean nested below; the two are
             * distinct types, so a NewsListBean cannot be placed in this list.
             */
            private List<NewsList> newsList;
            /**
             * Stored apart from newsList and never derived from its size, so the two can differ.
             */
            private int newscount;
            /**
             * newsid and webchatnewsid are separate ints; nothing links either to the ids of
             * entries in newsList.
             */
            private int newsid;
            private Object newstype;
            private Object openid;
            /**
             * Stored as given; this class never increments it or updates lastparsetime alongside
             * it, so each changes only when a caller sets it.
             */
            private int parsetimes;
            private String picurl;
            private int showtype;
            /**
             * A plain String with no use inside this class; it is stored and returned unchanged.
             */
            private String slock;
            private Object status;
            private String title;
            /**
             * Typed Object rather than a List, so any collection stored here loses its element
             * type and must be cast on read.
             */
            private Object voList;
            private int webchatnewsid;

            /**
             * Accessor names keep the field's underscore, so bean tools see the property
             * ext_webchatshareurl exactly as written; the same holds for ext_sharepic and
             * ext_shareurl.
             */
            public String getExt_webchatshareurl() {
                return ext_webchatshareurl;
            }

            public void setExt_webchatshareurl(String ext_webchatshareurl) {
                this.ext_webchatshareurl = ext_webchatshareurl;
            }

            public String getExt_sharepic() {
                return ext_sharepic;
            }

            public void setExt_sharepic(String ext_sharepic) {
                this.ext_sharepic = ext_sharepic;
            }

            public String getExt_shareurl() {
                return ext_shareurl;
            }

            public void setExt_shareurl(String ext_shareurl) {
                this.ext_shareurl = ext_shareurl;
            }

            public String getLinkurl() {
                return linkurl;
            }

            public void setLinkurl(String linkurl) {
                this.linkurl = linkurl;
            }

            public String getPicurl() {
                return picurl;
            }

            public void setPicurl(String picurl) {
                this.picurl = picurl;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            /**
             * Reads webchatcode, which is declared after this getter but is still initialised to
             * null with the other fields when the object is created.
             */
            public Object getWebchatcode() {
                return webchatcode;
            }

            public void setWebchatcode(Object webchatcode) {
                this.webchatcode = webchatcode;
            }

            private Object webchatcode;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public Object getOpenid() {
                return openid;
            }

            public void setOpenid(Object openid) {
                this.openid = openid;
            }

            public int getParsetimes() {
                return parsetimes;
            }

            public void setParsetimes(int parsetimes) {
                this.parsetimes = parsetimes;
            }

            public Object getLastparsetime() {
                return lastparsetime;
            }

            public void setLastparsetime(Object lastparsetime) {
                this.lastparsetime = lastparsetime;
            }

            public int getNewscount() {
                return newscount;
            }

            public void setNewscount(int newscount) {
                this.newscount = newscount;
            }

            public long getAddtime() {
                return addtime;
            }

            public void setAddtime(long addtime) {
                this.addtime = addtime;
            }

            public long getEdittime() {
                return edittime;
            }

            public void setEdittime(long edittime) {
                this.edittime = edittime;
            }

            public String getSlock() {
                return slock;
            }

            public void setSlock(String slock) {
                this.slock = slock;
            }

            public Object getStatus() {
                return status;
            }

            public void setStatus(Object status) {
                this.status = status;
            }

            public int getIsrecommend() {
                return isrecommend;
            }

            public void setIsrecommend(int isrecommend) {
                this.isrecommend = isrecommend;
            }

            public String getLogourl() {
                return logourl;
            }

            public void setLogourl(String logourl) {
                this.logourl = logourl;
            }

            public Object getHeadimg() {
                return headimg;
            }

            public void setHeadimg(Object headimg) {
                this.headimg = headimg;
            }

            public Object getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public Object getDetail() {
                return detail;
            }

            public void setDetail(String detail) {
                this.detail = detail;
            }

            public String getDetailpic() {
                return detailpic;
            }

            public void setDetailpic(String detailpic) {
                this.detailpic = detailpic;
            }

            public int getIssubscriped() {
                return issubscriped;
            }

            public void setIssubscriped(int issubscriped) {
                this.issubscriped = issubscriped;
            }

            public int getWebchatnewsid() {
                return webchatnewsid;
            }

            public void setWebchatnewsid(int webchatnewsid) {
                this.webchatnewsid = webchatnewsid;
            }

            public int getNewsid() {
                return newsid;
            }

            public void setNewsid(int newsid) {
                this.newsid = newsid;
            }

            public Object getNewstype() {
                return newstype;
            }

            public void setNewstype(Object newstype) {
                this.newstype = newstype;
            }

            public int getShowtype() {
                return showtype;
            }

            public void setShowtype(int showtype) {
                this.showtype = showtype;
            }

            public Object getVoList() {
                return voList;
            }

            public void setVoList(Object voList) {
                this.voList = voList;
            }

            public Object getAdvertise() {
                return advertise;
            }

            public void setAdvertise(Object advertise) {
                this.advertise = advertise;
            }

            /**
             * Returns the stored list itself, not a copy, and returns null if setNewsList was
             * never called or was given null.
             */
            public List<NewsList> getNewsList() {
                return newsList;
            }

            /**
             * Keeps the caller's list reference, so later changes to that list are visible through
             * getNewsList; null is stored as given.
             */
            public void setNewsList(List<NewsList> newsList) {
                this.newsList = newsList;
            }

            /**
             * Static nested inside ListBean, with full name
             * InterestEntity.ObjectBean.ListBean.NewsListBean; being static it holds no reference
             * to any ListBean, so an instance stands alone and is serialized alone.
             */
            public static class NewsListBean implements Serializable {

                private int id;
                private String title;
                private Object picurl;
                private Object author;
                private int authorid;
                private Object tag;
                private Object keylist;
                private Object summary;
                private Object origin;
                private Object originurl;
                /**
                 * sectionid is a single int while sectionids is Object; nothing keeps the two in
                 * step, so one may be set without the other.
                 */
                private int sectionid;
                private Object sectionids;
                private Object sectionname;
                private int topicid;
                private int groupid;
                private String newstype;
                private int showtype;
                /**
                 * These is-named fields, like isspecial, ismember, isadvertise, issendmsg,
                 * isreplay, ispublish and isshare, are typed Object rather than boolean, so they
                 * can hold null, a Boolean, a number or a string, and readers must test the
                 * runtime type before use.
                 */
                private Object isstick;
                private Object isspecial;
                private Object ismember;
                private Object isadvertise;
                private Object issendmsg;
                private Object isreplay;
                /**
                 * Counts such as replay, praise, viewcount and collectcount are plain ints with no
                 * bounds check; negative values are accepted as set.
                 */
                private int replay;
                private int praise;
                private int viewcount;
                private int collectcount;
                private int templateid;
                private int noweditid;
                private Object noweditname;
                /**
                 * Time-named fields here differ in type: addtime and edittime are long and read 0
                 * when unset, while editlocktime, publishtime and preannouncetime are Object and
                 * read null, so each needs its own handling.
                 */
                private Object editlocktime;
                private Object editer;
                private Object editername;
                private Object dutyedit;
                private Object dutyeditname;
                private Object publishtime;
                private Object publisher;
                private Object publishername;
                private Object ispublish;
                private Object status;
                private Object auditer;
                private Object rejectreason;
                private Object preannouncetime;
                private long addtime;
                private Object adduser;
                private long edittime;
                private Object edittimeuser;
                private String slock;
                /**
                 * Stored only; nothing in this class sorts by it or checks it for duplicates.
                 */
                private int iorder;
                private Object subtitle;
                private Object linkurl;
                private Object isshare;
                /**
                 * Stored as String and returned as String by getDetail; its length and content are
                 * not checked.
                 */
                private String detail;
                private Object ext_shareurl;
                private Object ext_sharepic;
                /**
                 * Typed Object, so a list stored here comes back as Object and must be cast by the
                 * reader.
                 */
                private Object picList;
                /**
                 * Primitive int, 0 until set; the class gives no meaning to particular values.
                 */
                private int livetype;


                public int getId() {
                    return id;
                }

                public void setId(int id) {
                    this.id = id;
                }

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public Object getPicurl() {
                    return picurl;
                }

                public void setPicurl(Object picurl) {
                    this.picurl = picurl;
                }

                public Object getAuthor() {
                    return author;
                }

                public void setAuthor(Object author) {
                    this.author = author;
                }

                public int getAuthorid() {
                    return authorid;
                }

                public void setAuthorid(int authorid) {
                    this.authorid = authorid;
                }

                public Object getTag() {
                    return tag;
                }

                public void setTag(Object tag) {
                    this.tag = tag;
                }

                public Object getKeylist() {
                    return keylist;
                }

                public void setKeylist(Object keylist) {
                    this.keylist = keylist;
                }

                public Object getSummary() {
                    return summary;
                }

                public void setSummary(Object summary) {
                    this.summary = summary;
                }

                public Object getOrigin() {
                    return origin;
                }

                public void setOrigin(Object origin) {
                    this.origin = origin;
                }

                public Object getOriginurl() {
                    return originurl;
                }

                public void setOriginurl(Object originurl) {
                    this.originurl = originurl;
                }

                public int getSectionid() {
                    return sectionid;
                }

                public void setSectionid(int sectionid) {
                    this.sectionid = sectionid;
                }

                public Object getSectionids() {
                    return sectionids;
                }

                public void setSectionids(Object sectionids) {
                    this.sectionids = sectionids;
                }

                public Object getSectionname() {
                    return sectionname;
                }

                public void setSectionname(Object sectionname) {
                    this.sectionname = sectionname;
                }

                public int getTopicid() {
                    return topicid;
                }

                public void setTopicid(int topicid) {
                    this.topicid = topicid;
                }

                public int getGroupid() {
                    return groupid;
                }

                public void setGroupid(int groupid) {
                    this.groupid = groupid;
                }

                /**
                 * Returns a String, whereas ListBean's newstype is Object; moving a value between
                 * the two needs a cast or conversion.
                 */
                public String getNewstype() {
                    return newstype;
                }

                public void setNewstype(String newstype) {
                    this.newstype = newstype;
                }

                public int getShowtype() {
                    return showtype;
                }

                public void setShowtype(int showtype) {
                    this.showtype = showtype;
                }

                public Object getIsstick() {
                    return isstick;
                }

                public void setIsstick(Object isstick) {
                    this.isstick = isstick;
                }

                public Object getIsspecial() {
                    return isspecial;
                }

                public void setIsspecial(Object isspecial) {
                    this.isspecial = isspecial;
                }

                public Object getIsmember() {
                    return ismember;
                }

                public void setIsmember(Object ismember) {
                    this.ismember = ismember;
                }

                public Object getIsadvertise() {
                    return isadvertise;
                }

                public void setIsadvertise(Object isadvertise) {
                    this.isadvertise = isadvertise;
                }

                public Object getIssendmsg() {
                    return issendmsg;
                }

                public void setIssendmsg(Object issendmsg) {
                    this.issendmsg = issendmsg;
                }

                public Object getIsreplay() {
                    return isreplay;
                }

                public void setIsreplay(Object isreplay) {
                    this.isreplay = isreplay;
                }

                public int getReplay() {
                    return replay;
                }

                public void setReplay(int replay) {
                    this.replay = replay;
                }

                public int getPraise() {
                    return praise;
                }

                public void setPraise(int praise) {
                    this.praise = praise;
                }

                public int getViewcount() {
                    return viewcount;
                }

                public void setViewcount(int viewcount) {
                    this.viewcount = viewcount;
                }

                public int getCollectcount() {
                    return collectcount;
                }

                public void setCollectcount(int collectcount) {
                    this.collectcount = collectcount;
                }

                public int getTemplateid() {
                    return templateid;
                }

                public void setTemplateid(int templateid) {
                    this.templateid = templateid;
                }

                public int getNoweditid() {
                    return noweditid;
                }

                public void setNoweditid(int noweditid) {
                    this.noweditid = noweditid;
                }

                public Object getNoweditname() {
                    return noweditname;
                }

                public void setNoweditname(Object noweditname) {
                    this.noweditname = noweditname;
                }

                public Object getEditlocktime() {
                    return editlocktime;
                }

                public void setEditlocktime(Object editlocktime) {
                    this.editlocktime = editlocktime;
                }

                public Object getEditer() {
                    return editer;
                }

                public void setEditer(Object editer) {
                    this.editer = editer;
                }

                public Object getEditername() {
                    return editername;
                }

                public void setEditername(Object editername) {
                    this.editername = editername;
                }

                public Object getDutyedit() {
                    return dutyedit;
                }

                public void setDutyedit(Object dutyedit) {
                    this.dutyedit = dutyedit;
                }

                public Object getDutyeditname() {
                    return dutyeditname;
                }

                public void setDutyeditname(Object dutyeditname) {
                    this.dutyeditname = dutyeditname;
                }

                public Object getPublishtime() {
                    return publishtime;
                }

                public void setPublishtime(Object publishtime) {
                    this.publishtime = publishtime;
                }

                public Object getPublisher() {
                    return publisher;
                }

                public void setPublisher(Object publisher) {
                    this.publisher = publisher;
                }

                public Object getPublishername() {
                    return publishername;
                }

                public void setPublishername(Object publishername) {
                    this.publishername = publishername;
                }

                public Object getIspublish() {
                    return ispublish;
                }

                public void setIspublish(Object ispublish) {
                    this.ispublish = ispublish;
                }

                public Object getStatus() {
                    return status;
                }

                public void setStatus(Object status) {
                    this.status = status;
                }

                public Object getAuditer() {
                    return auditer;
                }

                public void setAuditer(Object auditer) {
                    this.auditer = auditer;
                }

                public Object getRejectreason() {
                    return rejectreason;
                }

                public void setRejectreason(Object rejectreason) {
                    this.rejectreason = rejectreason;
                }

                public Object getPreannouncetime() {
                    return preannouncetime;
                }

                public void setPreannouncetime(Object preannouncetime) {
                    this.preannouncetime = preannouncetime;
                }

                public long getAddtime() {
                    return addtime;
                }

                public void setAddtime(long addtime) {
                    this.addtime = addtime;
                }

                public Object getAdduser() {
                    return adduser;
                }

                public void setAdduser(Object adduser) {
                    this.adduser = adduser;
                }

                public long getEdittime() {
                    return edittime;
                }

                public void setEdittime(long edittime) {
                    this.edittime = edittime;
                }

                public Object getEdittimeuser() {
                    return edittimeuser;
                }

                public void setEdittimeuser(Object edittimeuser) {
                    this.edittimeuser = edittimeuser;
                }

                public String getSlock() {
                    return slock;
                }

                public void setSlock(String slock) {
                    this.slock = slock;
                }

                public int getIorder() {
                    return iorder;
                }

                public void setIorder(int iorder) {
                    this.iorder = iorder;
                }

                public Object getSubtitle() {
                    return subtitle;
                }

                public void setSubtitle(Object subtitle) {
                    this.subtitle = subtitle;
                }

                public Object getLinkurl() {
                    return linkurl;
                }

                public void setLinkurl(Object linkurl) {
                    this.linkurl = linkurl;
                }

                public Object getIsshare() {
                    return isshare;
                }

                public void setIsshare(Object isshare) {
                    this.isshare = isshare;
                }

                public String getDetail() {
                    return detail;
                }

                public void setDetail(String detail) {
                    this.detail = detail;
                }

                /**
                 * Object-typed here, while ListBean keeps ext_shareurl and ext_sharepic as String,
                 * so the same-named values are not interchangeable without a type check.
                 */
                public Object getExt_shareurl() {
                    return ext_shareurl;
                }

                public void setExt_shareurl(Object ext_shareurl) {
                    this.ext_shareurl = ext_shareurl;
                }

                public Object getExt_sharepic() {
                    return ext_sharepic;
                }

                public void setExt_sharepic(Object ext_sharepic) {
                    this.ext_sharepic = ext_sharepic;
                }

                public Object getPicList() {
                    return picList;
                }

                public void setPicList(Object picList) {
                    this.picList = picList;
                }

                public int getLivetype() {
                    return livetype;
                }

                public void setLivetype(int livetype) {
                    this.livetype = livetype;
                }
            }
        }

    }
}
