/*
 * Wraps EaseUser, lower-casing the username before the superclass receives it.
 */
package com.milatec.shuangmuxi.im.domain;

import com.milatec.imui.domain.EaseUser;

public class RobotUser extends EaseUser{

	public RobotUser(String username){
	    super(username.toLowerCase());
	}

}
