/*
 * Keeps one shared registry of shop groups keyed by id. loadProducts builds a ShopGroup from each
 * Product child element of the given XML root and stores it, and getProduct looks one up,
 * returning null for an unknown id.
 */
package com.telrelix.arpg.domain.loader;

import com.telrelix.arpg.domain.shop2.ShopGroup;
import com.telrelix.arpg.log.Logger2;
import com.telrelix.util.time.XmlUtil;

import java.util.HashMap;

import org.w3c.dom.Element;

public class ProductManager {
    public static ProductManager instance = new ProductManager();
    private HashMap products = new HashMap();

    public static int version = 1;

    public static ProductManager getInstance() {
        return instance;
    }


    public ShopGroup getProduct(int product_id) {
        return (ShopGroup) products.get(product_id);
    }

    public void loadProducts(Element root) {
        try {
            Logger2.logMessage("开始载入商店数据<<<<<<<<<<<<<<<");
            for (Element e : XmlUtil.getChildElements(root, "Product")) {
                ShopGroup shopGroup = new ShopGroup();
                shopGroup.loadFromXml(e);
                products.put(shopGroup.getId(), shopGroup);
            }
        } catch (Exception e) {
            Logger2.logFatal(e);
        }
    }
}
