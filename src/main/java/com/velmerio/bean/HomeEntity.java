/*
 * Holds one home-list record as flattened public fields. Each field also has a getter and setter
 * that store and return values with no checks. Values arrive either through the 47-argument
 * constructor, whose parameters follow field-declaration order, or through the no-arg constructor
 * followed by setters or direct field writes. Besides the record's own values there are two
 * profile-like groups, prefixed userinfo and contentuserinfo. The class is Serializable, and
 * toString prints every field in declaration order.
 */
package com.velmerio.bean;

import java.io.Serializable;
import java.util.Arrays;

/*
 * home列表bean对象
 */
public class HomeEntity implements Serializable {
	 /**
	  * No serialVersionUID is declared, so Java derives one from this class's members. Adding,
	  * removing or retyping any field changes it, and objects serialized from the earlier shape
	  * then fail to deserialize.
	  */
	 public String id;
	    public String username;
	    public String dtype;
	    /**
	     * Kept as text and never parsed in this class, so callers must convert it to a time
	     * themselves.
	     */
	    public String timecreated;
	    public String title;
	    /**
	     * The only array field. The getter and setter pass the reference through, so changing its
	     * elements from either side changes this entity. toString prints the elements through
	     * Arrays.toString.
	     */
	    public String[] imageContent;
	    public String reader ;
	    /**
	     * Starts the userinfo group, which runs to userinfoage and is filled by constructor
	     * arguments 8 to 23 in this order.
	     */
	    public String userinfoid ;
	    public String userinfouserid ;
	    public String userinfousername ;
	    public String userinfonickname ;
	    public String userinfogender ;
	    public String userinfocityname ;
	    public String userinfocountry ;
	    public String userinfoprovince ;
	    public String userinfobirthday ;
	    /**
	     * Height, weight, latitude and longitude in this group are all Strings. Nothing here
	     * converts them, and comparing them as text puts "10" before "9".
	     */
	    public String userinfoheight ;
	    public String userinfoweight ;
	    public String userinfophoto ;
	    public String userinfosingle_state ;
	    public String userinfolat ;
	    public String userinfolon ;
	    /**
	     * An int, so an entity built with the no-arg constructor reports 0 here. That cannot be
	     * told apart from a real zero.
	     */
	    public int userinfoage ;
	    /**
	     * These four fields sit between the two profile groups and are constructor arguments 24 to
	     * 27.
	     */
	    public String contentusername ;
	    public String contentmemo ;
	    public String contentcity;
	    public String contentprovince;
	    /**
	     * Starts the contentuserinfo group, constructor arguments 28 to 43. It matches the
	     * userinfo group except that age comes before gender, so the argument order differs
	     * between the two groups.
	     */
	    public String contentuserinfoid ;
	    public String contentuserinfouserid ;
	    public String contentuserinfousername ;
	    public String contentuserinfonickname ;
	    /**
	     * An int defaulting to 0, like userinfoage. It is argument 32, between the nickname and
	     * gender Strings.
	     */
	    public int contentuserinfoage ;
	    public String contentuserinfogender ;
	    public String contentuserinfocountry ;
	    public String contentuserinfoprovince;
	    public String contentuserinfocityname ;
	    public String contentuserinfobirthday ;
	    public String contentuserinfoheight ;
	    public String contentuserinfoweight ;
	    public String contentuserinfophoto ;
	    public String contentuserinfosingle_state ;
	    public String contentuserinfolat ;
	    public String contentuserinfolon ;
	    /**
	     * The last four fields are constructor arguments 44 to 47. The two count fields are
	     * Strings, so arithmetic on them needs parsing by the caller.
	     */
	    public String content ;
	    public String count_comment ;
	    public String my_zan ;
	    public String count_zan ;

	 
    
    
    /**
     * The accessors for contentprovince and contentcity come before the others. Like every
     * accessor here, the setters accept null or empty text unchanged.
     */
    public String getContentprovince() {
		return contentprovince;
	}

	public void setContentprovince(String contentprovince) {
		this.contentprovince = contentprovince;
	}

	public String getContentcity() {
		return contentcity;
	}

	public void setContentcity(String contentcity) {
		this.contentcity = contentcity;
	}

	/**
	 * The getter returns whatever was last stored through the constructor, the setter or a direct
	 * field write, because all three reach the same public field.
	 */
	public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getDtype() {
        return dtype;
    }

    public void setDtype(String dtype) {
        this.dtype = dtype;
    }

    public String getTimecreated() {
        return timecreated;
    }

    public void setTimecreated(String timecreated) {
        this.timecreated = timecreated;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns the stored array itself, not a copy.
     */
    public String[] getImageContent() {
        return imageContent;
    }

    /**
     * Keeps the caller's array. Later edits by the caller show through getImageContent and
     * toString.
     */
    public void setImageContent(String[] imageContent) {
        this.imageContent = imageContent;
    }

    public String getReader() {
        return reader;
    }

    public void setReader(String reader) {
        this.reader = reader;
    }

    public String getUserinfoid() {
        return userinfoid;
    }

    public void setUserinfoid(String userinfoid) {
        this.userinfoid = userinfoid;
    }

    public String getUserinfouserid() {
        return userinfouserid;
    }

    public void setUserinfouserid(String userinfouserid) {
        this.userinfouserid = userinfouserid;
    }

    public String getUserinfousername() {
        return userinfousername;
    }

    public void setUserinfousername(String userinfousername) {
        this.userinfousername = userinfousername;
    }

    public String getUserinfonickname() {
        return userinfonickname;
    }

    public void setUserinfonickname(String userinfonickname) {
        this.userinfonickname = userinfonickname;
    }

    public String getUserinfogender() {
        return userinfogender;
    }

    public void setUserinfogender(String userinfogender) {
        this.userinfogender = userinfogender;
    }

    public String getUserinfocityname() {
        return userinfocityname;
    }

    public void setUserinfocityname(String userinfocityname) {
        this.userinfocityname = userinfocityname;
    }

    public String getUserinfocountry() {
        return userinfocountry;
    }

    public void setUserinfocountry(String userinfocountry) {
        this.userinfocountry = userinfocountry;
    }

    public String getUserinfoprovince() {
        return userinfoprovince;
    }

    public void setUserinfoprovince(String userinfoprovince) {
        this.userinfoprovince = userinfoprovince;
    }

    public String getUserinfobirthday() {
        return userinfobirthday;
    }

    public void setUserinfobirthday(String userinfobirthday) {
        this.userinfobirthday = userinfobirthday;
    }

    public String getUserinfoheight() {
        return userinfoheight;
    }

    public void setUserinfoheight(String userinfoheight) {
        this.userinfoheight = userinfoheight;
    }

    public String getUserinfoweight() {
        return userinfoweight;
    }

    public void setUserinfoweight(String userinfoweight) {
        this.userinfoweight = userinfoweight;
    }

    public String getUserinfophoto() {
        return userinfophoto;
    }

    public void setUserinfophoto(String userinfophoto) {
        this.userinfophoto = userinfophoto;
    }

    public String getUserinfosingle_state() {
        return userinfosingle_state;
    }

    public void setUserinfosingle_state(String userinfosingle_state) {
        this.userinfosingle_state = userinfosingle_state;
    }

    public String getUserinfolat() {
        return userinfolat;
    }

    public void setUserinfolat(String userinfolat) {
        this.userinfolat = userinfolat;
    }

    public String getUserinfolon() {
        return userinfolon;
    }

    public void setUserinfolon(String userinfolon) {
        this.userinfolon = userinfolon;
    }

    /**
     * Returns 0 if nothing was set.
     */
    public int getUserinfoage() {
        return userinfoage;
    }

    /**
     * Stores any int, including negatives, with no range check.
     */
    public void setUserinfoage(int userinfoage) {
        this.userinfoage = userinfoage;
    }

    public String getContentusername() {
        return contentusername;
    }

    public void setContentusername(String contentusername) {
        this.contentusername = contentusername;
    }

    public String getContentmemo() {
        return contentmemo;
    }

    public void setContentmemo(String contentmemo) {
        this.contentmemo = contentmemo;
    }

    public String getContentuserinfoid() {
        return contentuserinfoid;
    }

    public void setContentuserinfoid(String contentuserinfoid) {
        this.contentuserinfoid = contentuserinfoid;
    }

    public String getContentuserinfouserid() {
        return contentuserinfouserid;
    }

    public void setContentuserinfouserid(String contentuserinfouserid) {
        this.contentuserinfouserid = contentuserinfouserid;
    }

    public String getContentuserinfousername() {
        return contentuserinfousername;
    }

    public void setContentuserinfousername(String contentuserinfousername) {
        this.contentuserinfousername = contentuserinfousername;
    }

    public String getContentuserinfonickname() {
        return contentuserinfonickname;
    }

    public void setContentuserinfonickname(String contentuserinfonickname) {
        this.contentuserinfonickname = contentuserinfonickname;
    }

    /**
     * Returns 0 when unset, the same as getUserinfoage.
     */
    public int getContentuserinfoage() {
        return contentuserinfoage;
    }

    /**
     * Stores any int unchecked.
     */
    public void setContentuserinfoage(int contentuserinfoage) {
        this.contentuserinfoage = contentuserinfoage;
    }

    public String getContentuserinfogender() {
        return contentuserinfogender;
    }

    public void setContentuserinfogender(String contentuserinfogender) {
        this.contentuserinfogender = contentuserinfogender;
    }

    public String getContentuserinfocountry() {
        return contentuserinfocountry;
    }

    public void setContentuserinfocountry(String contentuserinfocountry) {
        this.contentuserinfocountry = contentuserinfocountry;
    }

    public String getContentuserinfoprovince() {
        return contentuserinfoprovince;
    }

    public void setContentuserinfoprovince(String contentuserinfoprovince) {
        this.contentuserinfoprovince = contentuserinfoprovince;
    }

    public String getContentuserinfocityname() {
        return contentuserinfocityname;
    }

    public void setContentuserinfocityname(String contentuserinfocityname) {
        this.contentuserinfocityname = contentuserinfocityname;
    }

    public String getContentuserinfobirthday() {
        return contentuserinfobirthday;
    }

    public void setContentuserinfobirthday(String contentuserinfobirthday) {
        this.contentuserinfobirthday = contentuserinfobirthday;
    }

    public String getContentuserinfoheight() {
        return contentuserinfoheight;
    }

    public void setContentuserinfoheight(String contentuserinfoheight) {
        this.contentuserinfoheight = contentuserinfoheight;
    }

    public String getContentuserinfoweight() {
        return contentuserinfoweight;
    }

    public void setContentuserinfoweight(String contentuserinfoweight) {
        this.contentuserinfoweight = contentuserinfoweight;
    }

    public String getContentuserinfophoto() {
        return contentuserinfophoto;
    }

    public void setContentuserinfophoto(String contentuserinfophoto) {
        this.contentuserinfophoto = contentuserinfophoto;
    }

    public String getContentuserinfosingle_state() {
        return contentuserinfosingle_state;
    }

    public void setContentuserinfosingle_state(String contentuserinfosingle_state) {
        this.contentuserinfosingle_state = contentuserinfosingle_state;
    }

    public String getContentuserinfolat() {
        return contentuserinfolat;
    }

    public void setContentuserinfolat(String contentuserinfolat) {
        this.contentuserinfolat = contentuserinfolat;
    }

    public String getContentuserinfolon() {
        return contentuserinfolon;
    }

    public void setContentuserinfolon(String contentuserinfolon) {
        this.contentuserinfolon = contentuserinfolon;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Returns the raw text, or null if never set.
     */
    public String getCount_comment() {
        return count_comment;
    }

    public void setCount_comment(String count_comment) {
        this.count_comment = count_comment;
    }

    public String getMy_zan() {
        return my_zan;
    }

    public void setMy_zan(String my_zan) {
        this.my_zan = my_zan;
    }

    public String getCount_zan() {
        return count_zan;
    }

    /**
     * Stores the text as given. No numeric check is made, so any string is accepted.
     */
    public void setCount_zan(String count_zan) {
        this.count_zan = count_zan;
    }

    /**
     * Assigns every argument to the field of the same name, with no copying or validation. Because
     * almost all 47 arguments are Strings, swapping two neighbours still compiles but fills the
     * wrong fields. Watch the int slots at positions 23 and 32, and contentcity and
     * contentprovince at 26 and 27.
     */
    public HomeEntity(String id, String username, String dtype, String timecreated, String title, String[] imageContent, String reader, String userinfoid, String userinfouserid, String userinfousername, String userinfonickname, String userinfogender, String userinfocityname, String userinfocountry, String userinfoprovince, String userinfobirthday, String userinfoheight, String userinfoweight, String userinfophoto, String userinfosingle_state, String userinfolat, String userinfolon, int userinfoage, String contentusername, String contentmemo, String contentcity,String contentprovince,String contentuserinfoid, String contentuserinfouserid, String contentuserinfousername, String contentuserinfonickname, int contentuserinfoage, String contentuserinfogender, String contentuserinfocountry, String contentuserinfoprovince, String contentuserinfocityname, String contentuserinfobirthday, String contentuserinfoheight, String contentuserinfoweight, String contentuserinfophoto, String contentuserinfosingle_state, String contentuserinfolat, String contentuserinfolon, String content, String count_comment, String my_zan, String count_zan) {
        this.id = id;
        this.username = username;
        this.dtype = dtype;
        this.timecreated = timecreated;
        this.title = title;
        this.imageContent = imageContent;
        this.reader = reader;
        this.userinfoid = userinfoid;
        this.userinfouserid = userinfouserid;
        this.userinfousername = userinfousername;
        this.userinfonickname = userinfonickname;
        this.userinfogender = userinfogender;
        this.userinfocityname = userinfocityname;
        this.userinfocountry = userinfocountry;
        this.userinfoprovince = userinfoprovince;
        this.userinfobirthday = userinfobirthday;
        this.userinfoheight = userinfoheight;
        this.userinfoweight = userinfoweight;
        this.userinfophoto = userinfophoto;
        this.userinfosingle_state = userinfosingle_state;
        this.userinfolat = userinfolat;
        this.userinfolon = userinfolon;
        this.userinfoage = userinfoage;
        this.contentusername = contentusername;
        this.contentmemo = contentmemo;
        this.contentcity=contentcity;
        this.contentprovince=contentprovince;
        this.contentuserinfoid = contentuserinfoid;
        this.contentuserinfouserid = contentuserinfouserid;
        this.contentuserinfousername = contentuserinfousername;
        this.contentuserinfonickname = contentuserinfonickname;
        this.contentuserinfoage = contentuserinfoage;
        this.contentuserinfogender = contentuserinfogender;
        this.contentuserinfocountry = contentuserinfocountry;
        this.contentuserinfoprovince = contentuserinfoprovince;
        this.contentuserinfocityname = contentuserinfocityname;
        this.contentuserinfobirthday = contentuserinfobirthday;
        this.contentuserinfoheight = contentuserinfoheight;
        this.contentuserinfoweight = contentuserinfoweight;
        this.contentuserinfophoto = contentuserinfophoto;
        this.contentuserinfosingle_state = contentuserinfosingle_state;
        this.contentuserinfolat = contentuserinfolat;
        this.contentuserinfolon = contentuserinfolon;
        this.content = content;
        this.count_comment = count_comment;
        this.my_zan = my_zan;
        this.count_zan = count_zan;
    }

    /**
     * Leaves every String and the array null and both ints at 0. Values must then come from
     * setters or direct field writes.
     */
    public HomeEntity (){

    }

    @Override
    public String toString() {
        // String values are wrapped in single quotes, and ints and the array are not. A null
        // String prints as id='null', while a null array prints as imageContent=null.
        return "HomeEntity{" +
                "id='" + id + '\'' +
                ", username='" + username + '\'' +
                ", dtype='" + dtype + '\'' +
                ", timecreated='" + timecreated + '\'' +
                ", title='" + title + '\'' +
                ", imageContent=" + Arrays.toString(imageContent) +
                ", reader='" + reader + '\'' +
                ", userinfoid='" + userinfoid + '\'' +
                ", userinfouserid='" + userinfouserid + '\'' +
                ", userinfousername='" + userinfousername + '\'' +
                ", userinfonickname='" + userinfonickname + '\'' +
                ", userinfogender='" + userinfogender + '\'' +
                ", userinfocityname='" + userinfocityname + '\'' +
                ", userinfocountry='" + userinfocountry + '\'' +
                ", userinfoprovince='" + userinfoprovince + '\'' +
                ", userinfobirthday='" + userinfobirthday + '\'' +
                ", userinfoheight='" + userinfoheight + '\'' +
                ", userinfoweight='" + userinfoweight + '\'' +
                ", userinfophoto='" + userinfophoto + '\'' +
                ", userinfosingle_state='" + userinfosingle_state + '\'' +
                ", userinfolat='" + userinfolat + '\'' +
                ", userinfolon='" + userinfolon + '\'' +
                ", userinfoage=" + userinfoage +
                ", contentusername='" + contentusername + '\'' +
                ", contentmemo='" + contentmemo + '\'' +
                ", contentcity='" + contentcity + '\'' +
                ", contentprovince='" + contentprovince + '\'' +
                ", contentuserinfoid='" + contentuserinfoid + '\'' +
                ", contentuserinfouserid='" + contentuserinfouserid + '\'' +
                ", contentuserinfousername='" + contentuserinfousername + '\'' +
                ", contentuserinfonickname='" + contentuserinfonickname + '\'' +
                ", contentuserinfoage=" + contentuserinfoage +
                ", contentuserinfogender='" + contentuserinfogender + '\'' +
                ", contentuserinfocountry='" + contentuserinfocountry + '\'' +
                ", contentuserinfoprovince='" + contentuserinfoprovince + '\'' +
                ", contentuserinfocityname='" + contentuserinfocityname + '\'' +
                ", contentuserinfobirthday='" + contentuserinfobirthday + '\'' +
                ", contentuserinfoheight='" + contentuserinfoheight + '\'' +
                ", contentuserinfoweight='" + contentuserinfoweight + '\'' +
                ", contentuserinfophoto='" + contentuserinfophoto + '\'' +
                ", contentuserinfosingle_state='" + contentuserinfosingle_state + '\'' +
                ", contentuserinfolat='" + contentuserinfolat + '\'' +
                ", contentuserinfolon='" + contentuserinfolon + '\'' +
                ", content='" + content + '\'' +
                ", count_comment='" + count_comment + '\'' +
                ", my_zan='" + my_zan + '\'' +
                ", count_zan='" + count_zan + '\'' +
                '}';
    }
}
