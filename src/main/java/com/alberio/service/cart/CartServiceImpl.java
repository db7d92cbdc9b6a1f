/*
 * Keeps the cart in a local FinalDb database, with shops keyed by member id and products keyed by
 * auto id and linked to their shop through member_id. Saving a shop upserts it and then each of
 * its products. getAllShop and findShop reattach products with a where query, and deleting a
 * shop's last product also removes the shop.
 */
package com.alberio.service.cart;

import com.elt.framwork.app.CodeApplication;

import java.util.List;

import net.tsz.afinal.FinalDb;

public class CartServiceImpl implements ICartService {

	private final FinalDb db = FinalDb.create(CodeApplication.appContext);

	@Override
	public void save(Shop shop) {
		if (db.findWithOneToManyById(shop.getMember_id(), Shop.class) != null) {
			db.update(shop);
		} else {
			db.save(shop);
		}
		List<Product> products = shop.getProducts();
		for (Product product : products) {
			save(product);
		}
	}

	@Override
	public void save(Product product) {
		Product productDb = db.findById(product.getAuto_id(), Product.class);
		if (productDb != null) {
			// The count comes from the stored row, not from the argument: a stored "2" makes the
			// written product "3". A non-numeric stored count throws NumberFormatException.
			int num = Integer.parseInt(productDb.getContent_num());
			num++;
			product.setContent_num(num + "");
			db.update(product);
		} else {
			db.save(product);
		}

	}

	@Override
	public void update(Product product) {
		Product productDb = db.findById(product.getAuto_id(), Product.class);
		if (productDb != null) {
			db.update(product);
		}
	}

	@Override
	public List<Shop> getAllShop() {
		List<Shop> all = db.findAll(Shop.class);
		for (Shop shop : all) {
			shop.setProducts(findProducts(shop.getMember_id()));
		}
		return all;
	}

	private List<Product> findProducts(String member_id) {
		// quotes are doubled so the id cannot break out of the SQL literal
		String escaped = String.valueOf(member_id).replace("'", "''");
		List<Product> products = db.findAllByWhere(Product.class, " member_id='" + escaped + "'");
		return products;
	}

	@Override
	public Shop findShop(Shop shop) {
		Shop result = db.findWithOneToManyById(shop.getMember_id(), Shop.class);
		result.setProducts(findProducts(result.getMember_id()));
		return result;
	}

	@Override
	public void deleteProduct(Product product) {
		// The shop is fetched before the delete and must exist, because a null result is
		// dereferenced two lines later.
		Shop shop = db.findById(product.getMember_id(), Shop.class);
		db.delete(product);
		List<Product> products = findProducts(shop.getMember_id());
		if (products == null || products.size() == 0) {
			db.delete(shop);
		}
	}

	@Override
	public void deleteAll() {
		List<Product> products = db.findAll(Product.class);
		for (Product product : products) {
			// Deleting product by product lets each shop be removed when its last product goes.
			deleteProduct(product);
		}
	}
}
