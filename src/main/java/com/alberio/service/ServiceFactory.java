/*
 * Hands out the user and cart business-logic objects through static methods; each call builds a
 * new implementation, so callers share no instance through this class.
 */
package com.alberio.service;

import com.alberio.service.cart.CartServiceImpl;
import com.alberio.service.cart.ICartService;
import com.alberio.service.user.IUserService;
import com.alberio.service.user.UserServiceImpl;

/**
 * 营造用于实例化Service的工厂类
 */
public class ServiceFactory {
	/**
	 * 获取有关用户操作的业务逻辑
	 */
	public final static IUserService getUserService() {
		return new UserServiceImpl();
	}

	/**
	 * 获取有关购物车操作的业务逻辑
	 */
	public final static ICartService getCartService() {
		return new CartServiceImpl();
	}
}
