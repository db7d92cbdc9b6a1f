package com.alberio.service.user;

public interface IUserService {

	/**
	 * 根据UserId查找用户
	 * 
	 * @param user
	 * @return
	 */
	User findUserById(User user);

	/**
	 * 保存一个用户
	 * 
	 * @param user
	 */
	void save(User user);

}
