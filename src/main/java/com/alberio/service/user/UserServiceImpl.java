/*
 * Upserts the single User row in FinalDb: save looks it up by the fixed id, updating it when found
 * and inserting it otherwise.
 */
package com.alberio.service.user;

import com.elt.framwork.app.CodeApplication;

import net.tsz.afinal.FinalDb;

public class UserServiceImpl implements IUserService {

	private final FinalDb db = FinalDb.create(CodeApplication.appContext);

	@Override
	public User findUserById(User user) {
		return db.findById(user.getId(), User.class);
	}

	@Override
	public void save(User user) {
		User result = findUserById(user);
		if (result != null) {
			db.update(user);
		} else {
			db.save(user);
		}
	}

}
