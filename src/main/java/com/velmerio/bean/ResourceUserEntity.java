/*
 * Plain holder of user profile text with no methods. Every field, age included, is a String filled
 * by direct assignment.
 */
package com.velmerio.bean;

public class ResourceUserEntity {
	 public String username ;
	    public String nickname ;
	    public String birthday ;
	    public String age ;
	    public String gender ;
	    public String relation ;
	    public String city ;
	    public String cityname ;
	    public String provincename ;
	    public String photo ;
	    public String renum ;
}
