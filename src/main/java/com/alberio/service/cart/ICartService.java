package com.alberio.service.cart;

import java.util.List;

public interface ICartService {

	/**
	 * 增加一个产品
	 * 
	 * @param product
	 */
	void save(Product product);

	/**
	 * 更新一个产品
	 * 
	 * @param product
	 */
	void update(Product product);

	/**
	 * 查找所有的店铺
	 * 
	 * @return
	 */
	List<Shop> getAllShop();

	/**
	 * 根据ID查找店铺
	 * 
	 * @param shop
	 * @return
	 */
	Shop findShop(Shop shop);

	/**
	 * 保存一个店铺
	 * 
	 * @param shop
	 */
	void save(Shop shop);

	/**
	 * 删除产品
	 * 
	 * @param product
	 */
	void deleteProduct(Product product);

	/**
	 * 删除所有产品
	 */
	void deleteAll();
}
