/*
 * Orders VIP shop items ascending by sortOrder, so sort values 3 and 7 give -4 and the first item
 * comes earlier.
 */
package com.telrelix.arpg.domain.shop;

import java.util.Comparator;

class ShopItemComparator implements Comparator {
    final VipShop vipShop;

    ShopItemComparator(VipShop vipShop) {
        this.vipShop = vipShop;
    }

    public int compareSortOrder(VipShopItem a, VipShopItem b) {
        return a.getSortOrder() - b.getSortOrder();
    }

    @Override
    public int compare(Object a, Object b) {
        return compareSortOrder((VipShopItem) a, (VipShopItem) b);
    }
}
